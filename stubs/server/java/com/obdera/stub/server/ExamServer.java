/*
 * Stands in for the app's exam server (member, question-bank, FAQ, analysis, push and update hosts):
 * a plain JDK HTTP server on a loopback port, started in-process by the tests and by the start
 * command. The app reaches it through its config keys (memberapi, courseapi, analysisapi, ...),
 * which hold this server's base URL. It routes by path; each handler group registers its paths.
 */
package com.obdera.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExamServer {
	interface Route {
		/** A reply: a Map or List (sent as JSON), a {@link Call.Raw}, or null for "no such thing" (404). */
		Object handle(Call call) throws Exception;
	}

	/**
	 * Endpoints whose app listeners renew the access token on code "101". A request to one of them that carries an
	 * ltime (the "longtime" issued with a token) that this server did not issue, or issued more than a day ago, gets
	 * "101". A request without ltime (no token fetched yet) is served as it is.
	 */
	private static final Set<String> TOKEN_CHECKED = new HashSet<>(Arrays.asList("getChapterList.shtm",
			"getMajorAndSubject.shtm", "getPointList.shtm", "getBasicsMessage.shtm", "getReprot.shtm",
			"getHonorInfo.shtm", "getPaperViewList.shtm", "getHistoryPaperList.shtm", "getKnowledgeSearch.shtm",
			"getErrorOrCollectQue.shtm", "getTestScoreCurrent.shtm", "getPaperUserAnswer.shtm", "saveErrorQue.shtm",
			"saveFavors.shtm", "cancelFavors.shtm", "getUserAllFav.shtm", "savePaperView.shtm",
			"getQuestionErrorRecord.shtm", "pointGetCwareInfo.shtm"));
	private static final long TOKEN_LIFE_MS = 86400 * 1000L;

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	final ServerState state;
	private final Map<String, Route> routes = new LinkedHashMap<>();
	/** The same routes by the last path segment, for a caller that puts an endpoint under another prefix. */
	private final Map<String, Route> byName = new LinkedHashMap<>();
	private final Map<String, Route> prefixes = new LinkedHashMap<>();
	/** Bodies sent as they are to the next call of an endpoint (by its last path segment), see answerOnce. */
	private final Map<String, String> onceBodies = new LinkedHashMap<>();

	private ExamServer(int port) throws IOException {
		state = new ServerState(new Catalogue());
		new MemberHandler(state).register(this);
		new StudyHandler(state).register(this);
		new PracticeHandler(state).register(this);
		new ErrorFavHandler(state).register(this);
		new DownloadHandler(state).register(this);
		new FaqHandler(state).register(this);
		new MiscHandler(state).register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts the server on 127.0.0.1 at the port (0 = any free port). */
	public static ExamServer start(int port) {
		try {
			return new ExamServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The last verify code "sent by SMS" to the phone (the stand-in has no SMS gateway), or null. */
	public String lastVerifyCode(String phone) {
		synchronized (state) {
			ServerState.Code c = state.codes.get(phone);
			return c == null ? null : c.code;
		}
	}

	/** Whether the user's favourites on the server hold the question. */
	public boolean isFavourite(String uid, String questionId) {
		synchronized (state) {
			return state.favourites.containsKey(uid) && state.favourites.get(uid).containsKey(questionId);
		}
	}

	/** The part (chapter, point, question, zPaper, mPaper) of the subject's bank changes now: later update checks flag it. */
	public void changeBank(String courseId, String part) {
		synchronized (state) {
			state.bankChanges.put(courseId + "/" + part, System.currentTimeMillis());
		}
	}

	/** The next call of the endpoint (e.g. "getKnowledgeSearch.shtm") gets this body as it is: "" or an error page. */
	public void answerOnce(String endpoint, String body) {
		synchronized (state) {
			onceBodies.put(endpoint, body);
		}
	}

	void route(String path, Route route) {
		if (path.endsWith("*")) {
			prefixes.put(path.substring(0, path.length() - 1), route);
			return;
		}
		routes.put(path, route);
		byName.putIfAbsent(path.substring(path.lastIndexOf('/') + 1), route);
	}

	private Route find(String path) {
		Route r = routes.get(path);
		if (r == null) {
			r = byName.get(path.substring(path.lastIndexOf('/') + 1));
		}
		for (Map.Entry<String, Route> e : prefixes.entrySet()) {
			if (r == null && path.startsWith(e.getKey())) {
				r = e.getValue();
			}
		}
		return r;
	}

	private boolean tokenExpired(Call call) {
		String ltime = call.params.get("ltime");
		if (ltime == null || ltime.isEmpty() || !TOKEN_CHECKED.contains(call.path.substring(call.path.lastIndexOf('/') + 1))) {
			return false;
		}
		for (Long issued : state.tokens.values()) {
			if (String.valueOf(issued).equals(ltime)) {
				return System.currentTimeMillis() - issued > TOKEN_LIFE_MS;
			}
		}
		return true;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object reply;
		int status = 200;
		try {
			Call call = new Call(this, ex);
			Route route = find(call.path);
			synchronized (state) {
				String once = onceBodies.remove(call.path.substring(call.path.lastIndexOf('/') + 1));
				if (once != null) {
					reply = Call.html(once);
				} else if (route != null && tokenExpired(call)) {
					reply = Call.obj("code", "101", "msg", "访问凭证已失效");
				} else {
					reply = route == null ? null : route.handle(call);
				}
			}
			if (reply == null) {
				status = 404;
				reply = Call.obj("code", "-404", "msg", "没有这个接口或资源：" + call.path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = Call.obj("code", "-500", "msg", "服务器异常：" + e);
		}
		byte[] body;
		String type;
		if (reply instanceof Call.Raw) {
			Call.Raw raw = (Call.Raw) reply;
			status = raw.status;
			body = raw.bytes;
			type = raw.type;
		} else {
			body = Call.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
