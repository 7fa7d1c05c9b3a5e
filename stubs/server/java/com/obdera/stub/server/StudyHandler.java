/*
 * Stands in for the exam server's catalogue reads: majors and subjects, chapters and points with the
 * user's mastery, the exam count-down, honor levels, paper lists, the knowledge-point search, the
 * courseware recommended for points, and the training box's summary.
 */
package com.obdera.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;
import static com.obdera.stub.server.Catalogue.str;

final class StudyHandler {
	private final ServerState state;
	private final Catalogue cat;

	StudyHandler(ServerState state) {
		this.state = state;
		this.cat = state.catalogue;
	}

	void register(ExamServer s) {
		s.route("/mobile/qzbank/version2.0/getMajorAndSubject.shtm", this::majors);
		s.route("/mobile/qzbank/version2.0/getChapterList.shtm", this::chapters);
		s.route("/mobile/qzbank/version2.0/getPointList.shtm", this::points);
		s.route("/mobile/qzbank/version3.1/getCountDownAndQuesStat.shtm", this::countDown);
		s.route("/mobile/qzbank/version2.0/getHonorInfo.shtm", this::honors);
		s.route("/mobile/qzbank/version3.1/getHonorInfoNew.shtm", this::honorsNew);
		s.route("/mobile/qzbank/version2.0/getPaperViewList.shtm", this::papers);
		s.route("/mobile/qzbank/version2.0/getKnowledgeSearch.shtm", this::search);
		s.route("/mobile/qzbank/version2.0/pointGetCwareInfo.shtm", this::cwares);
		s.route("/mobile/qzbank/version2.0/getBasicsMessage.shtm", this::basics);
	}

	/** MajorRequest: majorAndSubjectList, one row per (major, subject). */
	private Object majors(Call c) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject s : cat.subjects.values()) {
			rows.add(obj("majorID", str(s, "majorID"), "majorName", str(s, "majorName"),
					"courseID", str(s, "courseID"), "courseName", str(s, "courseName")));
		}
		return obj("code", "1", "majorAndSubjectList", rows);
	}

	/** ChapterListRequest (courseID = subject, userID): chapter[], chapterPoint[], score = estimated score. */
	private Object chapters(Call c) {
		String course = c.p("courseID");
		if (!cat.subjects.containsKey(course)) {
			return fail("0", "没有这个科目：" + course);
		}
		List<Object> chapters = new ArrayList<>();
		List<Object> points = new ArrayList<>();
		for (JsonObject ch : cat.chaptersOf(course)) {
			List<JsonObject> pts = cat.pointsOf(null, str(ch, "chapterID"));
			chapters.add(obj("chapterID", str(ch, "chapterID"), "chapterName", str(ch, "chapterName"),
					"pointCount", String.valueOf(pts.size())));
			for (JsonObject p : pts) {
				points.add(obj("chapteID", str(ch, "chapterID"), "pointID", str(p, "pointID"), "pointName", str(p, "pointName")));
			}
		}
		String uid = c.p("userID");
		String score = state.user(uid) == null ? "0"
				: ServerState.fmt(state.estimatedScore(uid, course, Long.MAX_VALUE));
		return obj("code", "1", "courseID", course, "score", score, "chapter", chapters, "chapterPoint", points);
	}

	/** PointRequest (chapterID, userID): point[] with the user's mastery. */
	private Object points(Call c) {
		JsonObject ch = cat.chapters.get(c.p("chapterID"));
		if (ch == null) {
			return fail("0", "没有这个章节：" + c.p("chapterID"));
		}
		Map<String, int[]> stats = state.pointStats(c.p("userID"), str(ch, "courseID"), Long.MAX_VALUE);
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.pointsOf(null, str(ch, "chapterID"))) {
			rows.add(pointInfo(p, stats));
		}
		return obj("code", "1", "point", rows);
	}

	/** A point with the user's figures, as PointRequest, MasterTask and SearchRequest read it. */
	static Map<String, Object> pointInfo(JsonObject p, Map<String, int[]> stats) {
		int[] s = stats.get(str(p, "pointID"));
		return obj("pointID", str(p, "pointID"), "pointName", str(p, "pointName"), "chapteID", str(p, "chapterID"),
				"chapterID", str(p, "chapterID"), "chapterName", str(p, "chapterName"), "pointLevel", str(p, "pointLevel"),
				"degree", ServerState.degree(s), "master", ServerState.fmt(ServerState.master(s)),
				"pointQuesCount", String.valueOf(s == null ? 0 : s[0]), "pointRightcount", String.valueOf(s == null ? 0 : s[1]));
	}

	/** CountDownRequest: distanceTime = days to the subject's exam, weekExamCount = questions answered this week. */
	private Object countDown(Call c) {
		JsonObject subject = cat.subjects.get(c.p("courseID"));
		if (subject == null) {
			return fail("-1", "没有这个科目：" + c.p("courseID"));
		}
		long today = Times.startOfDay(System.currentTimeMillis());
		// the exam is held every year on the same date: once this year's has passed, count to next year's
		Calendar exam = Calendar.getInstance();
		exam.setTimeInMillis(Times.parse(str(subject, "examDate")));
		while (exam.getTimeInMillis() < today) {
			exam.add(Calendar.YEAR, 1);
		}
		long days = (exam.getTimeInMillis() - today) / 86_400_000L;
		Calendar monday = Calendar.getInstance();
		monday.setTimeInMillis(today);
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		int week = 0;
		for (ServerState.Attempt a : state.attemptsOf(c.p("userID"), c.p("courseID"))) {
			week += a.time >= monday.getTimeInMillis() ? a.answers.size() : 0;
		}
		return obj("code", "1", "distanceTime", String.valueOf(days), "weekExamCount", String.valueOf(week),
				"examDate", Times.day(exam.getTimeInMillis()));
	}

	/** HonorTask: honorList of the estimated-score levels (section "begin~end"). */
	private Object honors(Call c) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject h : Catalogue.objects(cat.section("honors"), "levels")) {
			rows.add(obj("honorID", str(h, "honorID"), "honorName", str(h, "honorName"),
					"section", str(h, "sectionBegin") + "~" + str(h, "sectionEnd"), "honorUrl", c.url(str(h, "honorUrl")),
					"honorInfo", str(h, "honorInfo"), "sectionBegin", h.get("sectionBegin").getAsInt(),
					"sectionEnd", h.get("sectionEnd").getAsInt()));
		}
		return obj("code", "1", "honorList", rows);
	}

	/** HonorInfoRequest: honorPointList (practice accuracy) and honorPaperList (paper score rate). */
	private Object honorsNew(Call c) {
		return obj("code", "1", "honorPointList", levels(c, "point"), "honorPaperList", levels(c, "paper"));
	}

	private List<Object> levels(Call c, String kind) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject h : Catalogue.objects(cat.section("honors"), kind)) {
			rows.add(obj("sectionBegin", h.get("sectionBegin").getAsInt(), "sectionEnd", h.get("sectionEnd").getAsInt(),
					"section", str(h, "sectionBegin") + "~" + str(h, "sectionEnd"), "honorNewID", str(h, "honorNewID"),
					"imageUrl", c.url(str(h, "imageUrl")), "imageText", str(h, "imageText")));
		}
		return rows;
	}

	/** PaperTask (flag 1 past papers / 2 mock papers, courseID): paper[] with the user's practice count. */
	private Object papers(Call c) {
		String course = c.p("courseID");
		if (!cat.subjects.containsKey(course)) {
			return obj("code", "-1", "msg", "没有这个科目：" + course, "imsg", "", "paper", new ArrayList<>());
		}
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.papersOf(course, c.p("flag").isEmpty() ? null : c.p("flag"))) {
			int practised = 0;
			for (ServerState.Attempt a : state.attemptsOf(c.p("userID"), course)) {
				practised += a.isPaper() && a.targetId.equals(str(p, "paperViewID")) ? 1 : 0;
			}
			rows.add(paperRow(cat, p, practised));
		}
		return obj("code", "1", "paper", rows);
	}

	static Map<String, Object> paperRow(Catalogue cat, JsonObject p, int practised) {
		return obj("paperViewID", str(p, "paperViewID"), "paperViewName", str(p, "paperViewName"),
				"totalScore", ServerState.fmt(cat.totalScore(p)), "contestTimeLimit", str(p, "contestTimeLimit"),
				"centerID", str(p, "centerID"), "paperYear", str(p, "paperYear"), "paperDifficult", str(p, "paperDifficult"),
				"practiceNum", String.valueOf(practised), "courseID", str(p, "courseID"), "flag", str(p, "type"));
	}

	/** SearchRequest (content, courseID): the subject's points whose name contains the keyword. */
	private Object search(Call c) {
		String word = c.p("content", "keyword").toLowerCase();
		if (word.isEmpty()) {
			return obj("code", "-1", "msg", "请输入搜索内容", "pointList", new ArrayList<>());
		}
		Map<String, int[]> stats = state.pointStats(c.p("userID"), c.p("courseID"), Long.MAX_VALUE);
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.pointsOf(c.p("courseID").isEmpty() ? null : c.p("courseID"), null)) {
			if (str(p, "pointName").toLowerCase().contains(word)) {
				rows.add(pointInfo(p, stats));
			}
		}
		return obj("code", "1", "pointList", rows);
	}

	/** CwareInfoTask (pointidStr, comma separated): cwareList of the courseware on those points. */
	private Object cwares(Call c) {
		List<String> ids = Arrays.asList(c.p("pointidStr", "pointID").split("[,;\\s]+"));
		if (c.p("pointidStr", "pointID").isEmpty()) {
			return fail("-1", "缺少知识点");
		}
		List<Object> rows = new ArrayList<>();
		for (JsonObject w : cat.list("cwares")) {
			if (ids.contains(str(w, "pointID"))) {
				JsonObject row = w.deepCopy();
				row.addProperty("cwareImg", c.url(str(w, "cwareImg")));
				rows.add(row);
			}
		}
		return obj("code", "1", "msg", "", "cwareList", rows);
	}

	/** BoxRequest (userID, courseID): the training box's counts for the subject. */
	private Object basics(Call c) {
		String uid = c.p("userID");
		String course = c.p("courseID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		if (!cat.subjects.containsKey(course)) {
			return fail("-1", "没有这个科目：" + course);
		}
		int done = 0;
		int right = 0;
		int papers = 0;
		for (ServerState.Attempt a : state.attemptsOf(uid, course)) {
			papers += a.isPaper() ? 1 : 0;
			for (ServerState.Answer an : a.answers) {
				done++;
				right += an.right ? 1 : 0;
			}
		}
		return obj("code", "1", "courseID", course, "courseName", str(cat.subjects.get(course), "courseName"),
				"doneNum", done, "rightNum", right, "rightRate", (done == 0 ? 0 : Math.round(100.0 * right / done)) + "%",
				"errorNum", state.marks(state.errorBook, uid, course).size(),
				"favNum", state.marks(state.favourites, uid, course).size(), "paperNum", papers,
				"score", ServerState.fmt(state.estimatedScore(uid, course, Long.MAX_VALUE)));
	}
}
