/*
 * Robolectric tests of asking a question with pictures: choosing an album, picking pictures,
 * taking a camera shot and cropping it, deleting in the zoom view, submitting, and the limits on
 * picture counts. FakeMediaProvider answers media store queries with the rows a test adds to ROWS,
 * and png writes a small image file to the given path. Robolectric does not pass results between
 * activities it built, so each screen's result code and intent are handed back to the caller with
 * receiveResult. Each test runs with a server started in setUp and a logged-in user with set
 * course and school ids; tearDown stops the server and clears the media rows.
 */
package com.obdera.chinaacc.exam.bank.faq;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.ui.SettingActivity;
import com.obdera.chinaacc.exam.bank.faq.constants.FaqConstants;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqAskActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqCropActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqGridImageZoomActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqImageArrangeActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqImageChooseActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqListActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqListImageZoomActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a question with pictures (FaqAskActivity and the picture screens), and the picture limit. */
@RunWith(RobolectricTestRunner.class)
public class FaqAskTest {
	private ExamServer server;
	private Context context;

	/**
	 * The phone's media store with the rows a test puts here (path, bucket id, bucket name). Asked to scan a file (as
	 * the platform does for a camera output file), it hands back the file itself.
	 */
	public static class FakeMediaProvider extends ContentProvider {
		/**
		 * ROWS is static, so every provider instance sees the same list; tearDown clears it after
		 * each test.
		 */
		static final List<String[]> ROWS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// With no projection the cursor has one _data column. Rows are added whatever the
			// projection is, so each row must have exactly as many values as the projection has
			// columns, or MatrixCursor.addRow throws. Selection, arguments and sort order are
			// ignored.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"_data"});
			for (String[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever the method is, the result holds the file URI of arg under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations store nothing: there is no type, insert returns null, and
			// delete and update report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The server is started before any screen is built, and the course, school and login are
		// set so the screens run as a logged-in user.
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
		PageExtra.setCourseId("10000001");
		PageExtra.setSchoolId("sampleuser");
		PageExtra.setLoggedIn(true);
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the rows keeps one test's pictures out of the next test's albums.
		FakeMediaProvider.ROWS.clear();
	}

	/** A small PNG file (the stand-in server's own picture maker is not at hand here: 1x1, red). */
	private static File png(File file) throws IOException {
		byte[] bytes = java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
		// The parent folders are created first so that nested paths such as DCIM/a.png can be
		// written.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	private static void clickItem(AbsListView list, int position) {
		// Idling first lets the list lay out its children. Position minus the first visible
		// position maps an adapter position to a child index; for example, position 2 with
		// position 0 first visible is child 2.
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting isShowing makes the test fail here if the click did not open a popup.
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Job 2: album pictures, a camera shot cropped, one deleted in the zoom view; submitted, it is in My questions. */
	@Test
	public void questionWithAlbumAndCameraPicturesIsSubmittedAndListed() throws Exception {
		File a = png(new File(context.getCacheDir(), "DCIM/a.png"));
		File b = png(new File(context.getCacheDir(), "DCIM/b.png"));
		// Both pictures have bucket id 7 and bucket name 相机, so they form a single album.
		FakeMediaProvider.ROWS.add(new String[] {a.getPath(), "7", "相机"});
		FakeMediaProvider.ROWS.add(new String[] {b.getPath(), "7", "相机"});
		// Registering under the authority media sends the screens' media store queries to
		// FakeMediaProvider.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");

		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class).setup().get();
		ShadowActivity askShadow = shadowOf(ask);
		((EditText) ask.findViewById(R.id.et_faq_title)).setText("存货跌价准备怎么计提");
		((EditText) ask.findViewById(R.id.et_faq_content)).setText("见图中第三题");
		GridView grid = ask.findViewById(R.id.gv_faq_images);
		// With no pictures the grid holds only the add cell.
		assertEquals(1, grid.getAdapter().getCount());

		// 相册：选相册，再选两张
		clickItem(grid, 0);
		popup().getContentView().findViewById(R.id.btn_faq_album).performClick();
		ShadowActivity.IntentForResult toArrange = askShadow.getNextStartedActivityForResult();
		assertEquals(FaqImageArrangeActivity.class.getName(), toArrange.intent.getComponent().getClassName());
		// With no picture added yet, three more may be chosen.
		assertEquals(3, toArrange.intent.getIntExtra(FaqConstants.EXTRA_REMAIN_COUNT, 0));
		FaqImageArrangeActivity arrange = Robolectric.buildActivity(FaqImageArrangeActivity.class, toArrange.intent)
				.setup().get();
		ListView albums = arrange.findViewById(R.id.listview);
		// Both rows share bucket 7, so the album list shows one entry.
		assertEquals(1, albums.getAdapter().getCount());
		clickItem(albums, 0);
		ShadowActivity.IntentForResult toChoose = shadowOf(arrange).getNextStartedActivityForResult();
		FaqImageChooseActivity choose = Robolectric.buildActivity(FaqImageChooseActivity.class, toChoose.intent)
				.setup().get();
		assertEquals("相机", ((TextView) choose.findViewById(R.id.public_title)).getText().toString());
		GridView images = choose.findViewById(R.id.gridview);
		clickItem(images, 0);
		clickItem(images, 1);
		// The done button shows 2 chosen out of the 3 allowed.
		assertEquals("完成(2/3)", ((Button) choose.findViewById(R.id.bt_done)).getText().toString());
		choose.findViewById(R.id.bt_view).performClick();
		Intent preview = shadowOf(choose).getNextStartedActivity();
		assertEquals(FaqListImageZoomActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList(b.getPath()), preview.getSerializableExtra("image_path_list"));
		choose.findViewById(R.id.bt_done).performClick();
		// The chooser's result is passed to the album screen by hand, and the album screen then
		// closes.
		shadowOf(arrange).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertTrue(arrange.isFinishing());
		askShadow.receiveResult(toArrange.intent, shadowOf(arrange).getResultCode(), shadowOf(arrange).getResultIntent());
		// The two pictures plus the add cell make three cells.
		assertEquals(3, grid.getAdapter().getCount());

		// 拍照，裁剪
		clickItem(grid, 2);
		popup().getContentView().findViewById(R.id.btn_faq_camera).performClick();
		ShadowActivity.IntentForResult camera = askShadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The PNG is written where the camera was told to save its picture, before the result is
		// delivered.
		png(new File(output.getPath()));
		// The result has no data intent; the shot is read from the output path.
		askShadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult toCrop = askShadow.getNextStartedActivityForResult();
		assertEquals(FaqCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
		FaqCropActivity crop = Robolectric.buildActivity(FaqCropActivity.class, toCrop.intent).setup().get();
		assertEquals(android.view.View.VISIBLE, crop.findViewById(R.id.ask_crop_toast_tv).getVisibility());
		crop.findViewById(R.id.crop_ok).performClick();
		assertEquals(FaqCropActivity.RESULT_CROP_OK, shadowOf(crop).getResultCode());
		String cropped = shadowOf(crop).getResultIntent().getStringExtra(FaqCropActivity.EXTRA_IMAGE_PATH);
		assertTrue(new File(cropped).exists());
		askShadow.receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// With a third picture the grid is full, so the add cell is gone, the count stays 3, and
		// the cropped file is at index 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(cropped, grid.getAdapter().getItem(2));

		// 放大查看，删掉第一张，返回
		clickItem(grid, 0);
		ShadowActivity.IntentForResult toZoom = askShadow.getNextStartedActivityForResult();
		FaqGridImageZoomActivity zoom = Robolectric.buildActivity(FaqGridImageZoomActivity.class, toZoom.intent)
				.setup().get();
		// The zoom view's right title button deletes the picture it shows, confirmed by the toast
		// 删除成功.
		zoom.findViewById(R.id.tv_imageZoom_right).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		zoom.onBackPressed();
		// Going back returns RESULT_OK, so the ask screen applies the deletion.
		assertEquals(Activity.RESULT_OK, shadowOf(zoom).getResultCode());
		askShadow.receiveResult(toZoom.intent, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());
		// With the first picture gone the cropped file moves to index 1, and the add cell returns,
		// so the count is still 3.
		assertEquals(cropped, grid.getAdapter().getItem(1));

		// 提交：先传图片，再提交提问，然后进入我的提问
		ask.findViewById(R.id.public_right_text).performClick();
		// Uploading the pictures and submitting the question are asynchronous, so the success
		// toast is polled.
		assertTrue(TestServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent next = askShadow.getNextStartedActivity();
		assertEquals(FaqListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ask.isFinishing());

		FaqListActivity list = Robolectric.buildActivity(FaqListActivity.class, next).setup().get();
		XListView questions = list.findViewById(R.id.xv_faq_list);
		assertTrue(TestServer.waitFor(() -> questions.getAdapter() != null
				&& questions.getAdapter().getCount() == 1 + questions.getHeaderViewsCount() + questions.getFooterViewsCount()));
		// The first question sits right after the header views.
		FaqItem item = (FaqItem) questions.getAdapter().getItem(questions.getHeaderViewsCount());
		assertEquals("存货跌价准备怎么计提", item.getTitle());
		assertTrue(item.getContent().startsWith("见图中第三题<img src=\"" + server.baseUrl() + "/upload/pic/"));
		// Splitting on "<img " gives one more part than there are tags, so 2 means one img tag for
		// each of the two remaining pictures.
		assertEquals(2, item.getContent().split("<img ").length - 1);
	}

	/** A gallery picture whose provider has no orientation column is cropped; one that cannot be opened closes the screen. */
	@Test
	public void galleryPictureWithoutOrientationIsCroppedAndOneThatCannotBeOpenedClosesTheScreen() throws Exception {
		// ROWS is empty in this test, so any query to the provider returns no rows and the crop
		// has to work from the picture's stream alone.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = Files.readAllBytes(png(new File(context.getCacheDir(), "DCIM/c.png")).toPath());
		// Only picture 7 is given a stream of PNG bytes; picture 8 below has none.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
		Intent intent = new Intent(context, FaqCropActivity.class).setData(picture).putExtra("type", "local")
				.putExtra("from", SettingActivity.class).putExtra("fileName", "avatar");
		FaqCropActivity crop = Robolectric.buildActivity(FaqCropActivity.class, intent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		// The picture opens from its stream alone and the crop succeeds.
		assertEquals(FaqCropActivity.RESULT_CROP_OK, shadowOf(crop).getResultCode());

		FaqCropActivity unopened = Robolectric.buildActivity(FaqCropActivity.class,
				new Intent(intent).setData(Uri.parse("content://media/external/images/media/8"))).setup().get();
		assertEquals("该图片路径错误，请重新选择图片", ShadowToast.getTextOfLatestToast());
		assertTrue(unopened.isFinishing());
	}

	/** The back text in the album screen's title bar closes it. */
	@Test
	public void backTextClosesTheAlbumScreen() {
		FaqImageChooseActivity choose = Robolectric.buildActivity(FaqImageChooseActivity.class).setup().get();
		choose.findViewById(R.id.public_title_left_tv).performClick();
		assertTrue(choose.isFinishing());
	}

	/** The picture limit: the album screen stops at the remaining count, the ask screen at MAX_IMAGE_COUNT. */
	@Test
	public void picturesStopAtTheRemainingCountAndTheMaximum() {
		ArrayList<FaqChooseImage> album = new ArrayList<>();
		for (String path : new String[] {"/sd/DCIM/1.jpg", "/sd/DCIM/2.jpg"}) {
			FaqChooseImage image = new FaqChooseImage();
			image.setImagePath(path);
			album.add(image);
		}
		Intent intent = new Intent(context, FaqImageChooseActivity.class).putExtra("image_list", album)
				.putExtra("buck_name", "相机").putExtra(FaqConstants.EXTRA_REMAIN_COUNT, 1);
		FaqImageChooseActivity choose = Robolectric.buildActivity(FaqImageChooseActivity.class, intent).setup().get();
		GridView images = choose.findViewById(R.id.gridview);
		clickItem(images, 0);
		// The second tap is refused, with a toast naming the limit of 1.
		clickItem(images, 1);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", ((Button) choose.findViewById(R.id.bt_done)).getText().toString());
		choose.findViewById(R.id.bt_done).performClick();
		// The result map is keyed by path and holds only the first picture.
		HashMap<?, ?> picked = (HashMap<?, ?>) shadowOf(choose).getResultIntent().getSerializableExtra("selected_image_list");
		assertEquals(1, picked.size());
		assertNotNull(picked.get("/sd/DCIM/1.jpg"));

		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class).setup().get();
		HashMap<String, FaqChooseImage> four = new HashMap<>();
		for (int i = 1; i <= 4; i++) {
			FaqChooseImage image = new FaqChooseImage();
			image.setImagePath("/sd/DCIM/" + i + ".jpg");
			four.put(image.getImagePath(), image);
		}
		// Four pictures are delivered as if returned by the album screen; the ask screen keeps no
		// more than MAX_IMAGE_COUNT and shows a toast.
		shadowOf(ask).callOnActivityResult(FaqImageArrangeActivity.REQUEST_ARRANGE, Activity.RESULT_OK,
				new Intent().putExtra("selected_image_list", four));
		assertEquals("最多只能添加" + FaqAskActivity.MAX_IMAGE_COUNT + "张图片", ShadowToast.getTextOfLatestToast());
		GridView grid = ask.findViewById(R.id.gv_faq_images);
		// 满了：只有图片，没有"添加"格子
		assertEquals(FaqAskActivity.MAX_IMAGE_COUNT, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every item is a picture, none null, which is how the test tells that no add cell is
			// left once the grid is full.
			assertFalse(grid.getAdapter().getItem(i) == null);
		}
	}
}
