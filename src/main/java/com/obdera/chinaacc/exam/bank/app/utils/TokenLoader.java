/*
 * Fetches the token off the main thread. load starts a new thread that runs TokenTask
 * synchronously, and the task reports through a Handler bound to the main looper, so the listener
 * always runs on the UI thread. A message with what 1 means success. Any other what goes to
 * onTokenError, with the message object as text.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.chinaacc.exam.bank.app.request.TokenTask;

/**
 * 取接口令牌（TokenTask：getToken.shtm，令牌与 ltime 存入 PageExtra），
 * 取到后回调 onTokenResult(1)，失败时回调 onTokenError(0, 提示)。
 * 之后的请求（考试类别、章节、知识点等）用这个令牌计算 pkey、发送 ltime。
 */
public class TokenLoader {

	private final Context context;
	private final TokenListener listener;

	public TokenLoader(Context context, TokenListener listener) {
		// Only the application context is kept, so the background thread never holds an Activity.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public void load() {
		final ResultHandler handler = new ResultHandler(listener);
		new Thread() {
			@Override
			public void run() {
				new TokenTask(context, handler).run();
			}
		}.start();
	}

	/** 在主线程把 TokenTask 的结果交给监听器 */
	private static final class ResultHandler extends Handler {
		final TokenListener listener;

		ResultHandler(TokenListener listener) {
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				listener.onTokenResult(1);
			} else {
				// A message without an object reports an empty string rather than null.
				listener.onTokenError(msg.what, msg.obj == null ? "" : msg.obj.toString());
			}
		}
	}

	public interface TokenListener {
		void onTokenResult(int result);

		void onTokenError(int code, String message);
	}
}
