// Stand-in for the UMeng social SDK class com.umeng.socialize.ShareAction (not served by any public
// registry). share() sends nothing: it keeps what it would send (ShareAction.getLastShared()) and reports
// the outcome to the callback: onError when the platform has no keys in PlatformConfig, onCancel when a
// test called cancelNext() (the user backing out of the platform's screen), else onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static ShareAction lastShared;
    private static boolean cancelNext;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title, text, targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.d("ShareAction", platform + " title=" + title + " text=" + text + " url=" + targetUrl);
        lastShared = this;
        boolean cancelled = cancelNext;
        cancelNext = false;
        if (callback == null) {
            return;
        }
        if (platform == null || !PlatformConfig.isConfigured(platform)) {
            callback.onError(platform, new IllegalStateException("no app key for " + platform));
        } else if (cancelled) {
            callback.onCancel(platform);
        } else {
            callback.onResult(platform);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    public UMShareListener getCallback() {
        return callback;
    }

    /** The last ShareAction that share() was called on, or null (stand-in only). */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    /** Makes the next share() report onCancel, as when the user backs out (stand-in only). */
    public static void cancelNext() {
        cancelNext = true;
    }
}
