/*
 * Draws a horizontal mastery bar: a grey rounded track, a green fill over the given percentage of
 * it, and the percentage text on the right. Every size comes from the view's height, so the look
 * scales with the layout.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 掌握度进度条：灰色底条上按百分比画出绿色部分，右侧写出百分数。
 */
public class RateView extends View {

	/**
	 * Always 0..100, because setPercenter clamps every value it stores.
	 */
	private int percent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RateView(Context context) {
		super(context);
	}

	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 百分数，超出 0～100 的取边界值 */
	public void setPercenter(int percent) {
		// 130 is stored as 100 and -4 as 0; the content description gives accessibility services
		// the same text the bar shows.
		this.percent = Math.max(0, Math.min(100, percent));
		setContentDescription(this.percent + "%");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text is 80% of the view height; a 20 px view uses 16 px text.
		float textSize = getHeight() * 0.8f;
		paint.setTextSize(textSize);
		String text = percent + "%";
		// Space is always reserved for the widest label, "100%", so the track keeps the same
		// length whatever the current value.
		float textWidth = paint.measureText("100%");
		// A gap of half the height is left between track and text, and the width never goes below
		// zero in very narrow views.
		float barWidth = Math.max(0, getWidth() - textWidth - getHeight() / 2f);
		float radius = getHeight() / 4f;
		// The track spans the middle half of the height, and a corner radius of a quarter height
		// gives fully round ends.
		rect.set(0, getHeight() / 4f, barWidth, getHeight() * 3 / 4f);
		paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The fill reuses the track rectangle with a shorter right edge: at 40% on a 200 px track
		// it ends at 80 px.
		rect.right = barWidth * percent / 100f;
		paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.DKGRAY);
		// The text starts at the reserved column, left-aligned under the default paint alignment,
		// and the baseline is lifted by half the descent to sit roughly centred.
		canvas.drawText(text, getWidth() - textWidth, getHeight() - (getHeight() - textSize) / 2f - paint.descent() / 2f, paint);
	}
}
