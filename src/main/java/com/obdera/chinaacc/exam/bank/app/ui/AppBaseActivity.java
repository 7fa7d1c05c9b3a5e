/*
 * Base activity for the app. It applies the saved day or night theme before creation and holds a
 * screen wake lock while resumed if keep-screen-on is enabled. For a logged-in user it adds the
 * time spent between resume and pause to a stored study total. It also offers a loading dialog
 * fragment, a reusable progress dialog and a cross-fade for theme changes. The static foreground
 * flag it sets is read by the kick broadcast receiver.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.LoadingDialog;
import com.obdera.chinaacc.exam.bank.widget.changtheme.ThemeApplier;
import com.obdera.chinaacc.exam.bank.widget.loadingview.LoadingDiaFrg;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

public class AppBaseActivity extends BaseActivity {
    protected LoadingDiaFrg loadingDialog;
    private PowerManager.WakeLock wakeLock;
    public static final String WAKE_LOCK_TAG = "cdelBank";
    protected LoadingDialog progressDialog;
    /**
     * Records that onResume acquired the wake lock, so onPause releases only a lock that was
     * taken.
     */
    boolean wakeLockHeld = false;
    /**
     * This flag is static, so it is shared by all activities. It is true between any onResume and
     * the next onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme mode of 1 selects night, and any other value selects day. The theme is set
        // before super.onCreate so that views inflated later use it.
        int currentTheme = AppPreferences.getInstance().getThemeMode();
        if (currentTheme == 1) {
            setTheme(R.style.theme_night);
        } else {
            setTheme(R.style.theme_sun);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here. It is acquired in onResume.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
        super.onCreate(savedInstanceState);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDiaFrg();
        }
        // The fragment is reused, and the isAdded check stops it from being shown twice.
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "loadingdialog");
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (wakeLock != null && AppPreferences.getInstance().isKeepScreenOn()) {
            // With reference counting off, each resume can call acquire again, and a single
            // release in onPause still frees the lock.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
            wakeLockHeld = true;
        }
        if (PageExtra.isLoggedIn()) {
            long now = System.currentTimeMillis();
            // The start time is saved under the current study key. onPause reads it back to
            // measure the session.
            AppPreferences.getInstance().saveStudyStartTime(AppPreferences.getInstance().getStudyKey(), now);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        if (PageExtra.isLoggedIn()) {
            long now = System.currentTimeMillis();
            AppPreferences pref = AppPreferences.getInstance();
            long startTime = pref.getStudyStartTime(pref.getStudyKey());
            // A start time of 0 or less means no start was recorded, so nothing is added.
            if (startTime > 0) {
                // Milliseconds become whole seconds and the remainder is dropped. For example, a
                // start of 1,000,000 and a now of 1,065,500 give 65 seconds, which are added to
                // the stored total.
                long elapsed = (now - startTime) / 1000;
                long total = pref.getStudyTime(pref.getStudyKey()) + elapsed;
                pref.saveStudyTime(pref.getStudyKey(), total);
            }
        }
        // The lock is released only when a resume acquired it, so it is not held while the
        // activity is paused.
        if (wakeLock != null && wakeLockHeld) {
            wakeLock.release();
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected void cleanUp() {
    }

    /**
     * Cross-fades a theme change. A snapshot of the root is laid over it as a cover view, and the
     * cover fades to transparent over 400 ms. The listener receives the root, cover and bitmap for
     * the work after the animation. Below API 14 the theme is applied directly without animation.
     */
    @SuppressLint("NewApi")
    public void changTheme(View root) {
        if (Build.VERSION.SDK_INT >= 14) {
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache(true);
            // The bitmap is taken before the drawing cache is disabled, because disabling the
            // cache discards it.
            Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
            root.setDrawingCacheEnabled(false);
            // The cover can only be added when the root is a ViewGroup. Otherwise no animation
            // runs and the theme is not applied here.
            if (bitmap != null && root instanceof ViewGroup) {
                View cover = new View(getApplicationContext());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                cover.setBackgroundDrawable(bitmapDrawable);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) root).addView(cover, params);
                ThemeChangeAnimListener changeListener = new ThemeChangeAnimListener(this, root, cover, bitmap);
                cover.animate().alpha(0.f).setDuration(400).setListener(changeListener).start();
            }
        } else {
            ThemeApplier.apply(root, getTheme());
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the activity is removed from the application's activity manager
        // so it no longer lists a destroyed activity.
        super.onDestroy();
        ((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
    }

    /**
     * The dialog is built on the first call only. Later calls reuse it, so a different text or
     * cancelable flag passed later has no effect.
     */
    public void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, resId, android.R.style.Theme_Translucent_NoTitleBar);
        }
        // The dialog is not shown while the activity is finishing or while it is already showing.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, message, android.R.style.Theme_Translucent_NoTitleBar);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, resId, android.R.style.Theme_Translucent_NoTitleBar, cancelable);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, message, android.R.style.Theme_Translucent_NoTitleBar, cancelable);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever created or none is showing. Both cases do nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
