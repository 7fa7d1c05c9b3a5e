/*
 * Builds each list row by hand as a section title followed by grid rows of five equally wide,
 * numbered cells colored by answer state. A tap is reported through the listener with the cell's
 * index across the whole card. A cell's index is its position in its section plus the item counts
 * of all earlier sections, so the numbers continue from one section to the next.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;

import java.util.ArrayList;

/**
 * 答题卡：每组（试卷的一个大题，练习时为全部题）一行，组名下是一格格题号。
 * 交卷前（committed 为 false）只分已做、未做；交卷后分对、错、未做。点一格报告它在整张卡上的序号（从 0 起）。
 */
public class AnswerCardAdapter extends BaseAdapter {
    /**
     * Number of cells per grid row; the padding loop in getView depends on it too.
     */
    private static final int COLUMNS = 5;
    static final int COLOR_UNDONE = Color.rgb(0xbb, 0xbb, 0xbb);
    static final int COLOR_DONE = Color.rgb(0x2c, 0x9c, 0xf0);
    static final int COLOR_RIGHT = Color.rgb(0x3c, 0xb3, 0x71);
    static final int COLOR_WRONG = Color.rgb(0xe5, 0x4d, 0x42);

    private final Context context;
    private final boolean isPaper;
    /**
     * Fixed at construction; it decides whether an answered cell shows plain done or right and
     * wrong.
     */
    private final boolean committed;
    private ArrayList<AnswerCardSection> sections;
    private final AnswerCardItemListener listener;

    public AnswerCardAdapter(Context context, boolean isPaper, boolean committed,
                             ArrayList<AnswerCardSection> sections, AnswerCardItemListener listener) {
        this.context = context;
        this.isPaper = isPaper;
        this.committed = committed;
        this.sections = sections;
        this.listener = listener;
    }

    public void setData(ArrayList<AnswerCardSection> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public AnswerCardSection getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and a fresh layout is built on every call.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 10, 20, 10);
        AnswerCardSection section = sections.get(position);
        TextView title = new TextView(context);
        title.setText(section.getTitle());
        layout.addView(title);
        int start = 0;
        // Computes the global offset; for example, with sections of 7 and 5 items the third
        // section starts at 12, so its first cell reads 13.
        for (int i = 0; i < position; i++) {
            start += sections.get(i).getItems().size();
        }
        LinearLayout row = null;
        for (int i = 0; i < section.getItems().size(); i++) {
            // A new row starts at every multiple of five, so row is always set before the first
            // addView.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            row.addView(cell(section.getItems().get(i), start + i),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row with empty weighted views so its cells keep the width of cells in full
        // rows; for example, 7 items leave 2 cells and add 3 spacers. Nothing is added when the
        // count is a multiple of five, including zero.
        for (int i = section.getItems().size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return layout;
    }

    private TextView cell(AnswerCardItem item, final int index) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(String.valueOf(index + 1));
        cell.setTag(index);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(colorOf(item.getAnswerState()));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the global position computed in getView, not the position within the
                // section.
                listener.onItemClick(index);
            }
        });
        return cell;
    }

    /** 格子的颜色：未做灰；交卷前做过的蓝；交卷后对的绿、错的红 */
    int colorOf(int state) {
        if (state == 0) {
            return COLOR_UNDONE;
        }
        if (!committed) {
            return COLOR_DONE;
        }
        // After commit, state 3 shows right and state 4 shows wrong; any other non-zero state
        // still shows as done.
        return state == 3 ? COLOR_RIGHT : state == 4 ? COLOR_WRONG : COLOR_DONE;
    }

    public interface AnswerCardItemListener {
        /** index：题在整张答题卡上的序号，从 0 起 */
        void onItemClick(int index);
    }
}
