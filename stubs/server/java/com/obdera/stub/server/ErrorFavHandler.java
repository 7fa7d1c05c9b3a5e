/*
 * Stands in for the exam server's wrong-question book and favourites: it stores the wrong answers and
 * favourites the app uploads (encrypted paramValue) and answers the lists, the paged sync, the
 * per-chapter counts and the per-question error record from what was stored.
 */
package com.obdera.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;
import static com.obdera.stub.server.Catalogue.str;

final class ErrorFavHandler {
	/** Rows per page of getErrorOrFavQuesInfo (the app steps starRow by 100). */
	private static final int PAGE = 100;
	private final ServerState state;
	private final Catalogue cat;

	ErrorFavHandler(ServerState state) {
		this.state = state;
		this.cat = state.catalogue;
	}

	void register(ExamServer s) {
		s.route("/mobile/qzbank/version2.0/saveErrorQue.shtm", c -> save(c, "errors"));
		s.route("/mobile/qzbank/version2.0/saveFavors.shtm", c -> save(c, "favorites"));
		s.route("/mobile/qzbank/version2.0/cancelFavors.shtm", this::cancel);
		s.route("/mobile/qzbank/version2.0/getUserAllFav.shtm", this::allFavourites);
		s.route("/mobile/qzbank/version2.0/getErrorOrCollectQue.shtm", this::chapters);
		s.route("/mobile/qzbank/version2.0/getErrorOrFavQuesInfo.shtm", this::sync);
		s.route("/mobile/qzbank/version2.0/getQuestionErrorRecord.shtm", this::errorRecord);
	}

	/** The entries of {"errors":{"errors":[...]}} / {"favorites":{"favorites":[...]}} (or a bare array). */
	private static List<JsonObject> entries(Call c, String name) {
		JsonElement e = c.json(name);
		if (e != null && e.isJsonObject() && e.getAsJsonObject().has(name)) {
			e = e.getAsJsonObject().get(name);
		}
		JsonObject holder = new JsonObject();
		holder.add("x", e == null ? new com.google.gson.JsonArray() : e);
		return Catalogue.objects(holder, "x");
	}

	/** ErrorCollectTask save_erro / collect_ques: "1" with succQues, "0" refused (the codes its listener knows). */
	private Object save(Call c, String kind) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("0", "用户不存在");
		}
		List<Object> saved = new ArrayList<>();
		for (JsonObject item : entries(c, kind)) {
			String qid = str(item, "questionID");
			if (cat.questions.containsKey(qid)) {
				state.addMark("errors".equals(kind) ? state.errorBook : state.favourites, uid, qid,
						str(item, "chapterID"), str(item, "userAnswer"));
				saved.add(obj("questionID", qid));
			}
		}
		if (saved.isEmpty()) {
			return fail("0", "没有可保存的试题");
		}
		return obj("code", "1", "msg", "保存成功", "succQues", saved);
	}

	/** ErrorCollectTask cancel_collect_ques: removes the favourites, "1". */
	private Object cancel(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("0", "用户不存在");
		}
		Map<String, ServerState.Mark> favs = state.favourites.getOrDefault(uid, new LinkedHashMap<>());
		List<Object> removed = new ArrayList<>();
		for (JsonObject item : entries(c, "favorites")) {
			if (favs.remove(str(item, "questionID")) != null) {
				removed.add(obj("questionID", str(item, "questionID")));
			}
		}
		return obj("code", "1", "msg", "已取消收藏", "succQues", removed);
	}

	/** GetAllCollectQuesTask (userID, starIndex): favQuesList = the ids of all the user's favourites. */
	private Object allFavourites(Call c) {
		if (state.user(c.p("userID")) == null) {
			return fail("-1", "用户不存在");
		}
		List<String> ids = new ArrayList<>();
		for (ServerState.Mark m : state.marks(state.favourites, c.p("userID"), null)) {
			ids.add(m.questionId);
		}
		int from = Math.min(ids.size(), Math.max(0, c.intParam("starIndex", 0)));
		return obj("code", "1", "favQuesList", ids.subList(from, ids.size()));
	}

	/** box ErrorCollectTask (flag 1 errors / 2 favourites, courseID): the chapters and points that hold them. */
	private Object chapters(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		boolean errors = !"2".equals(c.p("flag"));
		Map<String, Map<String, Object>> byChapter = new LinkedHashMap<>();
		Map<String, Map<String, Object>> byPoint = new LinkedHashMap<>();
		for (ServerState.Mark m : state.marks(errors ? state.errorBook : state.favourites, uid, c.p("courseID"))) {
			JsonObject ch = cat.chapters.get(m.chapterId);
			Map<String, Object> chapter = byChapter.computeIfAbsent(m.chapterId, k -> obj("chapterID", k,
					"chapterName", str(ch, "chapterName"), "quesCount", 0, "pointList", new ArrayList<>()));
			chapter.put("quesCount", (Integer) chapter.get("quesCount") + 1);
			String pointId = Catalogue.firstPointId(cat.questions.get(m.questionId));
			Map<String, Object> point = byPoint.get(m.chapterId + "/" + pointId);
			if (point == null) {
				point = obj("pointID", pointId, "pointName", str(cat.points.get(pointId), "pointName"), "quesCount", 0);
				byPoint.put(m.chapterId + "/" + pointId, point);
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) chapter.get("pointList");
				list.add(point);
			}
			point.put("quesCount", (Integer) point.get("quesCount") + 1);
		}
		return obj("code", "1", errors ? "errorQueList" : "collectQueList", new ArrayList<>(byChapter.values()));
	}

	/**
	 * GetErrorCollectService (flag 1 errors / 0 favourites, courseID, updateTime, starRow): a page of 100 marks
	 * newer than updateTime; paramValue = encrypted {quesList:[...]}, or "" past the last page.
	 */
	private Object sync(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		long since = Times.parse(c.p("updateTime"));
		List<Object> rows = new ArrayList<>();
		for (ServerState.Mark m : state.marks("0".equals(c.p("flag")) ? state.favourites : state.errorBook, uid, c.p("courseID"))) {
			if (m.time > since) {
				String pointId = Catalogue.firstPointId(cat.questions.get(m.questionId));
				rows.add(obj("questionID", m.questionId, "courseID", m.courseId, "chapterID", m.chapterId,
						"chapterName", str(cat.chapters.get(m.chapterId), "chapterName"), "pointID", pointId,
						"pointName", str(cat.points.get(pointId), "pointName"), "userAnswer", m.userAnswer, "createTime", m.createTime));
			}
		}
		int start = Math.max(1, c.intParam("starRow", 1)) - 1;
		if (start >= rows.size()) {
			return obj("code", "1", "paramValue", "");
		}
		List<Object> page = rows.subList(start, Math.min(rows.size(), start + PAGE));
		String value = Call.GSON.toJson(obj("quesList", page, "starRow", start + 1, "endRow", start + page.size() + 1));
		return obj("code", "1", "paramValue", Crypto.encrypt(value));
	}

	/** QuestionErrorRecordTask (userID, questionID): paramValue = encrypted {questionErrors:[...]}, newest first. */
	private Object errorRecord(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		if (!cat.questions.containsKey(c.p("questionID"))) {
			return fail("-1", "没有这道题：" + c.p("questionID"));
		}
		List<Object> rows = new ArrayList<>();
		for (int i = state.errorLog.size() - 1; i >= 0; i--) {
			ServerState.Mark m = state.errorLog.get(i);
			if (m.uid.equals(uid) && m.questionId.equals(c.p("questionID"))) {
				rows.add(obj("questionID", m.questionId, "userAnswer", m.userAnswer, "createTime", m.createTime));
			}
		}
		return obj("code", "1", "msg", "", "paramValue", Crypto.encrypt(Call.GSON.toJson(obj("questionErrors", rows))));
	}
}
