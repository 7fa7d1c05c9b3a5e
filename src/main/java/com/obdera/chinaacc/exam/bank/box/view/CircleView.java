/*
 * Draws a ring split into arcs whose sizes are proportional to the given values, starting at the
 * top and running clockwise. When no value is positive, it draws one full ring in the fourth
 * color.
 */
package com.obdera.chinaacc.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学习报告的掌握度环形图。setValues 的顺序：熟练掌握、未掌握、基本掌握、未练习（百分数），
 * 各段按所占比例画成圆环上的一段弧。
 */
public class CircleView extends View {

	private static final int[] COLORS = {
			Color.rgb(0x4C, 0xAF, 0x50), Color.rgb(0xF4, 0x43, 0x36),
			Color.rgb(0xFF, 0xC1, 0x07), Color.rgb(0xBD, 0xBD, 0xBD)};

	/**
	 * setValues copies the caller's array, so later changes to that array don't affect drawing.
	 */
	private float[] values = new float[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setValues(float[] values) {
		this.values = values == null ? new float[0] : values.clone();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float sum = 0;
		for (float v : values) {
			// Negative values count as zero here and in each sweep below, so they get no arc.
			sum += Math.max(0, v);
		}
		float size = Math.min(getWidth(), getHeight());
		// The stroke is an eighth of the smaller side, and the oval is inset by half a stroke so
		// the ring fits in a centered square. For example, a 200x160 view gives size 160, stroke
		// 20, and an oval from 30,10 to 170,150.
		float stroke = size / 8f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		oval.set((getWidth() - size) / 2f + stroke / 2f, (getHeight() - size) / 2f + stroke / 2f,
				(getWidth() + size) / 2f - stroke / 2f, (getHeight() + size) / 2f - stroke / 2f);
		if (sum <= 0) {
			paint.setColor(COLORS[3]);
			canvas.drawArc(oval, 0, 360, false, paint);
			return;
		}
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			float sweep = 360f * Math.max(0, values[i]) / sum;
			// Values past the fourth reuse the colors from the start.
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, false, paint);
			start += sweep;
		}
	}
}
