/*
 * Converts dp to pixels with the context's display metrics; for example, 10 dp becomes 20 px at
 * density 2.
 */
package com.obdera.chinaacc.exam.bank.box.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算。
 */
public class DimenUtil {

    private DimenUtil() {
    }

    /** dp 换算成当前屏幕的像素 */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
