/*
 * Draws a score ring: a grey full circle, a blue arc starting at 12 o'clock whose sweep is
 * proportional to the value, and the score text centred inside. setPercent parses the string once
 * into a clamped float for the arc and keeps the raw string for the label, and onDraw reads both.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 学科页头部的成绩圆环：外圈按分数（满分 100）画出进度，中间写分数。
 */
public class CustomView extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private String percent = "0";
	/**
	 * The parsed score, clamped to 0..100 and used only for the arc's sweep.
	 */
	private float value;

	public CustomView(Context context) {
		this(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both rings use a 6dp stroke; at density 2 that is 12 px.
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.parseColor("#E0E0E0"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.parseColor("#2196F3"));
		textPaint.setColor(Color.parseColor("#2196F3"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	/** 分数（数字串）；不是数字时按 0 画 */
	public void setPercent(String percent) {
		this.percent = percent == null ? "0" : percent;
		try {
			// Clamping means "150" draws a full ring and "-5" an empty one, while the label still
			// shows the original string.
			value = Math.max(0f, Math.min(100f, Float.parseFloat(this.percent)));
		} catch (NumberFormatException e) {
			value = 0f;
		}
		// invalidate schedules a redraw so the new score appears without the caller asking for
		// one.
		invalidate();
	}

	public String getPercent() {
		return percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// The oval is inset by half the stroke so the stroke is not cut off at the edges; the ring
		// always sits in the top-left square of side min(width, height).
		oval.set(half, half, size - half, size - half);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// For the value 85 the sweep is 360 × 85 / 100 = 306 degrees, drawn clockwise from -90
		// (the top).
		canvas.drawArc(oval, -90, 360 * value / 100f, false, progressPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting half of ascent plus descent moves the baseline so the text is centred on the
		// ring's middle vertically, not just sitting on it.
		canvas.drawText(percent, size / 2, size / 2 - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
