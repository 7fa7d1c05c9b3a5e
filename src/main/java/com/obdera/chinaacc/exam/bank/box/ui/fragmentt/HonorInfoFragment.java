/*
 * Shows every honor level with its icon, name, score range and description, and highlights the
 * level that the stored total score falls in. initViews finds the title bar and the list, and
 * initData attaches the back handler and an inner adapter. initArgs then loads the levels and
 * works out the current level, and it needs the adapter that initData set because it calls
 * notifyDataSetChanged on it. The adapter reads the honors list and currentHonorId directly, so
 * both must be filled before the list draws its rows.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉等级说明：学习报告里点等级图标后打开，列出各等级的分数段与说明，标出当前分数所在的一级。
 */
public class HonorInfoFragment extends BaseFragment implements View.OnClickListener {

	private ImageView titleLeft;
	private TextView titleView;
	private ListView listView;
	/**
	 * initArgs fills this list in place, so the adapter always reads the same list object.
	 */
	private List<HornorBean> honors = new ArrayList<HornorBean>();
	/**
	 * Id of the level that matches the total score, or null when the score can't be parsed or
	 * matches no level; in that case no row is shown as selected.
	 */
	private String currentHonorId;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_honor_info, null);
	}

	@Override
	public void initViews() {
		titleLeft = (ImageView) findView(R.id.public_title_left);
		titleView = (TextView) findView(R.id.public_title);
		titleView.setText(getString(R.string.honor_title));
		listView = (ListView) findView(R.id.lv);
	}

	@Override
	public void initData() {
		titleLeft.setOnClickListener(this);
		listView.setAdapter(new HonorAdapter());
	}

	@Override
	public void initArgs() {
		honors.clear();
		honors.addAll(HonorManager.getInstance().getHonors());
		String score = AppPreferences.getInstance().getTotalScore(AppPreferences.getInstance().getMajorId(),
				AppPreferences.getInstance().getUid());
		// The score is stored as a string, and parseFloat throws on null or non-numeric text; the
		// catch turns any failure into having no current level.
		try {
			HornorBean current = HonorManager.getInstance().getHonor(Float.parseFloat(score));
			currentHonorId = current == null ? null : current.honorID;
		} catch (Exception e) {
			currentHonorId = null;
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view that uses this listener; it pops this fragment off the
		// back stack.
		getSupportManager().popBackStack();
	}

	@Override
	public void releaseResources() {
	}

	private class HonorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return honors.size();
		}

		@Override
		public Object getItem(int position) {
			return honors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row the list passes back is reused, and every field below is set again for it.
				convertView = View.inflate(activity, R.layout.item_honor_info, null);
			}
			HornorBean honor = honors.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_rank);
			ImageLoader.getInstance().displayImage(honor.honorUrl, icon);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(honor.honorName);
			((TextView) convertView.findViewById(R.id.tv_section)).setText(honor.section);
			((TextView) convertView.findViewById(R.id.tv_info)).setText(honor.honorInfo);
			// The selected state is set on every bind, both to true and to false, so a recycled
			// row can't keep the highlight of an earlier level.
			convertView.setSelected(honor.honorID != null && honor.honorID.equals(currentHonorId));
			return convertView;
		}
	}
}
