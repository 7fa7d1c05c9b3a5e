/*
 * Stands in for the exam server's question bank: majors, subjects, chapters, points, questions,
 * papers, honor levels, courseware, ads, push messages and the app release, read once from the
 * seed file stubserver/catalogue.json on the class path, with the lookups the handlers need.
 */
package com.obdera.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
	static final Map<String, String> TYPE_NAMES = new LinkedHashMap<>();

	static {
		TYPE_NAMES.put("1", "单项选择题");
		TYPE_NAMES.put("2", "多项选择题");
		TYPE_NAMES.put("3", "判断题");
		TYPE_NAMES.put("4", "不定项选择题");
	}

	final JsonObject root;
	/** When the bank last changed: a client whose updateTime is later has everything. */
	final long updatedAt;
	final String updateTime;
	final List<JsonObject> majors = new ArrayList<>();
	/** courseID -> {courseID, courseName, examDate, majorID, majorName}. */
	final Map<String, JsonObject> subjects = new LinkedHashMap<>();
	final Map<String, JsonObject> chapters = new LinkedHashMap<>();
	/** pointID -> {pointID, pointName, pointLevel, chapterID, chapterName, courseID}. */
	final Map<String, JsonObject> points = new LinkedHashMap<>();
	/** questionID -> the question as the server sends it (sub-questions flattened after their parent). */
	final Map<String, JsonObject> questions = new LinkedHashMap<>();
	final Map<String, JsonObject> papers = new LinkedHashMap<>();

	Catalogue() {
		try (InputStream in = Catalogue.class.getResourceAsStream("/stubserver/catalogue.json")) {
			if (in == null) {
				throw new IllegalStateException("stubserver/catalogue.json is not on the class path");
			}
			root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		updateTime = str(root, "updateTime");
		updatedAt = Times.parse(updateTime);
		for (JsonObject major : objects(root, "majors")) {
			majors.add(major);
			for (JsonObject s : objects(major, "subjects")) {
				JsonObject subject = s.deepCopy();
				subject.addProperty("majorID", str(major, "majorID"));
				subject.addProperty("majorName", str(major, "majorName"));
				subjects.put(str(s, "courseID"), subject);
			}
		}
		for (JsonObject ch : objects(root, "chapters")) {
			chapters.put(str(ch, "chapterID"), ch);
			for (JsonObject pt : objects(ch, "points")) {
				JsonObject point = pt.deepCopy();
				point.addProperty("chapterID", str(ch, "chapterID"));
				point.addProperty("chapterName", str(ch, "chapterName"));
				point.addProperty("courseID", str(ch, "courseID"));
				points.put(str(pt, "pointID"), point);
			}
		}
		int seq = 0;
		for (JsonObject q : objects(root, "questions")) {
			JsonObject parent = addQuestion(q, null, ++seq);
			for (JsonObject sub : objects(q, "subs")) {
				addQuestion(sub, parent, ++seq);
			}
			parent.addProperty("subCount", objects(q, "subs").size());
		}
		for (JsonObject p : objects(root, "papers")) {
			papers.put(str(p, "paperViewID"), p);
		}
	}

	private JsonObject addQuestion(JsonObject src, JsonObject parent, int seq) {
		String pointId = parent != null ? firstPointId(parent) : str(src, "point");
		JsonObject point = points.get(pointId);
		JsonObject q = new JsonObject();
		q.addProperty("questionID", str(src, "id"));
		q.addProperty("parentID", parent == null ? "0" : str(parent, "questionID"));
		q.addProperty("flag", parent == null ? "0" : "1");
		q.addProperty("quesTypeID", str(src, "type"));
		q.addProperty("quesTypeName", TYPE_NAMES.get(str(src, "type")));
		q.addProperty("courseID", point == null ? "" : str(point, "courseID"));
		q.addProperty("chapterID", point == null ? "" : str(point, "chapterID"));
		JsonArray pts = new JsonArray();
		if (point != null) {
			JsonObject p = new JsonObject();
			p.addProperty("pointID", pointId);
			p.addProperty("pointName", str(point, "pointName"));
			pts.add(p);
		}
		q.add("points", pts);
		q.addProperty("content", str(src, "content"));
		JsonArray options = new JsonArray();
		List<String> texts = new ArrayList<>();
		for (JsonElement e : src.has("options") ? src.getAsJsonArray("options") : new JsonArray()) {
			texts.add(e.getAsString());
		}
		if ("3".equals(str(src, "type"))) {
			texts = Arrays.asList("正确", "错误");
		}
		for (int i = 0; i < texts.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("value", "3".equals(str(src, "type")) ? (i == 0 ? "Y" : "N") : String.valueOf((char) ('A' + i)));
			o.addProperty("content", texts.get(i));
			options.add(o);
		}
		q.add("options", options);
		q.addProperty("rightAnswer", str(src, "answer"));
		q.addProperty("analysis", str(src, "analysis"));
		q.addProperty("score", src.has("score") ? str(src, "score") : "1");
		q.addProperty("sequence", seq);
		q.addProperty("subCount", 0);
		questions.put(str(src, "id"), q);
		return q;
	}

	JsonObject section(String name) {
		JsonElement e = root.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	List<JsonObject> list(String name) {
		return objects(root, name);
	}

	List<JsonObject> chaptersOf(String courseId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : chapters.values()) {
			if (str(c, "courseID").equals(courseId)) {
				out.add(c);
			}
		}
		return out;
	}

	List<JsonObject> pointsOf(String courseId, String chapterId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : points.values()) {
			if ((courseId == null || str(p, "courseID").equals(courseId))
					&& (chapterId == null || str(p, "chapterID").equals(chapterId))) {
				out.add(p);
			}
		}
		return out;
	}

	List<JsonObject> questionsOf(String courseId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject q : questions.values()) {
			if (str(q, "courseID").equals(courseId)) {
				out.add(q);
			}
		}
		return out;
	}

	List<JsonObject> papersOf(String courseId, String type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : papers.values()) {
			if (str(p, "courseID").equals(courseId) && (type == null || str(p, "type").equals(type))) {
				out.add(p);
			}
		}
		return out;
	}

	static String firstPointId(JsonObject question) {
		JsonArray pts = question.getAsJsonArray("points");
		return pts.size() == 0 ? "" : str(pts.get(0).getAsJsonObject(), "pointID");
	}

	/** The questions of a paper that take answers (a parent question counts through its sub-questions). */
	List<String> answerableIds(JsonObject paper) {
		List<String> out = new ArrayList<>();
		for (JsonObject part : objects(paper, "parts")) {
			for (JsonElement id : part.getAsJsonArray("questionIDs")) {
				out.addAll(answerable(id.getAsString()));
			}
		}
		return out;
	}

	List<String> answerable(String questionId) {
		List<String> out = new ArrayList<>();
		JsonObject q = questions.get(questionId);
		if (q == null) {
			return out;
		}
		if (q.get("subCount").getAsInt() == 0) {
			out.add(questionId);
		}
		for (JsonObject sub : questions.values()) {
			if (str(sub, "parentID").equals(questionId)) {
				out.add(str(sub, "questionID"));
			}
		}
		return out;
	}

	/** Score of a question inside a paper (its part's score per question), or its own score. */
	double scoreOf(String questionId, JsonObject paper) {
		JsonObject q = questions.get(questionId);
		if (paper != null) {
			for (JsonObject part : objects(paper, "parts")) {
				for (JsonElement id : part.getAsJsonArray("questionIDs")) {
					if (answerable(id.getAsString()).contains(questionId)) {
						return num(str(part, "quesScore"));
					}
				}
			}
		}
		return q == null ? 0 : num(str(q, "score"));
	}

	double totalScore(JsonObject paper) {
		double total = 0;
		for (String id : answerableIds(paper)) {
			total += scoreOf(id, paper);
		}
		return total;
	}

	/** Whether the answer is the question's right answer (choice letters in any order, case and separators ignored). */
	boolean isRight(String questionId, String answer) {
		JsonObject q = questions.get(questionId);
		return q != null && !str(q, "rightAnswer").isEmpty()
				&& normalize(answer).equals(normalize(str(q, "rightAnswer")));
	}

	static String normalize(String answer) {
		if (answer == null) {
			return "";
		}
		char[] c = answer.toUpperCase().replaceAll("[^A-Z0-9]", "").toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static List<JsonObject> objects(JsonObject o, String name) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(name);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					out.add(x.getAsJsonObject());
				}
			}
		}
		return out;
	}
}
