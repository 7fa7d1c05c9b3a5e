/*
 * Base for requests that can be started from any thread. execute creates a RequestHandler bound to
 * the calling thread's looper, then either calls doRequest directly or starts a TokenTask that is
 * given the handler. RequestHandler runs doRequest when it receives message 1. On a background
 * thread, execute prepares a looper and then blocks in it so the handler can receive messages.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;

@SuppressLint("HandlerLeak")
public abstract class AsyncRequest {
	public Context context;
	private boolean useThread;
	private boolean onMainThread;
	private Handler handler;
	
	public AsyncRequest(boolean useThread)
	{
		this.useThread = useThread;
	}

	public void execute(RequestQueue requestQueue)
	{
		if (Looper.getMainLooper() == Looper.myLooper())
		{
			onMainThread = true;
		}
		else
		{
			onMainThread = false;
			// Looper.prepare throws if this thread already has a looper, so execute can run at
			// most once per background thread.
			Looper.prepare();
		}
		handler = new RequestHandler(this, requestQueue);
		if (useThread)
		{
			new TokenTask(context, handler).start();
		}
		else
		{
			doRequest(requestQueue);
		}
		if (!onMainThread)
		{
			Looper.loop();
		}
	}

	public abstract void doRequest(RequestQueue requestQueue);

	public boolean handleRetryCode(String code)
	{
		if ("101".equals(code))
		{
			// code 101: start the token task again
			new TokenTask(context, handler).start();
			return true;
		}
		return false;
	}
}
