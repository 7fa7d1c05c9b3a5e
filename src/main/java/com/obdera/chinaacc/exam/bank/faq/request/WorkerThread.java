/*
 * Runs doInBackground off the calling thread, then posts its result as a WHAT_RESULT message to
 * the owner's handler for onPostExecute.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

class  WorkerThread extends Thread {
	
	final AsyncLoader owner;
	final Object input;

	WorkerThread(AsyncLoader owner, Object input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void run() {
		Object result = owner.doInBackground(input);
		owner.handler.sendMessage(owner.handler.obtainMessage(
				AsyncLoader.WHAT_RESULT, result));
	}
}
