/*
 * Native registration form with username, password, phone and SMS captcha fields. Requesting a
 * captcha checks the phone number, sends a CheckBindUserRequest, disables the send button and
 * starts a one-second Timer whose task and handler drive the countdown. Submitting validates the
 * fields in a fixed order and then queues a RegisterRequest. Its results arrive through the
 * listener objects built from this activity, while saveUserInfo and onRegisterSuccess store the
 * account and close the screen. The field values, timer and flags are shared between the click
 * handlers and those callbacks.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.request.CheckBindUserRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.chinaacc.exam.bank.app.request.RegisterRequest;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RegisterActivity extends AppBaseActivity {
	private EditText nameInput, passwordInput, phoneInput, captchaInput;
	private Button submitButton;
	Button captchaButton;
	private ImageView eyeButton;
	ImageView deleteButton;
	private UserDao userInfoStore;
	public static final int STATE_INIT = 0x01;
	private String password;
	/** 验证码发送成功的状态 **/
	public static final int STATE_CAPTCHA_SENT = 0x08;
	/**
	 * Passed to setResult in onRegisterSuccess, so the calling screen can tell that registration
	 * succeeded.
	 */
	public static final int RESULT_REGISTER_OK = 12;
	private String captchaCode;
	private ImageButton backButton;
	private TextView titleView;
	RegisterActivity activity;
	/** 倒计时秒数 */
	int countdownSeconds = 60;
	/**
	 * Reset to 0 by every startCountdown, so each countdown starts from zero.
	 */
	int elapsedSeconds = 0;
	private Timer timer;
	String phone;
	/**
	 * When usernameExists is true, lastUsername must be non-null, because validateAndRegister
	 * calls lastUsername.equals.
	 */
	String lastUsername;
	private TimerTask timerTask;
	private CheckBindUserRequest captchaTask;
	/** 用户名是否已存在标记 */
	boolean usernameExists = false;
	String username;
	/** 密码可见状态 */
	private boolean passwordVisible = false;
	Handler timerHandler = new CountdownHandler(this);
	/**
	 * Set true just before doRegister. doRegister clears it again when no network is available.
	 */
	boolean registering = false;
	/**
	 * The listeners are built once, when the field is initialised, and bound to this activity.
	 * Every registration or captcha request reuses them.
	 */
	Response.Listener<ContentValues> registerListener = new RegisterSuccessListener(
			this);
	Response.ErrorListener registerErrorListener = new RegisterErrorListener(
			this);
	private CheckBindUserRequest.CheckBindCallback captchaCallback = new RegisterCodeListener(
			this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initData() {
		activity = this;
		userInfoStore = new UserDao();
	}

	@Override
	protected void initViews() {
		backButton = (ImageButton) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText(R.string.register);
		nameInput = (EditText) findViewById(R.id.et_register_name_code);
		passwordInput = (EditText) findViewById(R.id.et_register_password);
		phoneInput = (EditText) findViewById(R.id.et_register_phone);
		captchaInput = (EditText) findViewById(R.id.et_register_captcha);
		submitButton = (Button) findViewById(R.id.bt_register);
		captchaButton = (Button) findViewById(R.id.bt_register_captcha);
		eyeButton = (ImageView) findViewById(R.id.iv_register_password_eye);
		deleteButton = (ImageView) findViewById(R.id.iv_register_password_delete);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(activity);
		submitButton.setOnClickListener(activity);
		captchaButton.setOnClickListener(activity);
		deleteButton.setOnClickListener(activity);
		eyeButton.setOnClickListener(activity);
		// 密码输入框
		passwordInput.addTextChangedListener(new RegisterTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			validateAndRegister();
			// 设置重复点击的间隔时间
			ToastUtil.setClickInterval(v);

			break;
		case R.id.public_title_left:
			finish();
			break;
		case R.id.bt_register_captcha:
			// A fast repeat click returns at once, so super.onClick is skipped on this path only.
			if (!ToastUtil.isFastClick()) {
				requestCaptcha();
			} else {
				return;
			}
			break;
		case R.id.iv_register_password_eye:
			if (passwordVisible) {
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				// Changing the transformation method moves the cursor, so the selection is put
				// back at the end of the text. With 6 characters typed, the cursor goes to index
				// 6.
				passwordInput.setSelection(passwordInput.length());
				eyeButton.setImageResource(R.drawable.login_password_eye_gray);
				passwordVisible = false;
			} else {
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				eyeButton.setImageResource(R.drawable.login_password_eye_blue);
				passwordInput.setSelection(passwordInput.length());
				passwordVisible = true;
			}
			break;
		case R.id.iv_register_password_delete:
			// Acts only while the button is on screen; a click on the hidden button changes
			// nothing.
			if (deleteButton.isShown()) {
				// 隐藏删除按钮，并清空数据
				deleteButton.setVisibility(View.INVISIBLE);
				passwordInput.setText("");
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every path except a fast captcha click.
		super.onClick(v);
	}

	private void requestCaptcha() {
		phone = phoneInput.getText().toString();
		// 验证手机号
		if (StringUtils.isEmpty(phone) || !AppInfoUtils.isMobile(phone)) {
			phoneInput.requestFocus();// 请求焦点
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.input_error_phone);
		} else {
			if (NetworkUtils.isNetworkAvailable(context)) {
				// One request object is kept and reused for later sends; only its phone number is
				// replaced.
				if (captchaTask == null) {
					captchaTask = new CheckBindUserRequest(context,
							captchaCallback, phone);
				} else {
					captchaTask.setPhone(phone);
				}
				// 发送验证码，发送按钮不可使用
				captchaButton.setClickable(false);
				captchaTask.checkBindUser();
				// The countdown starts right after the send, without waiting for its result. A
				// previous timer is not stopped here.
				startCountdown();
			} else {
				ToastUtil.show(activity, R.drawable.toast_error,
						R.string.please_online_fault);
			}
		}
	}

	/**
	 * 启动一秒一次的倒计时刷新器，首次运行在一秒后。<br/>
	 * 
	 * 不会尝试关闭当前已有的刷新器，开始新的刷新器前，调用
	 * {@link #stopCountdown()}方法。
	 */
	private void startCountdown() {
		elapsedSeconds = 0;
		timer = new Timer();
		timerTask = new CountdownTask(this);
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 停止刷新器。
	 */
	final void stopCountdown() {
		if (timer != null) {
			// Purge and cancel run only for a live timer. The field is nulled either way, so
			// calling this again is harmless.
			timer.purge();
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * 验证用户名是否符合规则。
	 * 
	 * 规则是：4～20位，包含字母数字下划线。
	 * 
	 * @param username
	 * @return 符合规则时为真
	 */
	public static boolean isValidUsername(String username) {
		boolean isLegal = false;
		// The whole string must match: "abc_1" passes, "abc" (3 characters) and "ab-cd" fail. A
		// null argument would make matcher throw, so callers pass a non-null string.
		if (Pattern.compile("^[0-9a-zA-Z_]{4,20}$").matcher(username)
				.matches()) {
			isLegal = true;
		}
		return isLegal;
	}

	private void validateAndRegister() {
		// All inputs are trimmed first. The checks below run in order and stop at the first
		// failure, so each submit shows exactly one error toast.
		username = nameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		captchaCode = captchaInput.getText().toString().trim();

		if (!StringUtils.isNotEmpty(username)) {
			nameInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.please_input_username);
		} else if (!isValidUsername(username)) {
			captchaInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.username_not_pattern);
		} else if (StringUtils.isEmpty(phone)
				|| !AppInfoUtils.isMobile(phone)) {
			phoneInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.input_error_phone);
		} else if (StringUtils.isEmpty(captchaCode)) {// 判断输入框中验证码是否为空
			nameInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.verifycode_not_null);
		} else if (!StringUtils.isNotEmpty(password)) {
			passwordInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.please_input_psw);
		} else if (!ToastUtil.isValidPassword(password)) {
			passwordInput.requestFocus();
			ToastUtil.show(this, R.drawable.toast_error,
					R.string.passward_not_pattern);
		} else if (usernameExists && lastUsername.equals(username)) {
			nameInput.requestFocus();
			ToastUtil.show(activity, R.drawable.toast_error,
					R.string.register_error_word);
		} else {
			// Only a form that passes every check reaches doRegister.
			registering = true;
			doRegister();
		}
	}

	/**
	 * 真正执行注册的方法。
	 */
	private void doRegister() {
		// The loading view is shown before the network check. Only the offline branch hides it
		// here.
		showLoading();
		boolean networkAvaliable = NetworkUtils.isNetworkAvailable(activity);
		if (networkAvaliable) {
			// The fourth argument is always the empty string. The request joins the shared queue
			// from BaseApplication.getInstance().
			RegisterRequest request = new RegisterRequest(context,
					username, password, "", phone, captchaCode,
					registerErrorListener, registerListener);
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			hideLoading();
			Toast.makeText(this, "操作失败，请检查您的网络连接", Toast.LENGTH_LONG).show();
			registering = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen with a custom transition and returns true, so super.onKeyDown
		// never sees the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.activity_anim,
					R.anim.activity_right_in);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 保存用户信息
	 */
	final void saveUserInfo() {
		// Storage is keyed by PageExtra.getCourseId(). An existing row only gets its password
		// replaced, while a new row also stores the username. The last-login time is written in
		// both cases.
		boolean userExist = userInfoStore.hasUser(PageExtra.getCourseId());
		String encryptedPwd = "";
		if (StringUtils.isNotEmpty(password)) {
			try {
				// If encryption throws, the exception is only printed and the empty string is
				// stored as the password.
				encryptedPwd = DesUtil.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 检测数据库用户是否存在
		if (userExist) {

			userInfoStore.updatePassword(
					PageExtra.getCourseId(), encryptedPwd);
		}

		if (!userExist) {
			userInfoStore.insertUser(PageExtra.getCourseId(),
					username, encryptedPwd, "");
		}

		userInfoStore.updateLastLoginTime(PageExtra.getCourseId(),
				DateUtil.format(new Date()));
	}

	/**
	 * The success toast is shown before finish, and RESULT_REGISTER_OK is set for the caller.
	 */
	protected void onRegisterSuccess() {
		ToastUtil.show(activity, R.drawable.toast_success,
				R.string.register_success);
		setResult(RESULT_REGISTER_OK);
		finish();
	}

}
