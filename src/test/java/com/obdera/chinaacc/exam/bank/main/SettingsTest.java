/*
 * Robolectric tests of the settings screen, each against a fresh local ExamServer started in setUp
 * and stopped in tearDown. setUp also logs in the demo account and stores a major name that the
 * screen must show. Each test clicks rows and then reads the intents the activity started through
 * its shadow, answering them with receiveResult where the screen waits for a result. Anything that
 * goes over the network is awaited with TestServer.waitFor instead of being asserted at once.
 */
package com.obdera.chinaacc.exam.bank.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.AboutActivity;
import com.obdera.chinaacc.exam.bank.app.ui.FeedBackActivity;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.chinaacc.exam.bank.app.ui.MajorSelect;
import com.obdera.chinaacc.exam.bank.app.ui.SettingActivity;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.chinaacc.exam.bank.app.utils.TakePhotoDialog;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqCropActivity;
import com.obdera.chinaacc.exam.bank.jpush.MsgActivity;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: settings; the avatar upload, logout, update check, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The server is per test. Its baseUrl is compared with urls the app produced, which shows they
	 * came from this server.
	 */
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		Screens.loggedIn();
		// open() expects this exact name in choose_major_tv.
		AppPreferences.getInstance().setMajorName("初级会计职称");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SettingActivity open() {
		// setup() takes the activity through create, start and resume. Idling the main looper
		// afterwards runs whatever the screen posted, so views are filled before the assertions
		// read them.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static String startedClass(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be checked only once. If nothing was started, getComponent() is called on
		// null.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newAvatarIsCroppedUploadedAndShown() {
		SettingActivity activity = open();
		assertEquals(Screens.USER, Screens.text(activity.findViewById(R.id.tv_user_name)));
		assertEquals("修改头像", Screens.text(activity.findViewById(R.id.tv_update_user_photo)));
		assertEquals("初级会计职称", Screens.text(activity.findViewById(R.id.choose_major_tv)));
		assertEquals("V1.0", Screens.text(activity.findViewById(R.id.update_text)));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_message_count).getVisibility());

		// the two switches are saved
		activity.findViewById(R.id.iv_set_auto).performClick();
		activity.findViewById(R.id.iv_set_bright).performClick();
		assertTrue(AppPreferences.getInstance().isAutoSwitch());
		assertTrue(AppPreferences.getInstance().isBrightSwitch());

		// user row -> photo dialog -> album
		activity.findViewById(R.id.rl_user_info).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TakePhotoDialog && dialog.isShowing());
		((TakePhotoDialog) dialog).takeImgButton.performClick();
		assertFalse(dialog.isShowing());
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the album returns a picture -> the crop screen
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The pick intent is answered with the picture's uri as data. The activity must then start
		// the crop screen with type "local", that same uri, and a fileName key.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaqCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals("local", crop.getStringExtra("type"));
		assertEquals(picture, crop.getData());
		// This key is the name under which the crop screen is expected to store its output.
		String key = crop.getStringExtra("fileName");

		// the crop screen keeps the cropped picture under the key it was given and answers with its path
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The test acts as the crop screen: it stores a 40x40 red bitmap under the key, then
		// answers with result code 8 and that file's path as imagePath.
		DataCache.getInstance().saveBitmap(key, cropped, activity);
		shadowOf(activity).receiveResult(crop, 8, new Intent().putExtra("imagePath",
				DataCache.getInstance().getImageFile(key, activity).toString()));

		// uploaded (getPictureUrl), the account's picture updated (updteUserInfo), fetched and shown round
		assertTrue(TestServer.waitFor(() -> !AppPreferences.getInstance().getAvatarUrl(Screens.UID).isEmpty()));
		String url = AppPreferences.getInstance().getAvatarUrl(Screens.UID);
		assertTrue(url, url.startsWith(server.baseUrl()));
		// The second wait covers the picture being fetched from that url into DataCache before the
		// ImageView can show it.
		assertTrue(TestServer.waitFor(() -> DataCache.getInstance().getBitmap(url, activity) != null));
		ImageView photo = (ImageView) activity.findViewById(R.id.civ_user_photo);
		assertNotNull(photo.getDrawable());
	}

	/** The screen is recreated while the camera is in front: the photo it took is still cropped. */
	@Test
	public void photoTakenWhileTheScreenWasRecreatedIsCropped() throws Exception {
		// below target 30 the system hands a camera's file: output to the media store, which this host lacks
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		controller.get().findViewById(R.id.rl_user_info).performClick();
		((TakePhotoDialog) ShadowDialog.getLatestDialog()).takePhotoButton.performClick();
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		// The camera intent names the output file in EXTRA_OUTPUT, and the file does not exist
		// yet.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

		// recreate() replaces the activity instance. The new one must still know the output path
		// that the first instance chose.
		SettingActivity activity = controller.recreate().get();
		// createNewFile returning true confirms the file was absent until now, so the photo
		// appears only after recreation, as a camera would deliver it.
		assertTrue(photo.createNewFile());
		// The camera result carries no data intent, so the recreated activity can only use the
		// path it remembered.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("camera", crop.getStringExtra("type"));
		// The crop intent must name the very file the first instance asked the camera to write.
		assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
	}

	@Test
	public void logoutEndsTheSessionAfterAsking() {
		SettingActivity activity = open();
		// Clicking logout shows a confirmation fragment. The looper is idled so that fragment's
		// transaction is committed before findFragmentByTag looks it up.
		activity.findViewById(R.id.rl_exit_login).performClick();
		ShadowLooper.idleMainLooper();
		ExamBaseDialogFragment dialog = (ExamBaseDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("commitExamDialog");
		// Only showing the dialog must not end the session.
		assertEquals(true, PageExtra.isLoggedIn());
		// The bottom-left dialog button is the one that confirms the logout.
		dialog.getDialog().findViewById(R.id.dialog_bottom_left_btn).performClick();

		assertFalse(PageExtra.isLoggedIn());
		// After logout the stored uid is the empty string, not null.
		assertEquals("", AppPreferences.getInstance().getUid());
		assertEquals("未登录", Screens.text(activity.findViewById(R.id.tv_user_name)));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_exit_login).getVisibility());
		// now the user row leads to the login
		activity.findViewById(R.id.rl_user_info).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries this screen's name in from_login_page.
		assertEquals("SettingActivity", login.getStringExtra("from_login_page"));
	}

	@Test
	public void updateCheckOffersTheNewerVersion() {
		SettingActivity activity = open();
		activity.findViewById(R.id.rl_update_app).performClick();
		// The version check goes over the network. peekNextStartedActivity waits without consuming
		// the intent, so getNextStartedActivity can still read it afterwards.
		assertTrue(TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownLoadDailog.class.getName(), update.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/download/exambank.apk", update.getStringExtra("NOTIFICATION_URI"));
		// The offered version comes from the server's answer, while the screen showed V1.0 for the
		// installed one.
		assertTrue(update.getStringExtra("NOTIFICATION_MESSAGE").contains("2.0.0"));
	}

	@Test
	public void rowsOpenTheirScreens() {
		SettingActivity activity = open();
		activity.findViewById(R.id.choose_major_layout).performClick();
		Intent major = shadowOf(activity).getNextStartedActivity();
		assertEquals(MajorSelect.class.getName(), major.getComponent().getClassName());
		// The major picker is told it was opened from settings through the "type" extra.
		assertEquals("设置", major.getStringExtra("type"));
		activity.findViewById(R.id.rl_message).performClick();
		assertEquals(MsgActivity.class.getName(), startedClass(activity));

		activity.findViewById(R.id.rl_about).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		// The started intent is used to build AboutActivity, so the screen gets exactly the extras
		// settings gave it.
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("关于", Screens.text(aboutScreen.findViewById(R.id.public_title)));
		// The about screen formats version_info with "1.0", the same version settings shows as
		// V1.0.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_info, "1.0"),
				Screens.text(aboutScreen.findViewById(R.id.version_info)));

		activity.findViewById(R.id.rl_feedback).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		FeedBackActivity feedbackScreen = Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get();
		((EditText) feedbackScreen.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
		feedbackScreen.findViewById(R.id.bt_feedback_submit).performClick();
		// The feedback screen finishes only after submitting its text, so waitFor polls
		// isFinishing.
		assertTrue(TestServer.waitFor(feedbackScreen::isFinishing));
	}
}
