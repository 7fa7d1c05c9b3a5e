/*
 * Shows a bottom dialog that shares a practice report to one of four social targets through the
 * UMShareAPI and ShareAction library. The caller passes reportData to the constructor; onAttach
 * keeps the activity, onCreateDialog inflates the layout, and onActivityCreated binds the four
 * target layouts and builds the share title from the count and rightCount entries. A click checks
 * that the network is available, then shareTo sends the title, text, launcher icon and a signed
 * report URL from buildShareUrl, and ExamShareResultListener receives the outcome.
 * onActivityResult forwards results back to UMShareAPI, and each dismissal is reported to the
 * ShareDismissListener.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享练习结果的Dialog
 */
@SuppressLint("ValidFragment")
public class ExamShareDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private Resources resources;
    /**
     * Report counts read in onActivityCreated, which expects the keys count and rightCount.
     */
    private Map<String, String> reportData;
    private TextView titleView;
    private LinearLayout circleOfFriendsLayout, wechatFriendLayout, qqZoneLayout, qqFriendLayout;
    ExamShareDialogFragment.ShareDismissListener listener;
    private int iconResId = R.drawable.icon_new;
    /**
     * shareTitle and shareText are overwritten in onActivityCreated before the target layouts get
     * their click listeners, so shareTo never sends the initializer values.
     */
    private String shareHeader, shareTitle = "123", shareText = "456", shareUrl = "http://www.baidu.com", weixinAppId;
    private List<Map<String, String>> shareRecords;

    /**
     * Returns this for chaining; the listener must be set before the dialog can be dismissed,
     * because onDismiss calls it without a null check.
     */
    public ExamShareDialogFragment setListener(ExamShareDialogFragment.ShareDismissListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 对话框监听
     */
    public interface ShareDismissListener {
        void onDismissed();
    }
    @SuppressLint("ValidFragment")
    public ExamShareDialogFragment(Map<String, String> reportData) {
        this.reportData = reportData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is taken from getActivity() rather than from the activity parameter.
        this.context = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置dialog宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including a touch outside the dialog, which
        // setCanceledOnTouchOutside allows.
        listener.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // start making dialog
        rootView = View.inflate(context, R.layout.share_dialog, null);
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // The window is offset to x 0 and to y equal to the second value returned by
        // DisplayUtils.getScreenSize.
        int[] dm = DisplayUtils.getScreenSize(context);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = dm[1];
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on every resume, replacing the key listener from any earlier resume.
        getDialog().setOnKeyListener(new ExamShareKeyListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = getResources();// Resources
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        circleOfFriendsLayout = (LinearLayout) rootView.findViewById(R.id.wechat_circle_of_friends);
        wechatFriendLayout = (LinearLayout) rootView.findViewById(R.id.wechat_friend);
        qqFriendLayout = (LinearLayout) rootView.findViewById(R.id.qq_friend);
        qqZoneLayout = (LinearLayout) rootView.findViewById(R.id.qq_zone);
        shareHeader = "分享到";
        weixinAppId = ConfigManager.getInstance().getProperties().getProperty("weixinappid");
        titleView.setText(shareHeader);
        // With count 20 and rightCount 15 the title is the app name followed by
        // ，考试大杀器！我练习20道，答对15道，不服来战！; if get returns null, Java string concatenation inserts the
        // text null.
        shareTitle = getResources().getString(R.string.app_name)
                +"，考试大杀器！我练习"+reportData.get("count")
                +"道，答对"+reportData.get("rightCount")
                +"道，不服来战！";
        shareText = "精选题库，个性化练习，助你快速提高！\n历年全真考题，大数据预测模拟试题，帮你通过考试！";
        // Listeners are bound last, once the title and text are ready.
        circleOfFriendsLayout.setOnClickListener(this);
        wechatFriendLayout.setOnClickListener(this);
        qqFriendLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each target repeats the same check: without a network a toast is shown and nothing is
        // shared, and an id not listed here does nothing.
        switch (v.getId()) {

            case R.id.wechat_circle_of_friends: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    ToastUtils.showToast(context,"网络不可用");
                }
                break;
            }
            case R.id.wechat_friend: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtils.showToast(context,"网络不可用");
                }
                break;
            }
            case R.id.qq_friend: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.QQ);
                } else {
                    ToastUtils.showToast(context,"网络不可用");
                }
                break;
            }
            case R.id.qq_zone: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.QZONE);
                } else {
                    ToastUtils.showToast(context,"网络不可用");
                }
                break;
            }
        }
    }

    /**
     * 分享具体实现
     */
    private void shareTo(SHARE_MEDIA platform) {
        // The launcher icon is decoded again from resources on each share.
        UMImage image = new UMImage(context,
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher));
        // ShareAction is started from getActivity(); its result comes back through shareListener
        // and through onActivityResult below.
        new ShareAction(getActivity())
                .setPlatform(platform)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(buildShareUrl())
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    private String buildShareUrl() {
        // The URL is a fixed path on ServerConfig's base URL plus platformSource, time, pkey,
        // version and, when the uid is known, shareID.
        Map<String, String> encryptParamMap = new HashMap<>();
        String url = ServerConfig.getBaseUrl() + "/mobilewap/wap/qzbank/shareStudyReport.shtm";
        String time = DateUtil.formatDate(new Date());
        String version = AppInfoUtils.getVersionName(context);
        String userId = AppPreferences.getInstance().getUid();
        // pkey is HashUtils.hash of the uid, the literal 1, the version, the time and
        // ServerConfig's sign key, joined in that order; the 1 equals the platformSource value,
        // and time is computed once, so the hashed value and the sent parameter are the same.
        String pkey = HashUtils.hash(userId + "1" + version + time + ServerConfig.getSignKey());
        encryptParamMap.put("platformSource", "1");
        encryptParamMap.put("time", time);
        encryptParamMap.put("pkey", pkey);
        encryptParamMap.put("version", version);

        // An empty uid shows a toast, but the URL is still built and returned, just without
        // shareID.
        if (StringUtils.isNotEmpty(userId)) {
            encryptParamMap.put("shareID", userId);
        } else {
            ToastUtils.showToast(context,"参数不正确，请稍后再试");
        }
        Logger.info("ExamShareDialogFragment", userId);
        String endUrl = DisplayUtils.buildUrl(url, encryptParamMap);
        Logger.info("ExamShareDialogFragment", endUrl);
        return endUrl;
    }

    /**
     * Created in a field initializer with this fragment, so it already exists before any click can
     * reach shareTo.
     */
    private UMShareListener shareListener = new ExamShareResultListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, tied to the same getActivity() the ShareAction was
        // started from.
        UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);
    }
}
