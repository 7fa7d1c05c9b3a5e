package com.obdera.chinaacc.exam.bank.app.request;

import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;

class RequestHandler extends Handler {
	final AsyncRequest owner;
	final RequestQueue request;

	RequestHandler(AsyncRequest owner, RequestQueue request)
	{
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			owner.doRequest(request);
			break;

		default:
			break;
		}
	}
}
