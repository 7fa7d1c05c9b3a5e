/*
 * Adds nothing of its own; both constructors pass straight through to CommonContentView, so the
 * stem panel can come from a layout or from code.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 题干（文字与图片，含表格时用 WebView），即一个 CommonContentView。
 */
public class QuestionContentPanel extends CommonContentView {

    public QuestionContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionContentPanel(Context context) {
        super(context);
    }
}
