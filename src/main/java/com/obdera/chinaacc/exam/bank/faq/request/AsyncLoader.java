/*
 * Runs onPreExecute on the calling thread, doInBackground on a new WorkerThread, then
 * onPostExecute through handler, which is bound to the looper of the thread that built the loader.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.annotation.SuppressLint;
import android.os.Handler;

/**
 * 所有异步加载的任务，继承此类
 */
@SuppressLint("HandlerLeak")
public abstract class AsyncLoader<Params, Result> {
	public static final int WHAT_RESULT = 888;

	Handler handler = new MainHandler(this);

	public void execute(Params p) {
		onPreExecute();
		new WorkerThread(this, p).start();
	}

	/** 2在子线程中执行的方法 */
	public abstract Result doInBackground(Params p);

	/** 1 在主线程中执行的方法 */
	public abstract void onPreExecute();

	/** 3 在主线程中执行的方法 */
	public abstract void onPostExecute(Result r);

}
