/*
 * Shared helpers for the box tests. logIn() writes the demo uid, subject 101 and major 1 into both
 * AppPreferences and PageExtra, so screens that read either one see the same logged-in state.
 * submission() builds the JSON for one answered paper or practice, and submit() and favourite()
 * post such data straight to the server as form bodies. post() fails the test unless the reply
 * contains code "1". drainWorker() blocks until the DownloadManager worker has run what was queued
 * before it.
 */
package com.obdera.chinaacc.exam.bank.box;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.stub.server.ExamServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The demo user logged in on subject 101 (major 1), and what that user sent the stand-in server. */
public final class BoxFixture {
	public static final String UID = "10000001";

	/**
	 * Holds only static helpers, so no instance is ever created.
	 */
	private BoxFixture() {
	}

	public static void logIn() {
		AppPreferences prefs = AppPreferences.getInstance();
		prefs.setUid(UID);
		prefs.saveSubjectId("101");
		prefs.setMajorId("1");
		PageExtra.setCourseId(UID);
		PageExtra.setSubjectId("101");
		PageExtra.setMajorId("1");
		PageExtra.setLoggedIn(true);
	}

	/** One submission (flag "1" paper / "0" point practice) with "questionID=answer" pairs. */
	public static String submission(String flag, String paperId, String... answers) {
		// The JSON is built by concatenation with no escaping, so ids and answers must contain no
		// quotes or backslashes; spendTime and questTime are always fixed at 60 and 20.
		StringBuilder sb = new StringBuilder("{\"flag\":\"" + flag + "\",\"paperViewID\":\"" + paperId
				+ "\",\"spendTime\":\"60\",\"answers\":[");
		for (int i = 0; i < answers.length; i++) {
			// Each pair splits on "=", so "300001=A" gives question "300001" with answer "A"; a
			// pair without "=" throws ArrayIndexOutOfBoundsException.
			String[] qa = answers[i].split("=");
			sb.append(i == 0 ? "" : ",").append("{\"questionID\":\"").append(qa[0]).append("\",\"userAnswer\":\"")
					.append(qa[1]).append("\",\"questTime\":\"20\"}");
		}
		return sb.append("]}").toString();
	}

	/** Sends the submissions to savePaperView as the app's PaperSubmitTask would. */
	public static void submit(ExamServer server, String... submissions) {
		post(server, "/mobile/qzbank/version2.0/savePaperView.shtm",
				"userID=" + UID + "&courseID=101&quesitonHis=" + enc("[" + String.join(",", submissions) + "]"));
	}

	public static void favourite(ExamServer server, String questionId, String chapterId) {
		post(server, "/mobile/qzbank/version2.0/saveFavors.shtm", "userID=" + UID + "&favorites="
				+ enc("[{\"questionID\":\"" + questionId + "\",\"chapterID\":\"" + chapterId + "\"}]"));
	}

	private static String enc(String s) {
		try {
			// The unsupported-encoding exception is an IOException, and UTF-8 is always supported,
			// so the catch is not expected to run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void post(ExamServer server, String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			// setDoOutput makes the connection send a request body, which by default means a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Opening the input stream sends the request and waits for the reply; an HTTP error
			// status makes it throw an IOException, which is rethrown unchecked.
			try (InputStream in = c.getInputStream()) {
				String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// Success is judged on the raw reply text containing "code":"1", with no JSON
				// parsing.
				if (!reply.contains("\"code\":\"1\"")) {
					throw new IllegalStateException(path + " refused: " + reply);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the box worker has run what was queued on it (the paper list is stored there). */
	public static void drainWorker() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The latch task is queued behind whatever is already on the worker, so its countdown
		// marks that earlier work as done when the worker runs tasks in order.
		DownloadManager.getInstance().execute(done::countDown);
		// Gives up after five seconds rather than hanging the test run.
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new IllegalStateException("box worker busy");
		}
	}
}
