/*
 * Copies the map's entries into parallel label and value lists at construction, then draws them
 * left to right as a polyline scaled to the view's current size. Values are scaled against the
 * largest one, so the highest score reaches the top of the plot area and zero sits at the bottom.
 * Later changes to the map do not reach the chart.
 */
package com.obdera.chinaacc.exam.bank.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷成绩走势：按时间先后把每次的得分连成折线，点上标出分数、下方标出时间。
 */
public class LineChartView extends View {
    /**
     * Labels and values share indices; the LinkedHashMap's iteration order decides the
     * left-to-right order.
     */
    private final List<String> labels = new ArrayList<String>();
    private final List<Float> values = new ArrayList<Float>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, LinkedHashMap<String, Float> data) {
        super(context);
        for (Map.Entry<String, Float> entry : data.entrySet()) {
            labels.add(entry.getKey());
            values.add(entry.getValue());
        }
        linePaint.setColor(Color.rgb(0x2c, 0x9c, 0xf0));
        linePaint.setStrokeWidth(4);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(24);
    }

    /** 走势里的分数，按时间先后 */
    public List<Float> getValues() {
        // Returns the live list, so callers that modify it change what the next draw shows.
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        float max = 0;
        for (float v : values) {
            max = Math.max(max, v);
        }
        // max starts at 0, so all-zero or negative scores leave it at 0, and it becomes 1 to avoid
        // dividing by zero.
        max = max <= 0 ? 1 : max;
        float pad = 40;
        float width = getWidth() - 2 * pad;
        // Keeps one pad at the top and two at the bottom, room for the labels drawn at getHeight()
        // - pad / 2.
        float height = getHeight() - 3 * pad;
        // With a single value step is 0 and the lone point sits at x = pad.
        float step = values.size() > 1 ? width / (values.size() - 1) : 0;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < values.size(); i++) {
            float x = pad + i * step;
            // Example: height 200, max 80 and value 40 give y = 40 + 200 * 0.5 = 140.
            float y = pad + height * (1 - values.get(i) / max);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, 6, linePaint);
            canvas.drawText(String.valueOf(values.get(i)), x, y - 10, textPaint);
            String label = labels.get(i);
            // Labels longer than ten characters show only the characters at indices 5 to 9.
            canvas.drawText(label.length() > 10 ? label.substring(5, 10) : label, x, getHeight() - pad / 2, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
