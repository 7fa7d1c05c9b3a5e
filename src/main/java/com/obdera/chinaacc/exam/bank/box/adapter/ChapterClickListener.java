package com.obdera.chinaacc.exam.bank.box.adapter;

import android.view.View;

/**
 * Keeps only the group position from bind time. onClick looks the chapter up again, so that
 * position must still exist when tapped. Modes other than mistake, collect and practice do nothing.
 */
class ChapterClickListener implements View.OnClickListener{

	final int groupPosition;
	final ChapterExpandAdapter adapter;
	ChapterClickListener(final ChapterExpandAdapter adapter,final int groupPosition){
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}
	@Override
	public void onClick(View v) {
		if(ChapterExpandAdapter.MODE_MISTAKE.equals(adapter.mode)){
			adapter.startDoQuestion("from_mistake_chapter", adapter.getChapter(groupPosition).chapterID,"chapterId");
		}else if(ChapterExpandAdapter.MODE_COLLECT.equals(adapter.mode)){
			adapter.startDoQuestion("from_collect_chapter", adapter.getChapter(groupPosition).chapterID,"chapterId");
		}else if(ChapterExpandAdapter.MODE_PRACTICE.equals(adapter.mode)){
			adapter.startChapterPractice(adapter.getChapter(groupPosition).chapterID);
		}
	}

}
