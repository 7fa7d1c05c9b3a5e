/*
 * Fills a list of exam categories from an inflated row layout and shows the check only on the row
 * whose index equals selectedPosition. setSelectedPosition only stores the index and does not
 * notify the list, so the caller must refresh the list (for example with notifyDataSetChanged)
 * before the rows redraw.
 */
package com.obdera.chinaacc.exam.bank.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;

import java.util.List;

/**
 * 考试类别列表：每行一个类别名，选中的一行显示勾。
 */
public class MajorAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MajorEntity> majors;
    /**
     * -1 matches no row, so no check is shown until a position is set.
     */
    private int selectedPosition = -1;

    public MajorAdapter(Context context, List<MajorEntity> majors) {
        this.inflater = LayoutInflater.from(context);
        this.majors = majors;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getView or getItem for it.
        return majors == null ? 0 : majors.size();
    }

    @Override
    public Object getItem(int position) {
        return majors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both the name and the check visibility are set on every call;
        // otherwise a reused row would keep another row's mark.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_major_select, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_major_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_major_selected);
        name.setText(majors.get(position).getName());
        // INVISIBLE rather than GONE keeps the check's space reserved in the row.
        check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
