/*
 * Background thread that writes a chapter list into ChapterCache and does nothing when the list is
 * empty.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.obdera.chinaacc.exam.bank.app.db.ChapterCache;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

import java.util.List;

class ChapterListSaveThread extends Thread {
	final ChapterListRequest callback;
	final List chapters;

	ChapterListSaveThread(ChapterListRequest callback, List chapters)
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
			// The DownloadManager is paused for the length of the cache write and resumed
			// afterwards.
			DownloadManager.getInstance().pause();
			ChapterCache.getInstance().saveChapters(chapters);
			DownloadManager.getInstance().resume();
		}
	}
}
