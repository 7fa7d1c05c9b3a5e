/*
 * Background thread that replaces the chapter points for a list of chapters in ChapterCache and
 * does nothing when the list is empty.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.obdera.chinaacc.exam.bank.app.db.ChapterCache;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

import java.util.List;

class ChapterListUpdateThread extends Thread {
	final ChapterListRequest callback;
	final List chapters;

	ChapterListUpdateThread(ChapterListRequest callback, List chapters)
	{
		super();
		this.callback = callback;
		this.chapters = chapters;
	}

	@Override
	public void run()
	{
		if (!chapters.isEmpty())
		{
			DownloadManager.getInstance().pause();
			// Points are deleted before they are added again, and downloads stay paused across
			// both steps.
			ChapterCache.getInstance().deleteChapterPoints(chapters);
			ChapterCache.getInstance().addChapterPoints(chapters);
			DownloadManager.getInstance().resume();
		}
	}
}
