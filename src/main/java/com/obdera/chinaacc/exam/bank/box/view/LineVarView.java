/*
 * Draws a polyline of scores, one point per label in insertion order, with a dot at each point,
 * the label below the chart and the score above the point. setData copies the map into two
 * parallel lists and redraws. onDraw spaces the points evenly across the width and maps 0 to 100
 * onto the plot height.
 */
package com.obdera.chinaacc.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习报告的分数折线：横轴为日期（按放入的顺序），纵轴为 0～100 分。
 */
public class LineVarView extends View {

	private final List<String> labels = new ArrayList<String>();
	private final List<Float> scores = new ArrayList<Float>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineVarView(Context context) {
		super(context);
	}

	public LineVarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineVarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(LinkedHashMap<String, Float> data) {
		labels.clear();
		scores.clear();
		if (data != null) {
			for (Map.Entry<String, Float> e : data.entrySet()) {
				labels.add(e.getKey());
				// A null score becomes 0, so drawing never unboxes null.
				scores.add(e.getValue() == null ? 0f : e.getValue());
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = scores.size();
		if (n == 0) {
			return;
		}
		// The text size is a twelfth of the height but at least 10 px, and every margin below is
		// derived from it.
		float textSize = Math.max(10, getHeight() / 12f);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		linePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		linePaint.setStrokeWidth(Math.max(2, getHeight() / 80f));
		float left = textSize;
		float right = getWidth() - textSize;
		float top = textSize * 1.5f;
		float bottom = getHeight() - textSize * 2;
		// With a single point the step would divide by zero, so that point is centered instead.
		// For example, width 600, text size 20 and four points give left 20, right 580 and a step
		// of 560/3.
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		float prevX = 0;
		float prevY = 0;
		for (int i = 0; i < n; i++) {
			// Only the plotted position is clamped to 0 to 100; the value printed above the point
			// is the raw score.
			float score = Math.max(0, Math.min(100, scores.get(i)));
			float x = n > 1 ? left + step * i : (left + right) / 2;
			float y = bottom - (bottom - top) * score / 100f;
			if (i > 0) {
				canvas.drawLine(prevX, prevY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
			String label = labels.get(i);
			canvas.drawText(label, x - textPaint.measureText(label) / 2, getHeight() - textSize / 2, textPaint);
			String value = String.valueOf(scores.get(i));
			canvas.drawText(value, x - textPaint.measureText(value) / 2, y - textSize / 2, textPaint);
			prevX = x;
			prevY = y;
		}
	}
}
