/*
 * Shows a short toast in the middle of the screen with a platform icon above a line of white text
 * on a see-through black panel, all built in code.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 分享结果的提示：平台图标加一句话，显示在屏幕中间。
 */
public class ShareToast {

    public void show(Context context, int iconRes, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        // An ARGB value: alpha 0xCC over black gives the panel its partly see-through background.
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(message);
        layout.addView(icon);
        layout.addView(text);
        // The toast takes the application context, while its views are built with the caller's
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Gravity CENTER with zero offsets places the toast in the middle of the screen, not at
        // its default place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
