/*
 * Drives password recovery in two steps on one screen. A tap on the code button checks the user
 * name and phone, sends a code through one reused VerifyCodeRequest, makes the button unclickable
 * and starts a one-second Timer running CountdownTimerTask. A tap on submit checks the code, that
 * uid is set, and the new password, then shows a loading view and sends a ModifyPasswordRequest
 * whose result goes to ChangePasswordCallback. sendCodeButton, passwordDeleteView, the countdown
 * counters, handler and uid are package-visible, and this activity is handed to those helper
 * classes. The timer is cancelled when the activity is destroyed.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.request.ModifyPasswordRequest;
import com.obdera.chinaacc.exam.bank.app.request.VerifyCodeRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Timer;

/**
 * 找回密码：输入用户名与绑定的手机号获取验证码（按钮上倒计时），
 * 再输入验证码与新密码修改密码。
 */
public class FindPasswordActivity extends AppBaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    Button sendCodeButton;
    private Button submitButton;
    View passwordDeleteView;
    /** 倒计时总秒数 */
    int totalSeconds = 60;
    /**
     * Seconds counted since the last startCountdown, which resets it to 0 before scheduling.
     */
    int elapsedSeconds = 0;
    Handler handler = new CodeButtonHandler(this);
    /**
     * Null until the first startCountdown and again after stopCountdown; each countdown gets its
     * own Timer.
     */
    private Timer timer;
    /** 要修改密码的用户ID */
    String uid;
    /**
     * Created on the first valid send and reused afterwards, with setPhoneAndUser swapping in the
     * latest inputs, so one SendCodeCallback serves every send.
     */
    private VerifyCodeRequest verifyCodeRequest;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_find_password);
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.public_title_left);
        titleView = (TextView) findViewById(R.id.public_title);
        titleView.setText("找回密码");
        nameInput = (EditText) findViewById(R.id.et_find_name);
        phoneInput = (EditText) findViewById(R.id.et_find_phone);
        codeInput = (EditText) findViewById(R.id.et_find_code);
        passwordInput = (EditText) findViewById(R.id.et_find_password);
        sendCodeButton = (Button) findViewById(R.id.bt_find_code);
        submitButton = (Button) findViewById(R.id.bt_find_submit);
        passwordDeleteView = findViewById(R.id.iv_find_password_delete);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordDeleteView.setOnClickListener(this);
        passwordInput.addTextChangedListener(new FindPasswordTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.bt_find_code:
                sendCode();
                break;
            case R.id.bt_find_submit:
                modifyPassword();
                break;
            case R.id.iv_find_password_delete:
                // Clearing the field hides the delete icon directly; INVISIBLE keeps its layout
                // space so the row does not shift.
                passwordDeleteView.setVisibility(View.INVISIBLE);
                passwordInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty user name, then a phone
     * AppInfoUtils rejects, then no network. The first two also move focus to the field at fault.
     */
    private void sendCode() {
        String userName = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            nameInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.please_input_username);
        } else if (!AppInfoUtils.isMobile(phone)) {
            phoneInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.input_error_phone);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            if (verifyCodeRequest == null) {
                verifyCodeRequest = new VerifyCodeRequest(context, new SendCodeCallback(this), phone, userName);
            } else {
                verifyCodeRequest.setPhoneAndUser(phone, userName);
            }
            // Made unclickable before the request goes out, so another tap during the countdown
            // cannot send a second code.
            sendCodeButton.setClickable(false);
            verifyCodeRequest.sendVerifyCode();
            // The countdown starts as soon as the request is sent, without waiting for
            // SendCodeCallback.
            startCountdown();
        } else {
            ToastUtil.show(this, R.drawable.toast_error, R.string.please_online_fault);
        }
    }

    /**
     * The order decides which message the user sees: empty code, then missing uid, then empty
     * password, then a password ToastUtil.isValidPassword rejects, then no network. Both inputs
     * are trimmed before checking and sending.
     */
    private void modifyPassword() {
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            codeInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.verifycode_not_null);
        } else if (StringUtils.isEmpty(uid)) {// 还没有为该用户发送验证码；验证码由服务器在修改密码时核对
            codeInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.verifycode_not_right);
        } else if (StringUtils.isEmpty(password)) {
            passwordInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.please_input_psw);
        } else if (!ToastUtil.isValidPassword(password)) {
            passwordInput.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.passward_not_pattern);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            showLoading();
            // A new request per submit, carrying uid from the code step rather than the typed user
            // name.
            new ModifyPasswordRequest(context, new ChangePasswordCallback(this), password, code, uid)
                    .modifyPassword();
        } else {
            ToastUtil.show(this, R.drawable.toast_error, R.string.please_online_fault);
        }
    }

    /** 每秒刷新一次按钮上的计时，第一次在一秒后 */
    private void startCountdown() {
        // Reset before scheduling so a second send counts from zero again.
        elapsedSeconds = 0;
        timer = new Timer();
        // First run after 1000 ms, then every 1000 ms, on the Timer's own thread rather than the
        // UI thread.
        timer.schedule(new CountdownTimerTask(this), 1000, 1000);
    }

    /**
     * Cancels and drops the timer; with timer already null it only sets null again, so it can be
     * called any number of times.
     */
    final void stopCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so no timer task keeps firing for a destroyed activity.
        stopCountdown();
        super.onDestroy();
    }
}
