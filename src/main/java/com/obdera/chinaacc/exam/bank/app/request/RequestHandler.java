/*
 * Handler that AsyncRequest.execute creates on the calling thread's looper. Message 1 runs the
 * owner's doRequest with the stored queue, and all other messages are ignored.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;

class RequestHandler extends Handler {
	final AsyncRequest owner;
	final RequestQueue queue;

	RequestHandler(AsyncRequest owner, RequestQueue queue)
	{
		this.owner = owner;
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			owner.doRequest(queue);
			break;

		default:
			break;
		}
	}
}
