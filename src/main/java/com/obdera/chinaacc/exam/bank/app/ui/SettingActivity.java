/*
 * Shows the settings screen: account state, two on/off preferences, the selected major and the app
 * version. Each row tap goes to another screen or action. onResume re-reads login state and
 * preferences every time, so values changed elsewhere appear on return. Changing the avatar runs
 * as a chain of activity results: camera or gallery, then FaqCropActivity, then retryCachedUpload.
 * photoFile is kept across recreation through the saved state. Replies from the network, the exit
 * dialog and the update check arrive through listener objects built with a reference to this
 * activity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.request.FaqPictureRequest;
import com.obdera.chinaacc.exam.bank.app.utils.CacheHelper;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.TakePhotoDialog;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqCropActivity;
import com.obdera.chinaacc.exam.bank.jpush.MsgActivity;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.chinaacc.exam.bank.widget.CircleImageView;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.task.ProgressTask;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends AppBaseActivity {

	private ImageView ivTitleLeft; // title_left(返回),图片

	private TextView tvTitle; // title,文字

	private ImageView ivAutoSwitch;

	private TextView tvVersion;

	private ImageView ivBrightSwitch;

	private TextView tvUserName;// 用户名

	private RelativeLayout rlUserInfo;

	private RelativeLayout rlChooseMajor; // 选择专业Layout

	private RelativeLayout rlMessage; // 消息Layout

	private RelativeLayout rlFeedback; // 用户反馈

	private RelativeLayout rlAbout; // 关于Layout

	private RelativeLayout rlExitLogin; // 是否退出登录Layout

	private RelativeLayout rlUpdateApp; // 检查更新Layout

	private TextView tvUpdatePhoto;// 修改头像/点此登录 TextView

	private TextView tvExit;// 退出登录 TextView

	private TextView tvMessageCount;

	private TextView tvChooseMajor; // 当前选中的专业

	private View rootView;

	private Intent navIntent;

	private String majorName;

	String imageUrl;

	private CacheHelper cacheHelper;
	/**
	 * Recreated on each showPhotoDialog call; its three buttons send clicks to onClick, which
	 * handles take_photo, take_img and cancel.
	 */
	private TakePhotoDialog takePhotoDialog;
	/**
	 * Camera output file from the latest takePhoto; null until a photo is requested, and restored
	 * after recreation by onRestoreInstanceState.
	 */
	private File photoFile = null;
	/**
	 * Request codes for onActivityResult; crop results come back as 3 whether the image came from
	 * the camera (1) or the gallery (2).
	 */
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_PICK_IMAGE = 2;
	public static final int REQUEST_CROP_IMAGE = 3;

	Bitmap photoBitmap;


	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initData() {
		super.initData();
		cacheHelper = new CacheHelper(activity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this instance; the new one needs the file it writes.
		outState.putSerializable("photoFile", photoFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the path that takePhoto handed to the camera, so the REQUEST_TAKE_PHOTO
		// result in the new instance can find the captured image.
		photoFile = (File) savedInstanceState.getSerializable("photoFile");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refreshViews must run first because it loads majorName, which refreshMajorText then
		// writes to the label; swapping the two calls would show the previous value.
		refreshViews();
		refreshMajorText();
	}

	/**
	 * Rebuilds the account header and both switch icons from PageExtra and AppPreferences. Each
	 * switch's tag is set to a Boolean here and onClick casts that tag, so this must run before
	 * the first switch tap, which onResume ensures.
	 */
	void refreshViews() {
		// 判断是否登录
		if (PageExtra.isLoggedIn()) {
			tvUserName.setText(PageExtra.getSchoolId());
			tvUpdatePhoto.setText("修改头像");
			tvExit.setText("退出我的账号");
			rlExitLogin.setVisibility(View.VISIBLE);
			// 未读消息
			int count = JPushHelper.getUnreadCount(activity);
			// A badge is shown only for a positive unread count; for example 3 shows "3", while 0
			// hides it.
			if (count > 0) {
				tvMessageCount.setText(String.valueOf(count));
				tvMessageCount.setVisibility(View.VISIBLE);
			} else {
				tvMessageCount.setVisibility(View.GONE);
			}
		} else {
			// Logged out: the exit row and the message badge are hidden whatever their earlier
			// state.
			tvUserName.setText("未登录");
			tvUpdatePhoto.setText("点此登录");
			rlExitLogin.setVisibility(View.GONE);
			tvMessageCount.setVisibility(View.GONE);
		}
		// 自动切换
		if (AppPreferences.getInstance().isAutoSwitch()) {
			ivAutoSwitch.setImageResource(R.drawable.switch_on);
			ivAutoSwitch.setTag(true);
		} else {
			ivAutoSwitch.setImageResource(R.drawable.switch_off);
			ivAutoSwitch.setTag(false);
		}

		// 亮度切换
		if (AppPreferences.getInstance().isBrightSwitch()) {
			ivBrightSwitch.setImageResource(R.drawable.switch_on);
			ivBrightSwitch.setTag(true);
		} else {
			ivBrightSwitch.setImageResource(R.drawable.switch_off);
			ivBrightSwitch.setTag(false);
		}
		// 选中的专业
		majorName = AppPreferences.getInstance().getMajorName();
	}

	@Override
	protected void initViews() {
		super.initViews();
		rootView = findViewById(R.id.ll_setting_root);
		tvTitle = (TextView) findViewById(R.id.public_title);
		ivTitleLeft = (ImageView) findViewById(R.id.public_title_left);
		initTitleBar();

		rlUserInfo = (RelativeLayout) findViewById(R.id.rl_user_info);
		civUserPhoto = (CircleImageView) findViewById(R.id.civ_user_photo);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUpdatePhoto = (TextView) findViewById(R.id.tv_update_user_photo);
		ivAutoSwitch = (ImageView) findViewById(R.id.iv_set_auto);
		ivBrightSwitch = (ImageView) findViewById(R.id.iv_set_bright);
		rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
		rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		rlExitLogin = (RelativeLayout) findViewById(R.id.rl_exit_login);
		rlUpdateApp = (RelativeLayout) findViewById(R.id.rl_update_app);
		tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
		tvExit = (TextView) findViewById(R.id.tv_exit);
		rlChooseMajor = (RelativeLayout) findViewById(R.id.choose_major_layout);
		tvChooseMajor = (TextView) findViewById(R.id.choose_major_tv);
		tvVersion = (TextView) findViewById(R.id.update_text);
		tvVersion.setText("V" + AppInfoUtils.getVersionName(this));
		// Initial text only; onResume replaces it with the value refreshViews reads.
		tvChooseMajor.setText(AppPreferences.getInstance().getMajorName());
	}

	private void initTitleBar() {
		tvTitle.setText("设置");
		tvTitle.setVisibility(View.VISIBLE);
		ivTitleLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		rlChooseMajor.setOnClickListener(this);
		tvChooseMajor.setOnClickListener(this);
		ivTitleLeft.setOnClickListener(this);
		rlUserInfo.setOnClickListener(this);
		ivAutoSwitch.setOnClickListener(this);
		ivBrightSwitch.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlUpdateApp.setOnClickListener(this);
		rlExitLogin.setOnClickListener(this);
	}

	@Override
	protected void initLogic() {
		super.initLogic();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_title_left: // 头部返回
			finish();
			break;
		case R.id.rl_user_info: // 已登录则更换头像，否则去登录
			if (PageExtra.isLoggedIn()) {
				//提示用户是否想更换头像
				showPhotoDialog();
			} else {
				navIntent = new Intent(activity, LoginActivity.class);
				navIntent.putExtra("from_login_page", "SettingActivity");
				startActivity(navIntent);
			}
			break;
		case R.id.choose_major_layout: // 选择专业
		case R.id.choose_major_tv: {
			Intent intent = new Intent(SettingActivity.this, MajorSelect.class);
			intent.putExtra("type", "设置");
			startActivity(intent);
			break;
		}
		case R.id.iv_set_auto:
			// Flips the switch from its tag rather than rereading the preference, then persists
			// the new value so refreshViews shows the same state on the next resume.
			if ((Boolean) ivAutoSwitch.getTag()) {
				ivAutoSwitch.setImageResource(R.drawable.switch_off);
				ivAutoSwitch.setTag(false);
				AppPreferences.getInstance().setAutoSwitch(false);
			} else {
				ivAutoSwitch.setImageResource(R.drawable.switch_on);
				ivAutoSwitch.setTag(true);
				AppPreferences.getInstance().setAutoSwitch(true);
			}
			break;
		case R.id.iv_set_bright:
			// Same toggle pattern as the auto switch, stored through setBrightSwitch.
			if ((Boolean) ivBrightSwitch.getTag()) {
				ivBrightSwitch.setImageResource(R.drawable.switch_off);
				ivBrightSwitch.setTag(false);
				AppPreferences.getInstance().setBrightSwitch(false);
			} else {
				ivBrightSwitch.setImageResource(R.drawable.switch_on);
				ivBrightSwitch.setTag(true);
				AppPreferences.getInstance().setBrightSwitch(true);
			}
			break;
		case R.id.rl_message: // 消息
			openMessage();
			break;
		case R.id.rl_update_app: // 检查更新
			this.checkUpdate();
			break;
		case R.id.rl_feedback: // 用户反馈
			navIntent = new Intent(activity, FeedBackActivity.class);
			activity.overridePendingTransition(R.anim.activity_right_out,
					R.anim.activity_anim);
			startActivity(navIntent);
			break;
		case R.id.rl_about: // 关于
			navIntent = new Intent(activity, AboutActivity.class);
			startActivity(navIntent);
			break;
		case R.id.rl_exit_login: // 是否退出登录

			if (PageExtra.isLoggedIn()) {
				showExitDialog();
			} else {
				ToastUtils.show(activity, "未登录状态，请先登录");
			}
			break;
		// The next three ids belong to the TakePhotoDialog buttons, which showPhotoDialog points
		// at this listener.
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.take_img:
			pickImage();
			break;
		case R.id.cancel:
			dismissPhotoDialog();
			break;
		}
	}

	/**
	 * 打开消息页面
	 */
	private void openMessage() {
		startActivity(new Intent(activity, MsgActivity.class));
	}

	/**
	 * 刷新主专业文字
	 */
	private void refreshMajorText() {
		// A Handler created here posts to the main thread's queue; with a zero delay the
		// AvatarLoader runs after the current onResume work finishes rather than inside it.
		new Handler().postDelayed(new AvatarLoader(this), 0);
		tvChooseMajor.setText(majorName);
	}

	/**
	 * 上传缓存中的头像数据，无网络时提示并保存
	 */
	private void retryCachedUpload() {
		// Online: the value stored in DataCache under this class's name is turned into a string
		// and sent by FaqPictureRequest, with the reply going to AvatarUploadListener. Offline:
		// the user sees a toast and the same key is written through DataCache.save.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			String url = DataCache.getInstance().load(
					SettingActivity.class.toString(), activity).toString();
			FaqPictureRequest avRequest = new FaqPictureRequest(
					new AvatarUploadListener(this));
			avRequest.execute(url);
		} else {
			ToastUtils.show(activity, "当前网络不可用 请检查您的网络连接");
			DataCache.getInstance().save(
					SettingActivity.class.toString(), activity);
		}
	}

	CircleImageView civUserPhoto;

	/**
	 * These four listeners are created along with the activity instance, each holding a reference
	 * back to it.
	 */
	Response.Listener<Bitmap> bitmapListener = new AvatarResponseListener(this);

	Response.ErrorListener bitmapErrorListener = new AvatarErrorListener(this);

	Response.Listener<String> stringListener = new AvatarUpdateListener(this);

	Response.ErrorListener stringErrorListener = new AvatarUploadErrorListener(this);


	/**
	 * Builds the user-info update URL. The pkey signature hashes the course id, imageUrl, the
	 * formatted current time and the person key, joined in that order. The same time string is
	 * also sent as "time". imageUrl is read as it stands at call time; a null value enters the
	 * hash as the text "null".
	 */
	public String buildUpdateUrl() {
		String date = DateUtil.formatTime(new Date());
		String urlUserID = "";
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(ServerConfig.getServerUrl())) {

		}
		String spaceId = PageExtra.getCourseId();
		String personKey = ServerConfig.getPersonKey();
		String pkey = HashUtils.hash(spaceId + imageUrl + date + personKey);
		// The device id is sent under the name ltime, and the course id under uid.
		urlUserID = PageExtra.getDeviceId();
		params.put("pkey", pkey);
		params.put("time", date);
		params.put("uid", spaceId);
		params.put("imgurl", imageUrl);
		params.put("ltime", urlUserID);
		String baseUrl = ServerConfig.getBaseUrl()
				+ "/mobile/member/updteUserInfo.shtm";
		return appendQueryParams(baseUrl, params);
	}

	public String appendQueryParams(String uri, Map<String, String> map) {
		if (uri == null || map == null) {
			return uri;
		}
		Uri.Builder builder = Uri.parse(uri).buildUpon();
		for (Iterator<Map.Entry<String, String>> itor = map.entrySet()
				.iterator(); itor.hasNext();) {
			Map.Entry<String, String> entry = itor.next();
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.toString();
	}

	/**
	 * 显示拍照dialog
	 */
	private void showPhotoDialog() {
		takePhotoDialog = new TakePhotoDialog(activity, R.style.takePhotoDialog);
		takePhotoDialog.show();
		takePhotoDialog.takePhotoButton.setOnClickListener(this);
		takePhotoDialog.takeImgButton.setOnClickListener(this);
		takePhotoDialog.cancelButton.setOnClickListener(this);
	}

	private void takePhoto() {
		// Removes the previous capture first, since the new file reuses the same name whenever the
		// course id is unchanged.
		if (photoFile != null && photoFile.exists()) {
			ToastUtil.deleteFile(photoFile.getAbsolutePath());
		}
		// The file name is the course id plus .jpg inside the image loader's cache directory; for
		// example, course 42 gives 42.jpg.
		photoFile = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity), PageExtra.getCourseId() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
		// thumbnail in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		dismissPhotoDialog();
	}

	private void pickImage() {
		// Asks for any image type from external media; the chosen item's Uri comes back in the
		// result's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
		dismissPhotoDialog();
	}

	private void dismissPhotoDialog() {
		// Covers clicks before the dialog was ever created and after it has closed.
		if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
			takePhotoDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Moves on to cropping only if the file exists; if the camera did not write it, nothing
		// happens.
		case REQUEST_TAKE_PHOTO:
			// 拍照返回进行裁剪
			if (photoFile.exists()) {
				Intent intent = new Intent(activity, FaqCropActivity.class);
				intent.putExtra("path", photoFile.getAbsolutePath());
				intent.putExtra("type", "camera");
				intent.putExtra("from", SettingActivity.class);
				// fileName is the same string that retryCachedUpload uses as its DataCache key.
				intent.putExtra("fileName", SettingActivity.class.toString());
				startActivityForResult(intent, REQUEST_CROP_IMAGE);
			}
			break;
		case REQUEST_PICK_IMAGE:
			// A cancelled pick returns no Intent, so the crop step is skipped.
			if (data == null)
				return;
			Intent intent = new Intent(activity, FaqCropActivity.class);
			intent.setData(data.getData());
			intent.putExtra("type", "local");
			intent.putExtra("from", SettingActivity.class);
			intent.putExtra("fileName", SettingActivity.class.toString());
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
			break;
		case REQUEST_CROP_IMAGE:
			// 裁剪返回，删除拍照文件
			if (photoFile != null && photoFile.exists()) {
				ToastUtil.deleteFile(photoFile.getAbsolutePath());
			}
			if (data != null) {
				this.retryCachedUpload();
			}
			break;
		}
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		// Offline, the check stops here with a toast and no task is created.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "请联网后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		// ProgressTask runs UpdateCheckBackground as its work and hands the string result to
		// UpdateCheckResultListener.
		ProgressTask task = new ProgressTask(activity, false);
		task.setVarargsListener(new UpdateCheckBackground(this));
		task.setStringListener(new UpdateCheckResultListener(this));
		task.execute();
	}

	/**
	 * 是否退出登录
	 */
	private void showExitDialog() {
		// The left button confirms and the right one cancels; ExitDialogListener receives the
		// choice.
		ExamBaseDialogFragment dialogFragment = new ExamBaseDialogFragment();
		dialogFragment.setTitle("提示", 0);
		dialogFragment.setContent("是否确定退出账号？", 0);
		dialogFragment.setLeftButton("确定", 0);
		dialogFragment.setRightButton("取消", 0);
		dialogFragment.setListener(new ExitDialogListener(this));
		dialogFragment.show(getSupportFragmentManager(), "commitExamDialog");
	}

	/**
	 * Delegates to ToastUtil.clearCache with this activity's context; being final and
	 * package-visible, it can be called by other classes in the package.
	 */
	final void clearImageCache() {
		ToastUtil.clearCache(activity);
	}
}
