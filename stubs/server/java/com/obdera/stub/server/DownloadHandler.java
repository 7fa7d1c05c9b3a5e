/*
 * Stands in for the exam server's offline question-bank download: the update check and update list
 * per major, and the paged downloads of chapters, points, questions and papers (each page an
 * encrypted paramValue {<kind>List, endRow}; an empty list ends the download).
 */
package com.obdera.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;
import static com.obdera.stub.server.Catalogue.str;

final class DownloadHandler {
	private static final int PAGE = 20;
	private static final int PAPER_PAGE = 2;
	private static final String[] PARTS = {"chapter", "point", "question", "zPaper", "mPaper"};
	private final ServerState state;
	private final Catalogue cat;

	DownloadHandler(ServerState state) {
		this.state = state;
		this.cat = state.catalogue;
	}

	void register(ExamServer s) {
		s.route("/mobile/qzbank/version2.0/testingIsUpdate.shtm", this::checkUpdate);
		s.route("/mobile/qzbank/version2.0/getUpdateContent.shtm", this::updateList);
		s.route("/mobile/qzbank/version2.0/getChapterToDown.shtm", c -> page(c, "chapter", "chapterList", chapters(c.p("courseID")), PAGE));
		s.route("/mobile/qzbank/version2.0/getPointToDown.shtm", c -> page(c, "point", "pointList", points(c.p("courseID")), PAGE));
		s.route("/mobile/qzbank/version2.0/getQuestionToDown.shtm", c -> page(c, "question", "questionList", questions(c), PAGE));
		s.route("/mobile/qzbank/version2.0/getPaperToDown.shtm",
				c -> page(c, c.params.containsKey("mPaperflag") ? "mPaper" : "zPaper", "paperList", papers(c), PAPER_PAGE));
	}

	/** When the part of the subject's bank last changed: the seed time, or a later change (ExamServer.changeBank). */
	private long changedAt(String course, String part) {
		Long t = state.bankChanges.get(course + "/" + part);
		return t == null ? cat.updatedAt : Math.max(t, cat.updatedAt);
	}

	/** When any part of the subject's bank last changed. */
	private long changedAt(String course) {
		long t = cat.updatedAt;
		for (String part : PARTS) {
			t = Math.max(t, changedAt(course, part));
		}
		return t;
	}

	/**
	 * CheckUpdateTask (courseID, updateTime): "1" with the counts of the parts changed after updateTime (flag "1": load
	 * the part anew; unchanged parts are left out), "-2" up to date.
	 */
	private Object checkUpdate(Call c) {
		String course = c.p("courseID");
		if (!cat.subjects.containsKey(course)) {
			return fail("-1", "没有这个科目：" + course);
		}
		long since = Times.parse(c.p("updateTime"));
		if (changedAt(course) <= since) {
			return obj("code", "-2", "msg", "题库已是最新");
		}
		Map<String, Object> reply = obj("code", "1", "msg", "题库有更新", "updateTime", Times.format(changedAt(course)));
		if (changedAt(course, "chapter") > since) {
			reply.put("chapter", obj("chapterNum", cat.chaptersOf(course).size(), "chapterflag", "1"));
		}
		if (changedAt(course, "point") > since) {
			reply.put("point", obj("pointNum", cat.pointsOf(course, null).size(), "pointflag", "1"));
		}
		if (changedAt(course, "question") > since) {
			reply.put("question", obj("questionNum", cat.questionsOf(course).size(), "quesflag", "1"));
		}
		if (changedAt(course, "zPaper") > since) {
			reply.put("zPaper", obj("zPaperNum", cat.papersOf(course, "1").size(), "zPaperflag", "1"));
		}
		if (changedAt(course, "mPaper") > since) {
			reply.put("mPaper", obj("mPaperNum", cat.papersOf(course, "2").size(), "mPaperflag", "1"));
		}
		return reply;
	}

	/** DownloadListRequest (majorID, updateTime): updateContentList per subject, code "1"; "-2" nothing new. */
	private Object updateList(Call c) {
		List<Object> rows = new ArrayList<>();
		boolean known = false;
		boolean changed = false;
		for (JsonObject s : cat.subjects.values()) {
			if (str(s, "majorID").equals(c.p("majorID"))) {
				known = true;
				String course = str(s, "courseID");
				changed |= changedAt(course) > Times.parse(c.p("updateTime"));
				rows.add(obj("courseID", Integer.parseInt(course), "courseName", str(s, "courseName"), "createTime", Times.format(changedAt(course)),
						"updateContent", "共" + cat.chaptersOf(course).size() + "章、" + cat.pointsOf(course, null).size() + "个知识点、"
								+ cat.questionsOf(course).size() + "道试题、" + cat.papersOf(course, null).size() + "套试卷"));
			}
		}
		if (!known) {
			return obj("code", "-1", "msg", "没有这个专业：" + c.p("majorID"), "updateContentList", new ArrayList<>());
		}
		return changed ? obj("code", "1", "updateContentList", rows)
				: obj("code", "-2", "msg", "没有新内容", "updateContentList", new ArrayList<>());
	}

	/**
	 * One page from starRow (1-based) of the part, empty when the part did not change after updateTime: paramValue =
	 * encrypted {listName:[...], starRow, endRow = next starRow}.
	 */
	private Object page(Call c, String part, String listName, List<?> all, int size) {
		if (!cat.subjects.containsKey(c.p("courseID"))) {
			return fail("-1", "没有这个科目：" + c.p("courseID"));
		}
		int start = Math.max(1, c.intParam("starRow", 1));
		boolean changed = changedAt(c.p("courseID"), part) > Times.parse(c.p("updateTime"));
		List<?> rows = !changed || start > all.size() ? new ArrayList<>()
				: all.subList(start - 1, Math.min(all.size(), start - 1 + size));
		Map<String, Object> value = obj(listName, rows, "starRow", start, "endRow", start + rows.size(), "total", all.size());
		return obj("code", "1", "paramValue", Crypto.encrypt(Call.GSON.toJson(value)));
	}

	private List<Object> chapters(String course) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject ch : cat.chaptersOf(course)) {
			rows.add(obj("chapterID", str(ch, "chapterID"), "chapterName", str(ch, "chapterName"), "courseID", course,
					"pointCount", cat.pointsOf(null, str(ch, "chapterID")).size(), "sequence", rows.size() + 1));
		}
		return rows;
	}

	private List<Object> points(String course) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.pointsOf(course, null)) {
			rows.add(obj("pointID", str(p, "pointID"), "pointName", str(p, "pointName"), "pointLevel", str(p, "pointLevel"),
					"chapterID", str(p, "chapterID"), "courseID", course, "sequence", rows.size() + 1));
		}
		return rows;
	}

	/** The subject's questions, or only those of a pointID / chapterID / paperViewID when one is given. */
	private List<JsonObject> questions(Call c) {
		JsonObject paper = cat.papers.get(c.p("paperViewID"));
		if (paper != null) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject part : Catalogue.objects(paper, "parts")) {
				for (JsonElement id : part.getAsJsonArray("questionIDs")) {
					rows.add(cat.questions.get(id.getAsString()));
					for (String sub : cat.answerable(id.getAsString())) {
						if (!sub.equals(id.getAsString())) {
							rows.add(cat.questions.get(sub));
						}
					}
				}
			}
			return rows;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject q : cat.questionsOf(c.p("courseID"))) {
			if ((c.p("pointID").isEmpty() || Catalogue.firstPointId(q).equals(c.p("pointID")))
					&& (c.p("chapterID").isEmpty() || str(q, "chapterID").equals(c.p("chapterID")))) {
				rows.add(q);
			}
		}
		return rows;
	}

	/** PaperDownloadTask (zPaperflag: past papers, mPaperflag: mock papers): papers with their parts. */
	private List<Object> papers(Call c) {
		String type = c.params.containsKey("mPaperflag") ? "2" : c.params.containsKey("zPaperflag") ? "1" : null;
		List<Object> rows = new ArrayList<>();
		for (JsonObject p : cat.papersOf(c.p("courseID"), type)) {
			Map<String, Object> row = StudyHandler.paperRow(cat, p, 0);
			List<Object> parts = new ArrayList<>();
			for (JsonObject part : Catalogue.objects(p, "parts")) {
				int count = 0;
				for (JsonElement id : part.getAsJsonArray("questionIDs")) {
					count += cat.answerable(id.getAsString()).size();
				}
				parts.add(obj("partID", str(part, "partID"), "partName", str(part, "partName"), "quesTypeID", str(part, "quesTypeID"),
						"quesTypeName", Catalogue.TYPE_NAMES.get(str(part, "quesTypeID")), "quesScore", str(part, "quesScore"),
						"quesCount", count, "questionIDs", part.get("questionIDs")));
			}
			row.put("parts", parts);
			rows.add(row);
		}
		return rows;
	}
}
