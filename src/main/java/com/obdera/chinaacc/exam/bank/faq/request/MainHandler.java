/*
 * Passes each message's object to the owner's onPostExecute on the looper of the creating thread.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final AsyncLoader owner;

	MainHandler(AsyncLoader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.onPostExecute(msg.obj);
	}
}
