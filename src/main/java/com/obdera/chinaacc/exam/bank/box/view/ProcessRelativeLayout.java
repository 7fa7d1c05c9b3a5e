/*
 * A RelativeLayout that fills a clamped 0 to 1 fraction of its width from the left, behind its
 * children.
 */
package com.obdera.chinaacc.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 知识点行：背景从左画出进度（0~1，如掌握度），其上是行内容。
 */
public class ProcessRelativeLayout extends RelativeLayout {

	private final Paint paint = new Paint();
	private float process;

	public ProcessRelativeLayout(Context context) {
		this(context, null);
	}

	public ProcessRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#1A2196F3"));
		// A ViewGroup skips onDraw by default; this line turns drawing back on so the fill
		// appears.
		setWillNotDraw(false);
	}

	/** 进度，0~1 */
	public void setProcess(float process) {
		this.process = Math.max(0f, Math.min(1f, process));
		invalidate();
	}

	public float getProcess() {
		return process;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is drawn in onDraw, before the children are dispatched, so the children appear
		// on top of it; for example, progress 0.25 on a 400 px row fills 100 px.
		canvas.drawRect(0, 0, getWidth() * process, getHeight(), paint);
		super.onDraw(canvas);
	}
}
