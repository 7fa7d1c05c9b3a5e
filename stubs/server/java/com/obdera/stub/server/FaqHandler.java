/*
 * Stands in for the exam server's FAQ (答疑) service and picture upload: users' questions are stored
 * and listed back; uploaded pictures (avatar, FAQ attachments) are stored and served at the URL the
 * upload answers.
 */
package com.obdera.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;

final class FaqHandler {
	private final ServerState state;

	FaqHandler(ServerState state) {
		this.state = state;
	}

	void register(ExamServer s) {
		s.route("/mobile/qzbank/version2.0/faq/getQueListByUid.shtm", this::list);
		s.route("/mobile/qzbank/version2.0/faq/saveFaq.shtm", c -> save(c, false));
		s.route("/mobile/qzbank/version2.0/faq/saveQuestionFaq.shtm", c -> save(c, true));
		s.route("/mobile/classroom/faq/getPictureUrl.shtm", this::upload);
		s.route("/upload/pic/*", this::picture);
	}

	/**
	 * FaqListLoader (uid, startIndex..endIndex 1-based, faqID, noAnswerfaqIDs): myQueList = the user's questions,
	 * newest first; noAnswerList = the current state of the listed unanswered questions.
	 */
	private Object list(Call c) {
		String uid = c.p("uid", "userID");
		if (state.user(uid) == null) {
			return fail("-1", "用户不存在");
		}
		List<Map<String, Object>> mine = new ArrayList<>();
		for (int i = state.faqs.size() - 1; i >= 0; i--) {
			Map<String, Object> f = state.faqs.get(i);
			if (uid.equals(f.get("userID")) && (c.p("faqID").isEmpty() || c.p("faqID").equals(f.get("faqID")))) {
				mine.add(f);
			}
		}
		int from = Math.max(1, c.intParam("startIndex", 1)) - 1;
		int to = Math.min(mine.size(), Math.max(from, c.intParam("endIndex", from + 10)));
		List<String> asked = Arrays.asList(c.p("noAnswerfaqIDs").split("[,;\\s]+"));
		List<Map<String, Object>> open = new ArrayList<>();
		for (Map<String, Object> f : state.faqs) {
			if (asked.contains(String.valueOf(f.get("faqID")))) {
				open.add(f);
			}
		}
		return obj("code", "1", "myQueList", from >= mine.size() ? new ArrayList<>() : mine.subList(from, to), "noAnswerList", open);
	}

	/** FaqSubmitter: saveQuestionFaq (board question) / saveFaq (question about a topic); code 1 with faqID. */
	private Object save(Call c, boolean board) {
		ServerState.User u = state.user(c.p("uid", "userID"));
		if (u == null) {
			return fail("-1", "用户不存在");
		}
		if (c.p("content").isEmpty()) {
			return fail("0", "提问内容不能为空");
		}
		String id = state.newId();
		String topic = c.p("topicID").isEmpty() ? id : c.p("topicID");
		String content = c.p("content");
		Map<String, Object> f = obj("faqID", id, "boardID", board ? "1" : c.p("boardID"), "title", c.p("title"),
				"createtime", Times.now(), "majorID", c.p("majorID"), "content", content,
				"preContext", content.length() > 50 ? content.substring(0, 50) : content, "topicID", topic,
				"categoryID", c.p("categoryID"), "answer", "", "answerTime", "", "essential", "0", "courseID", c.p("courseID"),
				"courseName", "", "questionID", c.p("questionNum"), "isAnswer", "0", "faqFlag", board ? "1" : "2",
				"answererName", "", "userID", u.uid, "userName", u.userName, "chapterNum", c.p("chapterNum"),
				"pageNum", c.p("pageNum"), "nodeNum", c.p("nodeNum"), "isVoice", c.p("isVoice"), "QNo", c.p("QNo"));
		state.faqs.add(f);
		return obj("code", "1", "msg", "提交成功", "faqID", id, "topicID", topic, "boardID", f.get("boardID"),
				"createTime", f.get("createtime"), "answerHours", "24");
	}

	/** FaqPictureRequest / PictureUrlLoader: the uploaded file (multipart part or raw body); result = its URL. */
	private Object upload(Call c) {
		if (c.files.isEmpty()) {
			return obj("code", "0", "msg", "没有上传文件", "result", "");
		}
		Map.Entry<String, byte[]> file = c.files.entrySet().iterator().next();
		byte[] bytes = file.getValue();
		String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
				: bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg" : "bin";
		String name = state.newId() + "." + ext;
		state.files.put("/upload/pic/" + name, bytes);
		state.fileTypes.put("/upload/pic/" + name, "png".equals(ext) ? "image/png" : "jpg".equals(ext) ? "image/jpeg"
				: "application/octet-stream");
		return obj("code", "1", "msg", "上传成功", "result", c.base() + "/upload/pic/" + name);
	}

	private Object picture(Call c) {
		byte[] bytes = state.files.get(c.path);
		return bytes == null ? null : new Call.Raw(200, state.fileTypes.get(c.path), bytes);
	}
}
