package com.obdera.chinaacc.exam.bank.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.exam.html.ContentImageGetter;
import com.obdera.chinaacc.exam.bank.exam.listener.ExamBaseListener;

/**
 * 试题及选项类
 */
public class CommonContentView extends LinearLayout implements ExamBaseListener {

    private Html.ImageGetter imageGetter = new ContentImageGetter();
    private TextView questionText;
    private ExamWebView webView;
    private int margin;
    private Resources resources;

    /**
     * Only this constructor reads margin.
     */
    public CommonContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        margin = this.resources
                .getDimensionPixelOffset(R.dimen.common_magin);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonContentView(Context context) {
        super(context);
        initViews(context);
    }


    /***
     * 设置字体大小
     *
     * @param textSize 字体
     */
    @Override
    public void setTextSize(int textSize) {
        // Only one of questionText and webView is in use at a time. The TextView takes the size in
        // pixels with matching line spacing. The WebView gets the size divided by scaled
        // density, e.g. 42 at 3.0 gives 14.
        if (questionText != null) {
            float lineSpacing = DisplayUtils.getLineSpacing(textSize);
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            questionText.setLineSpacing(lineSpacing, 1.0f);
        } else if (webView != null) {
            int fontSize = (int) (textSize / DisplayUtils
                    .getScaledDensity(getContext()));
            webView.setFontSize(fontSize);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
        questionText = (TextView) findViewById(R.id.tv_question_content);
        questionText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色id
     */
    public void setTextColorValue(int color) {
        questionText.setTextColor(getContext().getResources()
                .getColor(color));
    }


    /***
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        setContent(content, null);
    }


    /***
     * 设置内容
     *
     * @param questionAndOptions 内容
     * @param questionOnly       前置内容，可为空
     */
    public void setContent(String questionAndOptions, String questionOnly) {
        // Content containing a table swaps the TextView for a WebView. Until content without a
        // table comes, questionText is null, so setTextSize takes the WebView branch and
        // setOnClickListener reaches only the layout.
        if (containsTable(questionAndOptions)) {
            // 有table元素，使用WebView显示内容
            removeAllViews();
            questionText = null;
            webView = new ExamWebView(getContext());
            String content;
            // When questionOnly is given, it is prepended to questionAndOptions. The TextView path
            // ignores it.
            if (questionOnly == null) {
                content = questionAndOptions;
            } else {
                content = questionOnly;
                content += questionAndOptions;
            }
            webView.loadHtml(null, content, "text/html", "UTF-8", null);
            addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            // After table content the WebView gives way to the TextView again.
            if (questionText == null) {
                removeAllViews();
                webView = null;
                initViews(getContext());
            }
            // Content with a span gets an indented blank div in front of it.
            if (questionAndOptions.contains("<span")) {
                questionText.setText(Html.fromHtml("<div style='text-indent:3.5em;'>&nbsp;</div>" + questionAndOptions, imageGetter, null));
            } else {
                questionText.setText(Html.fromHtml(questionAndOptions, imageGetter, null));
            }
        }
    }

    private boolean containsTable(String str) {
        // This is a case-sensitive substring check, so "<TABLE" does not match.
        return str.contains("<table");
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The listener is also set on the text view when it exists. The web view gets none.
        if (questionText != null) {
            questionText.setOnClickListener(listener);
        }
    }
}
