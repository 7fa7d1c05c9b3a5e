/*
 * Backs a ViewPager with one fragment per MajorEntity, fetched through SubjectFragmentRegistry by
 * position and subject id. Each tab is labelled with the entity's course name. A null list gives
 * zero pages, so getItem and getPageTitle are then never reached.
 */
package com.obdera.chinaacc.exam.bank.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.fragment.SubjectFragmentRegistry;

import java.util.List;

/**
 * 主页面的学科分页：每个学科一页 SubjectFragment（按位置从 SubjectFragmentRegistry 取），标签为学科名。
 */
public class SubjectPagerAdapter extends FragmentPagerAdapter {

	private final List<MajorEntity> subjects;
	private final Context context;

	public SubjectPagerAdapter(FragmentManager fm, List<MajorEntity> subjects, Context context) {
		super(fm);
		this.subjects = subjects;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for this
		// position yet.
		return SubjectFragmentRegistry.getOrCreate(position, subjects.get(position).getSubjectId());
	}

	@Override
	public int getCount() {
		return subjects == null ? 0 : subjects.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return subjects.get(position).getCourseName();
	}
}
