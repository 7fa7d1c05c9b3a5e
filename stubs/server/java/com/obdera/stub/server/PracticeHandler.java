/*
 * Stands in for the exam server's practice records: it scores submitted answers (savePaperView) and
 * answers the history, the user's answers of a paper, the score trend, point mastery and the learning
 * report from what was submitted; it also keeps shared reports and serves the shared report page.
 */
package com.obdera.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.obdera.stub.server.Call.esc;
import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;
import static com.obdera.stub.server.Catalogue.str;

final class PracticeHandler {
	private final ServerState state;
	private final Catalogue cat;

	PracticeHandler(ServerState state) {
		this.state = state;
		this.cat = state.catalogue;
	}

	void register(ExamServer s) {
		s.route("/mobile/qzbank/version2.0/savePaperView.shtm", this::savePaper);
		s.route("/mobile/qzbank/version2.0/getPaperUserAnswer.shtm", this::paperAnswers);
		s.route("/mobile/qzbank/version2.0/getTestScoreCurrent.shtm", this::scoreTrend);
		s.route("/mobile/qzbank/version2.0/getHistoryPaperList.shtm", this::history);
		s.route("/mobile/qzbank/version2.0/getPointAdvanced.shtm", this::mastery);
		s.route("/mobile/qzbank/version2.0/getReprot.shtm", this::report);
		s.route("/mobile/qzbank/version3.1/saveReportParam.shtm", this::saveReport);
		s.route("/mobilewap/wap/qzbank/shareStudyReport.shtm", this::sharePage);
	}

	/**
	 * PaperSubmitTask: paramValue = {userID, courseID, quesitonHis:[{answers:[{questionID, userAnswer, questTime}],
	 * flag, paperViewID, spendTime, createTime}]}. Each submission is scored against the catalogue and stored;
	 * point practice (flag 0/2) gets pointScoreList, papers (flag 1/3/4) get paperScoreList.
	 */
	private Object savePaper(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		JsonElement his = c.json("quesitonHis");
		if (his == null || !his.isJsonArray()) {
			return fail("-1", "没有答题记录");
		}
		List<Object> pointScores = new ArrayList<>();
		List<Object> paperScores = new ArrayList<>();
		for (JsonElement e : his.getAsJsonArray()) {
			ServerState.Attempt a = score(uid, c.p("courseID"), e.getAsJsonObject());
			if (a == null) {
				continue;
			}
			if (a.isPaper()) {
				paperScores.add(obj("paperViewID", a.targetId, "paperScoreID", a.paperScoreId, "createTime", a.createTime,
						"lastScore", ServerState.fmt(a.userScore), "paperScore", ServerState.fmt(a.totalScore)));
				continue;
			}
			Set<String> touched = new LinkedHashSet<>();
			for (ServerState.Answer an : a.answers) {
				touched.add(Catalogue.firstPointId(cat.questions.get(an.questionId)));
			}
			Map<String, int[]> stats = state.pointStats(uid, a.courseId, Long.MAX_VALUE);
			List<Object> points = new ArrayList<>();
			for (String pointId : touched) {
				JsonObject p = cat.points.get(pointId);
				int[] s = stats.get(pointId);
				points.add(obj("pointID", pointId, "pointName", str(p, "pointName"), "degree", ServerState.degree(s),
						"pointLevel", str(p, "pointLevel"), "master", ServerState.fmt(ServerState.master(s))));
			}
			pointScores.add(obj("paperScoreID", a.paperScoreId, "pointList", points));
		}
		if (pointScores.isEmpty() && paperScores.isEmpty()) {
			return fail("-1", "没有可保存的答案");
		}
		Map<String, Object> reply = obj("code", "1", "msg", "保存成功");
		if (!pointScores.isEmpty()) {
			reply.put("pointScoreList", pointScores);
		}
		if (!paperScores.isEmpty()) {
			reply.put("paperScoreList", paperScores);
		}
		return reply;
	}

	private ServerState.Attempt score(String uid, String courseParam, JsonObject sub) {
		ServerState.Attempt a = new ServerState.Attempt();
		a.uid = uid;
		a.flag = str(sub, "flag").isEmpty() ? "0" : str(sub, "flag");
		a.targetId = str(sub, "paperViewID");
		JsonObject paper = a.isPaper() ? cat.papers.get(a.targetId) : null;
		for (JsonObject item : Catalogue.objects(sub, "answers")) {
			String qid = str(item, "questionID");
			JsonObject q = cat.questions.get(qid);
			if (q == null || q.get("subCount").getAsInt() > 0) {
				continue;
			}
			ServerState.Answer an = new ServerState.Answer();
			an.questionId = qid;
			an.userAnswer = str(item, "userAnswer");
			an.right = cat.isRight(qid, an.userAnswer);
			an.fullScore = cat.scoreOf(qid, paper);
			an.score = an.right ? an.fullScore : 0;
			an.questTime = Catalogue.num(str(item, "questTime"));
			a.answers.add(an);
		}
		if (a.answers.isEmpty()) {
			return null;
		}
		a.paperScoreId = state.newId();
		a.courseId = str(cat.questions.get(a.answers.get(0).questionId), "courseID");
		a.courseId = a.courseId.isEmpty() ? courseParam : a.courseId;
		a.time = System.currentTimeMillis();
		a.createTime = Times.parse(str(sub, "createTime")) > 0 ? str(sub, "createTime") : Times.format(a.time);
		a.spendTime = Catalogue.num(str(sub, "spendTime"));
		for (ServerState.Answer an : a.answers) {
			a.userScore += an.score;
			a.totalScore += an.fullScore;
			if (!an.right) {
				state.addMark(state.errorBook, uid, an.questionId, "", an.userAnswer);
			}
		}
		if (paper != null) {
			a.totalScore = cat.totalScore(paper);
		}
		state.attempts.add(a);
		return a;
	}

	private ServerState.Attempt attempt(String uid, String paperScoreId) {
		for (ServerState.Attempt a : state.attemptsOf(uid, null)) {
			if (a.paperScoreId.equals(paperScoreId)) {
				return a;
			}
		}
		return null;
	}

	/** ExamHistoryAnswerTask (userID, paperScoreID): papaerUserAnswerList and papaerScoreList[0]. */
	private Object paperAnswers(Call c) {
		if (state.user(c.p("userID")) == null) {
			return fail("-1", "用户不存在");
		}
		ServerState.Attempt a = attempt(c.p("userID"), c.p("paperScoreID"));
		if (a == null) {
			return fail("-1", "没有这次答题记录");
		}
		List<Object> answers = new ArrayList<>();
		for (ServerState.Answer an : a.answers) {
			answers.add(obj("questionID", an.questionId, "userAnswer", an.userAnswer, "isRight", an.right ? "1" : "0"));
		}
		return obj("code", "1", "papaerUserAnswerList", answers, "papaerScoreList", List.of(obj("paperScoreID", a.paperScoreId,
				"paperViewID", a.targetId, "lastScore", ServerState.fmt(a.userScore), "paperScore", ServerState.fmt(a.totalScore),
				"spendTime", ServerState.fmt(a.spendTime), "createTime", a.createTime)));
	}

	/** PaperScoreTendencyTask (userID, paperViewID): TestScoreList of the user's scores on that paper, oldest first. */
	private Object scoreTrend(Call c) {
		if (state.user(c.p("userID")) == null) {
			return fail("-1", "用户不存在");
		}
		List<Object> rows = new ArrayList<>();
		for (ServerState.Attempt a : state.attemptsOf(c.p("userID"), null)) {
			if (a.isPaper() && a.targetId.equals(c.p("paperViewID"))) {
				rows.add(obj("createtime", a.createTime, "lastScore", ServerState.fmt(a.userScore), "paperScoreID", a.paperScoreId));
			}
		}
		return obj("code", "1", "msg", "", "TestScoreList", rows);
	}

	/** HistoryPaperTask (userID, courseID, fromRow, toRow): historyPaperList of paper attempts, newest first. */
	private Object history(Call c) {
		if (state.user(c.p("userID")) == null) {
			return fail("-1", "用户不存在");
		}
		List<Object> rows = new ArrayList<>();
		List<ServerState.Attempt> all = state.attemptsOf(c.p("userID"), c.p("courseID"));
		for (int i = all.size() - 1; i >= 0; i--) {
			ServerState.Attempt a = all.get(i);
			if (a.isPaper()) {
				JsonObject paper = cat.papers.get(a.targetId);
				rows.add(obj("paperScoreID", a.paperScoreId, "paperViewID", a.targetId,
						"paperViewName", paper == null ? "智能模考" : str(paper, "paperViewName"),
						"paperScore", ServerState.fmt(a.totalScore), "lastScore", ServerState.fmt(a.userScore),
						"createTime", a.createTime, "spendTime", ServerState.fmt(a.spendTime)));
			}
		}
		int from = Math.max(0, c.intParam("fromRow", 0));
		int to = Math.min(rows.size(), Math.max(from, c.intParam("toRow", 50)));
		return obj("code", "1", "historyPaperList", from >= rows.size() ? new ArrayList<>() : rows.subList(from, to));
	}

	/** MasterTask (userID, courseID): pointAdvancedList of the points the user has practised. */
	private Object mastery(Call c) {
		if (state.user(c.p("userID")) == null) {
			return fail("-1", "用户不存在");
		}
		Map<String, int[]> stats = state.pointStats(c.p("userID"), c.p("courseID"), Long.MAX_VALUE);
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.pointsOf(c.p("courseID"), null)) {
			if (stats.containsKey(str(p, "pointID"))) {
				rows.add(StudyHandler.pointInfo(p, stats));
			}
		}
		return obj("code", "1", "pointAdvancedList", rows);
	}

	/** LearnReportTask (userID, courseID): the learning report computed from the user's submissions. */
	private Object report(Call c) {
		String uid = c.p("userID");
		String course = c.p("courseID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		if (!cat.subjects.containsKey(course)) {
			return fail("-1", "没有这个科目：" + course);
		}
		long now = System.currentTimeMillis();
		double score = state.estimatedScore(uid, course, Long.MAX_VALUE);
		int others = 0;
		int lower = 0;
		for (String other : state.users.keySet()) {
			if (!other.equals(uid) && !state.attemptsOf(other, course).isEmpty()) {
				others++;
				lower += state.estimatedScore(other, course, Long.MAX_VALUE) < score ? 1 : 0;
			}
		}
		Map<String, int[]> stats = state.pointStats(uid, course, Long.MAX_VALUE);
		int[] kinds = new int[4];
		List<JsonObject> points = cat.pointsOf(course, null);
		for (JsonObject p : points) {
			int[] s = stats.get(str(p, "pointID"));
			kinds[s == null ? 3 : "1".equals(ServerState.degree(s)) ? 0 : "0".equals(ServerState.degree(s)) ? 1 : 2]++;
		}
		Map<String, String> days = new LinkedHashMap<>();
		int done = 0;
		int right = 0;
		double learning = state.user(uid).studySeconds;
		double[] typeTime = new double[4];
		int[] typeCount = new int[4];
		List<ServerState.Attempt> attempts = state.attemptsOf(uid, course);
		for (int i = attempts.size() - 1; i >= 0; i--) {
			ServerState.Attempt a = attempts.get(i);
			String day = Times.day(a.time);
			if (!days.containsKey(day) && days.size() < 7) {
				days.put(day, ServerState.fmt(state.estimatedScore(uid, course, Times.startOfDay(a.time) + 86_399_999L)));
			}
			learning += a.spendTime;
			for (ServerState.Answer an : a.answers) {
				done++;
				right += an.right ? 1 : 0;
				int t = (int) Catalogue.num(str(cat.questions.get(an.questionId), "quesTypeID"));
				if (t >= 1 && t <= 3) {
					typeTime[t] += an.questTime;
					typeCount[t]++;
				}
			}
		}
		if (days.isEmpty()) {
			days.put(Times.day(now), "0");
		}
		List<Object> userscore = new ArrayList<>();
		for (Map.Entry<String, String> d : days.entrySet()) {
			userscore.add(obj("data", d.getKey(), "score", Double.parseDouble(d.getValue())));
		}
		return obj("code", "1", "courseID", course, "totalScore", ServerState.fmt(score),
				"scoreRank", (others == 0 ? 100 : Math.round(100.0 * lower / others)) + "%",
				"scoreChange", obj("lastScore", ServerState.fmt(state.estimatedScore(uid, course, Times.startOfDay(now) - 1)),
						"todayScore", ServerState.fmt(score)),
				"master", percent(kinds[0], points.size()), "basicMastery", percent(kinds[1], points.size()),
				"notMaster", percent(kinds[2], points.size()), "notPractice", percent(kinds[3], points.size()),
				"userscore", userscore, "cumurightPer", percent(right, done), "learningTime", (long) learning,
				"radiAvgSpendTime", avg(typeTime[1], typeCount[1]), "multiAvgSpendTime", avg(typeTime[2], typeCount[2]),
				"judgAvgSpendTime", avg(typeTime[3], typeCount[3]), "doneNum", done, "rightNum", right);
	}

	private static String percent(int part, int whole) {
		return (whole == 0 ? 0 : Math.round(100.0 * part / whole)) + "%";
	}

	private static double avg(double sum, int n) {
		return n == 0 ? 0 : Math.round(100 * sum / n) / 100.0;
	}

	/** ShareSaveRequest: paramValue (in the query) = the report of a practice; keeps it and answers shareID. */
	private Object saveReport(Call c) {
		String uid = c.p("userID");
		if (state.user(uid) == null || c.data.size() == 0) {
			return obj("code", "-1", "msg", state.user(uid) == null ? "用户不存在" : "报告为空", "shareID", "");
		}
		JsonObject report = c.data.deepCopy();
		for (String list : new String[] {"pointList", "answerList"}) {
			JsonElement e = c.json(list);
			if (e != null) {
				report.add(list, e);
			}
		}
		String shareId = state.newId();
		report.addProperty("shareID", shareId);
		report.addProperty("createTime", Times.now());
		state.reports.put(shareId, report);
		return obj("code", "1", "msg", "保存成功", "shareID", shareId);
	}

	/** The shared report page (ExamShareDialogFragment's link): by shareID, or the latest report of a uid. */
	private Object sharePage(Call c) {
		JsonObject r = state.reports.get(c.p("shareID"));
		if (r == null) {
			// the app's share link carries the uid as shareID: that user's latest report
			for (JsonObject x : state.reports.values()) {
				r = str(x, "userID").equals(c.p("shareID")) ? x : r;
			}
		}
		if (r == null) {
			return new Call.Raw(404, "text/html; charset=UTF-8",
					"<html><body>没有这份报告</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		StringBuilder rows = new StringBuilder();
		for (JsonObject p : Catalogue.objects(r, "pointList")) {
			rows.append("<tr><td>").append(esc(str(p, "pointName"))).append("</td><td>").append(esc(str(p, "beforeMaster")))
					.append("%</td><td>").append(esc(str(p, "afterMaster"))).append("%</td></tr>");
		}
		return Call.html("<html><head><meta charset=\"utf-8\"><title>学习报告</title></head><body><h3>学习报告</h3>"
				+ "<p>共做" + esc(str(r, "totalNum")) + "题，答对" + esc(str(r, "rightNum")) + "题，正确率" + esc(str(r, "correctRate"))
				+ "，用时" + esc(str(r, "useTime")) + "</p><table><tr><th>知识点</th><th>练习前</th><th>练习后</th></tr>" + rows
				+ "</table><p>" + esc(str(r, "createTime")) + "</p></body></html>");
	}
}
