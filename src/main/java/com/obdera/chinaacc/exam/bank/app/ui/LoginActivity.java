/*
 * Shows the sign-in screen. It prefills the user name of the last account stored by UserDao and
 * checks the typed name and password. It then signs in online through a Volley LoginRequest, or,
 * when no network is reported, offline against accounts saved in the local database. initData
 * creates the UserDao that initLogic reads, so it has to run first. Online replies go to
 * LoginResponseListener and LoginResponseErrorListener, which both hold this activity, and
 * saveUserInfo keeps the password encrypted for later offline sign-ins. Every successful sign-in
 * ends in onLoginSuccess, which closes the screen.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.config.AppConstants;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.UserEntity;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.WatchDog;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.http.LoginRequest;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends AppBaseActivity implements View.OnFocusChangeListener {

    private TextView forgetPasswordText;
    /**
     * Copied from the name field by attemptLogin and then read by loginOnline, loginOffline and
     * saveUserInfo.
     */
    String userName;
    private Button loginButton;
    private Button registerButton;
    private TextView titleText;
    private ImageButton titleLeftButton;
    private EditText passwordEdit;
    private ImageView passwordEyeView;
    private EditText userNameEdit;
    ImageView passwordDeleteView;
    /**
     * No method of this class assigns it; saveUserInfo passes its current value to insertUser when
     * it creates a new local account.
     */
    String token;
    private String password;
    private UserDao accountManager;
    /**
     * Request code for the registration screen; onActivityResult closes this screen only when this
     * request comes back with RESULT_FINISH.
     */
    private final int REQUEST_REGISTER = 11;
    /**
     * Set to this in initData and used as the Context for intents, transitions and the network
     * check.
     */
    LoginActivity activity;
    /**
     * Starts false, matching the masked field; each tap on the eye icon flips it together with the
     * transformation method and the icon.
     */
    private boolean passwordVisible = false;
    public static final int RESULT_FINISH = 12;
    public static final String EXTRA_FROM_LOGIN_PAGE = "from_login_page";
    private String fromPage;
    public static final String SETTING_ACTIVITY_NAME = "SettingActivity";
    public static final String CHOOSE_COURSE_ACTIVITY_NAME = "ChooseCourseActivity";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData() {

        activity = this;
        accountManager = new UserDao();
        // Caller's page name from the EXTRA_FROM_LOGIN_PAGE extra; it is null when the extra is
        // absent.
        fromPage = getIntent().getStringExtra(EXTRA_FROM_LOGIN_PAGE);
    }

    @Override
    protected void initViews() {

        titleLeftButton = (ImageButton) findViewById(R.id.public_title_left);
        titleText = (TextView) findViewById(R.id.public_title);
        titleText.setText(R.string.login);
        loginButton = (Button) findViewById(R.id.bt_login);
        registerButton = (Button) findViewById(R.id.bt_register);
        userNameEdit = (EditText) findViewById(R.id.et_login_name);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        passwordEyeView = (ImageView) findViewById(R.id.iv_login_password_eye);
        forgetPasswordText = (TextView) findViewById(R.id.tv_login_forget_psd);
        passwordDeleteView = (ImageView) findViewById(R.id.iv_login_password_delete);

        // The name field starts without focus; initLogic requests focus again only when it
        // prefills a saved name.
        userNameEdit.clearFocus();
    }

    @Override
    protected void initListeners() {

        userNameEdit.setOnFocusChangeListener(this);
        forgetPasswordText.setOnClickListener(this);
        titleLeftButton.setOnClickListener(this);
        passwordEyeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordDeleteView.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new LoginTextWatcher(this));

    }

    @Override
    protected void initLogic() {
        // Loads the record of the most recent login; when no record is found the form stays empty.
        String lastUserId = accountManager.getLastLoginUserId();
        UserEntity user = accountManager.findUser(lastUserId);
        if (user != null) {
            String passwordDecrypted = "";
            try {
                String encodedPassword = user.getPassword();
                // Stored passwords are DES-encrypted with AppConstants.DES_KEY. On a decryption
                // error the exception is printed and the record keeps its encrypted value. Only
                // the user name is put on screen; the decrypted password is never written to the
                // field.
                passwordDecrypted = DesUtil.decrypt(AppConstants.DES_KEY, encodedPassword);
                user.setPassword(passwordDecrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userNameEdit.setText(user.getUserName());
            userNameEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_login_password_eye:
                if (passwordVisible) {// 如果当前密码可见，则点击后设为密码不可见，
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 密码不可见
                    // Puts the cursor back after the last character once the transformation method
                    // has been switched.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordEyeView.setImageResource(R.drawable.login_password_eye_gray);
                    passwordVisible = false;
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 密码可见；
                    passwordEyeView.setImageResource(R.drawable.login_password_eye_blue);
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisible = true;
                }
                break;
            case R.id.iv_login_password_delete:
                // 如果密码删除按钮可见，则点击后隐藏并清空密码
                if (passwordDeleteView.isShown()) {
                    passwordDeleteView.setVisibility(View.INVISIBLE);
                    passwordEdit.setText("");
                }
                break;
            case R.id.tv_login_forget_psd:
                startActivity(new Intent(activity, FindPasswordActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bt_login:
                // attemptLogin runs first, and the keyboard is hidden whether validation passes or
                // not.
                attemptLogin();
                ToastUtil.hideKeyboard(v);
                break;
            case R.id.bt_register:
                // Started for a result so that onActivityResult can close this screen once
                // registration reports RESULT_FINISH.
                startActivityForResult(new Intent(activity, RegisterWebActivity.class), REQUEST_REGISTER);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.public_title_left:
                this.finish();
                this.overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
                break;
            default:
                break;
        }
        // The base class's onClick still runs after every case here, including the default one.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the screen open. For example, backing out of
        // registration returns RESULT_CANCELED, and nothing happens.
        switch (requestCode) {
            case REQUEST_REGISTER:
                switch (resultCode) {
                    case RESULT_FINISH:
                        finish();
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Attempts to sign in the account specified by the login form. If
     * there are form errors (invalid username, missing fields, etc.), the errors
     * are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Store values at the time of the login attempt.
        userName = userNameEdit.getText().toString();
        // Checks run in a fixed order: empty name, then empty password, then password format
        // through ToastUtil.isPasswordValid. The first failing check shows its toast and stops the
        // attempt, so only a form that passes all three reaches the network check.
        password = passwordEdit.getText().toString();

        // Check the user name and the password.
        if (!StringUtils.isNotEmpty(userName)) {
            passwordEdit.requestFocus();
            ToastUtil.show(ModelApplication.mContext, R.drawable.toast_error, R.string.please_input_username);
        } else if (!StringUtils.isNotEmpty(password)) {
            passwordEdit.requestFocus();
            ToastUtil.show(ModelApplication.mContext, R.drawable.toast_error, R.string.please_input_psw);
        } else if (!ToastUtil.isPasswordValid(password)) {
            passwordEdit.requestFocus();
            ToastUtil.show(this, R.drawable.toast_error, R.string.passward_not_pattern);

        } else {
            // The connectivity check chooses the path. With a network the request goes to the
            // server; without one the typed values are matched against locally saved accounts.
            if (NetworkUtils.isNetworkAvailable(activity)) { // 有网络的情况，在线登陆
                loginOnline();
            } else { // 无网络的情况，离线登录
                loginOffline();
            }
        }
    }

    /**
     * 在线登入
     */
    final void loginOnline() {
        // 登陆中进度条显示
        showProgressDialog("登录中...");

        // The network is checked again here. If it has gone, the dialog shown above is dismissed
        // and an error toast is shown instead of sending the request.
        if (NetworkUtils.isNetworkAvailable(activity)) {

            // The request carries the typed name and password as entered, and its outcome goes to
            // the two listener fields declared below.
            LoginRequest loginReq = new LoginRequest(ModelApplication.mContext, userName, password,
                    loginErrorListener, loginSuccessListener);
            Logger.debug("doLogin", loginReq.getRequestUrl());

            // Queued on the application-wide Volley request queue.
            BaseApplication.getInstance().getRequestQueue().add(loginReq);
        } else {
            dismissProgressDialog();
            ToastUtil.show(ModelApplication.mContext, R.drawable.toast_error, R.string.please_online_fault);
        }
    }

    private void loginOffline() {

        // Scans every saved account, decrypting each stored password, and stops at the first one
        // whose name and password both equal the typed values. For example, with saved accounts A
        // and B and B's details typed, the loop breaks on B with user pointing at it. A null list
        // shows the offline-fault toast, while an empty or unmatched list shows the login-error
        // toast.
        List<UserEntity> userEntities = accountManager.getAllUsers();
        UserEntity user = null;
        if (userEntities != null) {
            boolean hasRecord = false;
            String accountPassword = "";
            for (UserEntity account : userEntities) {
                user = account;
                try {
                    accountPassword = DesUtil.decrypt(AppConstants.DES_KEY, user.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Names are compared exactly with String.equals, so case matters.
                if (account.getUserName().equals(userName) && accountPassword.equals(password)) {
                    hasRecord = true;
                    break;
                }
            }
            if (hasRecord) { // 如果有记录

                // 初始化 粘性时间，继续计算粘性时间。
                BaseApplication baseApplication = (BaseApplication) getApplication();
                WatchDog stickWatchDog = baseApplication.getWatchDog();
                // Stick time is 2 * 60 * 1000 = 120000.
                stickWatchDog.setStickTime(2 * 60 * 1000);
                stickWatchDog.start();

                // PageExtra receives the matched user id through setCourseId and the typed name
                // through setSchoolId. AppPreferences keeps that id with the token saved for the
                // account.
                PageExtra.setCourseId(user.getUserId());
                PageExtra.setSchoolId(userName);
                PageExtra.setLoggedIn(true);
                AppPreferences.getInstance().setUserInfo(user.getUserId(), user.getToken());

                // 重新为用户注册极光token
                JPushHelper.register(context, true);
                onLoginSuccess();
            } else {
                dismissProgressDialog();
                ToastUtil.show(ModelApplication.mContext, R.drawable.toast_error, R.string.login_error);

            }
        } else {
            dismissProgressDialog();
            ToastUtil.show(ModelApplication.mContext, R.drawable.tips_warning, R.string.please_online_fault);
        }

    }

    /**
     * Both listeners are built with this activity when the activity is constructed, so they exist
     * before any request is sent.
     */
    com.android.volley.Response.Listener<ContentValues> loginSuccessListener = new LoginResponseListener(this);

    com.android.volley.Response.ErrorListener loginErrorListener = new LoginResponseErrorListener(this);

    /**
     * Dialog that lists devices parsed from a JSON string. The ssouid value goes to ssoUid, and
     * each mlist entry becomes a KickItem made from its mname and mid; optString gives an empty
     * string for a missing key. Malformed JSON throws JSONException out of the constructor, so no
     * dialog is built. Cancel is handled by DialogDismissListener, and the confirm button by
     * LoginClickListener, which is given the ListView that holds the check state.
     */
    final class KickDialog extends Dialog {
        List<KickItem> kickItems;
        String ssoUid;

        protected KickDialog(Context context, String jsonString)
                throws JSONException {
            super(context, R.style.gldialog);

            View dialogLayout = View.inflate(getContext(),
                    R.layout.dialog_kick, null);
            ListView listView = (ListView) dialogLayout
                    .findViewById(R.id.lv_dialog_kick);
            TextView cancelLoginBtn = (TextView) dialogLayout
                    .findViewById(R.id.tv_cancel_dialog_kick);
            TextView kickBtn = (TextView) dialogLayout
                    .findViewById(R.id.tv_ok_dialog_kick);
            kickItems = new ArrayList<KickItem>();

            JSONObject jsonObject = new JSONObject(jsonString);

            ssoUid = jsonObject.optString("ssouid");
            JSONArray jsonArray = jsonObject.optJSONArray("mlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String name = item.optString("mname");
                String id = item.optString("mid");
                kickItems.add(new KickItem(name, id, false));
            }

            listView.setAdapter(new DeviceAdapter());
            // Row 0 starts checked; ListView reflects check state on rows through DeviceItemView's
            // Checkable methods.
            listView.setItemChecked(0, true);

            cancelLoginBtn.setOnClickListener(new DialogDismissListener(this,
                    LoginActivity.this));
            kickBtn.setOnClickListener(new LoginClickListener(this,
                    LoginActivity.this, listView));

            setContentView(dialogLayout);
        }

        /**
         * One device entry: its display name and id from mlist.
         */
        final class KickItem {
            public String name;
            public String id;

            public KickItem(String name, String id, boolean isChecked) {
                super();
                this.name = name;
                this.id = id;
            }

        }

        /**
         * Adapts kickItems with item ids equal to positions. A reused convertView is rebound to
         * the item at its new position, so no row keeps stale text.
         */
        private final class DeviceAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return kickItems.size();
            }

            @Override
            public Object getItem(int position) {
                return kickItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                DeviceItemView deviceItemView;
                if (convertView == null) {
                    deviceItemView = new DeviceItemView(getContext());
                } else {
                    deviceItemView = (DeviceItemView) convertView;
                }
                KickItem item = kickItems.get(position);
                deviceItemView.bind(item);
                return deviceItemView;
            }

        }

        /**
         * Row view that inflates item_dialog_kick into itself and forwards the Checkable calls to
         * its CheckBox, so the ListView's checked position shows as the box state. bind only sets
         * the name text, and a null item leaves the row as it was.
         */
        private final class DeviceItemView extends RelativeLayout implements
                Checkable {

            private TextView deviceNameView;
            private CheckBox deviceCheckBox;

            public DeviceItemView(Context context) {
                super(context);
                initViews();

            }

            private void initViews() {
                View deviceView = View.inflate(getContext(),
                        R.layout.item_dialog_kick, null);
                deviceNameView = (TextView) deviceView
                        .findViewById(R.id.tv_device_dialog_kick);
                deviceCheckBox = (CheckBox) deviceView
                        .findViewById(R.id.rb_device_dialog_kick);
                addView(deviceView);
            }

            @Override
            public void setChecked(boolean checked) {
                deviceCheckBox.setChecked(checked);
            }

            @Override
            public boolean isChecked() {
                return deviceCheckBox.isChecked();
            }

            @Override
            public void toggle() {
                deviceCheckBox.toggle();
            }

            public void bind(KickItem item) {
                if (item != null) {
                    deviceNameView.setText(item.name);
                }

            }

        }
    }

    /**
     * 登陆成功后
     */
    protected void onLoginSuccess() {
        // Dismisses the progress dialog and shows the success toast. Every fromPage value,
        // including none, then ends in finish.
        dismissProgressDialog();
        ToastUtil.show(ModelApplication.mContext, R.drawable.toast_success, R.string.login_success);
        if (StringUtils.isNotEmpty(fromPage)) {
            if (SETTING_ACTIVITY_NAME.equals(fromPage)) {// 从设置界面进入
                finish();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * 保存用户信息，为离线登录做准备
     */
    final void saveUserInfo() {
        // Local records are keyed by PageExtra.getCourseId(). An existing record only gets its
        // password replaced, while a new one is inserted with userName and token. An empty
        // password or an encryption error stores an empty string.
        boolean hasRecord = accountManager.hasUser(PageExtra.getCourseId());// 查找是否已经有该用户的登陆记录
        String encryptePassword = "";
        if (StringUtils.isNotEmpty(password)) {
            try {
                encryptePassword = DesUtil.encrypt(password);// 将密码加密
            } catch (Exception e) {
                encryptePassword = "";
                e.printStackTrace();
            }
        }

        if (hasRecord) {// 更新用户密码
            accountManager.updatePassword(PageExtra.getCourseId(), encryptePassword);
        } else {// 增加用户
            accountManager.insertUser(PageExtra.getCourseId(), userName, encryptePassword, token);
        }

        // Runs after both branches, so the last login time is stamped with the current date for
        // new and existing records alike.
        accountManager.updateLastLoginTime(PageExtra.getCourseId(), TimeFormatter.format(new Date()));
    }

    /**
     * 当密码输入框获得焦点时，如果文本框文字不为空，则显示删除按钮 当密码输入框失去焦点时，删除按钮消失
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the password field is handled; focus changes on the name field, which is also
        // registered, fall to default and do nothing.
        switch (v.getId()) {
            //判断当前的已经获得焦点的输入框是那一个。
            case R.id.et_login_password:
                if (hasFocus) {//获得焦点的时候。失去焦点时，删除按钮正常会消失。保险。
                    //获取密码框中的数据
                    String passwordContent = passwordEdit.getText().toString();

                    // The delete icon follows the text at the moment focus arrives: shown for any
                    // non-empty text and hidden for empty text.
                    if (passwordContent != null && passwordContent.length() > 0) {
                        if (!passwordDeleteView.isShown()) {
                            passwordDeleteView.setVisibility(View.VISIBLE);
                        }
                    } else {//密码框中为空字符串
                        if (passwordDeleteView.isShown()) {
                            passwordDeleteView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    //无论密码是否有值，焦点丢失后都要隐藏删除按钮
                    if (passwordDeleteView.isShown()) {
                        passwordDeleteView.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed by returning true and closes with the same exit animation as the
            // title back button; other keys go to the base handler.
            case KeyEvent.KEYCODE_BACK:
                finish();
                this.overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
