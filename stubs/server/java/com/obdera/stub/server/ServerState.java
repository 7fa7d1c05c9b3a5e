/*
 * Stands in for the exam server's database: accounts, login sessions and devices, issued tokens and
 * verify codes, the catalogue, and what users send (answers and scores, wrong answers, favourites,
 * study time, shared reports, FAQ questions, pictures, log files), with the derived figures the
 * replies report (mastery per point, estimated score). The router calls handlers one at a time while
 * holding this object's lock.
 */
package com.obdera.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServerState {
	/** Devices one account may be logged in on at the same time. */
	static final int MAX_DEVICES = 2;
	/** A verify code may be asked for once a minute and is good for ten minutes. */
	static final long CODE_INTERVAL = 60_000L;
	static final long CODE_LIFETIME = 600_000L;

	static final class User {
		String uid;
		String userName;
		String password;
		String mobile;
		String realName;
		String imgurl = "";
		String createTime = Times.now();
		/** Logged-in devices: device id -> device name, oldest first. */
		final Map<String, String> devices = new LinkedHashMap<>();
		/** Study time the app reported through saveUserTime, in seconds. */
		long studySeconds;
	}

	static final class Code {
		String code;
		String purpose;
		long time;
	}

	static final class Answer {
		String questionId;
		String userAnswer;
		boolean right;
		double score;
		double fullScore;
		double questTime;
	}

	/** One submitted practice or paper (a "paperScore"). */
	static final class Attempt {
		String paperScoreId;
		String uid;
		String courseId;
		/** 0 point, 1 paper, 2 chapter, 3 one-to-one, 4 mock exam (as the app's quesitonHis). */
		String flag;
		String targetId;
		String createTime;
		long time;
		double spendTime;
		double userScore;
		double totalScore;
		final List<Answer> answers = new ArrayList<>();

		boolean isPaper() {
			return "1".equals(flag) || "3".equals(flag) || "4".equals(flag);
		}
	}

	static final class Mark {
		String uid;
		String questionId;
		String courseId;
		String chapterId;
		String userAnswer;
		String createTime;
		long time;
	}

	final Catalogue catalogue;
	final Map<String, User> users = new LinkedHashMap<>();
	/** Login sessions: sid -> {uid, device id}. */
	final Map<String, String[]> sessions = new LinkedHashMap<>();
	final Map<String, Long> tokens = new LinkedHashMap<>();
	final Map<String, Code> codes = new LinkedHashMap<>();
	final List<Attempt> attempts = new ArrayList<>();
	/** Every wrong answer, for the per-question error record. */
	final List<Mark> errorLog = new ArrayList<>();
	/** The wrong-question book and the favourites: uid -> questionID -> latest mark. */
	final Map<String, Map<String, Mark>> errorBook = new LinkedHashMap<>();
	final Map<String, Map<String, Mark>> favourites = new LinkedHashMap<>();
	final Map<String, JsonObject> reports = new LinkedHashMap<>();
	final List<Map<String, Object>> faqs = new ArrayList<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final Map<String, String> fileTypes = new LinkedHashMap<>();
	final List<Map<String, Object>> logs = new ArrayList<>();
	/** Later changes of the question bank: courseID + "/" + part (chapter, point, question, zPaper, mPaper) -> time. */
	final Map<String, Long> bankChanges = new LinkedHashMap<>();
	private long nextId = 1000;

	ServerState(Catalogue catalogue) {
		this.catalogue = catalogue;
		for (JsonObject u : catalogue.list("users")) {
			User user = new User();
			user.uid = Catalogue.str(u, "uid");
			user.userName = Catalogue.str(u, "userName");
			user.password = Catalogue.str(u, "password");
			user.mobile = Catalogue.str(u, "mobile");
			user.realName = Catalogue.str(u, "realName");
			users.put(user.uid, user);
		}
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** The account of a login name or a bound mobile number. */
	User findUser(String nameOrMobile) {
		for (User u : users.values()) {
			if (u.userName.equalsIgnoreCase(nameOrMobile) || (!u.mobile.isEmpty() && u.mobile.equals(nameOrMobile))) {
				return u;
			}
		}
		return null;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (!mobile.isEmpty() && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	User addUser(String userName, String password, String mobile, String realName) {
		User u = new User();
		long max = 10000000;
		for (String id : users.keySet()) {
			max = Math.max(max, Long.parseLong(id));
		}
		u.uid = String.valueOf(max + 1);
		u.userName = userName;
		u.password = password;
		u.mobile = mobile;
		u.realName = realName;
		users.put(u.uid, u);
		return u;
	}

	String openSession(User u, String deviceId) {
		String sid = Crypto.md5(u.uid + System.nanoTime() + newId());
		sessions.put(sid, new String[] {u.uid, deviceId});
		return sid;
	}

	/** The account of a session whose device is still logged in, or null. */
	User sessionUser(String sid) {
		String[] s = sessions.get(sid);
		User u = s == null ? null : users.get(s[0]);
		return u != null && u.devices.containsKey(s[1]) ? u : null;
	}

	/** Issues a code to a phone: the code, or null when one was issued less than a minute ago. */
	String issueCode(String phone, String purpose) {
		Code old = codes.get(phone);
		long now = System.currentTimeMillis();
		if (old != null && now - old.time < CODE_INTERVAL) {
			return null;
		}
		Code c = new Code();
		c.code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
		c.purpose = purpose;
		c.time = now;
		codes.put(phone, c);
		System.out.println("[stub-server] SMS to " + phone + ": verify code " + c.code);
		return c.code;
	}

	/** Whether the code is the live one issued to the phone; a matching code is used up. */
	boolean useCode(String phone, String code) {
		Code c = codes.get(phone);
		if (c == null || code == null || !c.code.equals(code.trim())
				|| System.currentTimeMillis() - c.time > CODE_LIFETIME) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	// ---- what users send ----

	void addMark(Map<String, Map<String, Mark>> book, String uid, String questionId, String chapterId, String answer) {
		Mark m = new Mark();
		m.uid = uid;
		m.questionId = questionId;
		JsonObject q = catalogue.questions.get(questionId);
		m.courseId = Catalogue.str(q, "courseID");
		m.chapterId = chapterId == null || chapterId.isEmpty() ? Catalogue.str(q, "chapterID") : chapterId;
		m.userAnswer = answer == null ? "" : answer;
		m.time = System.currentTimeMillis();
		m.createTime = Times.format(m.time);
		Map<String, Mark> marks = book.computeIfAbsent(uid, k -> new LinkedHashMap<>());
		marks.remove(questionId);
		marks.put(questionId, m);
		if (book == errorBook) {
			// the app reports a wrong answer both in its paper and through saveErrorQue: log it once
			for (Mark e : errorLog) {
				if (e.uid.equals(uid) && e.questionId.equals(questionId) && m.time - e.time < 600_000L
						&& Catalogue.normalize(e.userAnswer).equals(Catalogue.normalize(m.userAnswer))) {
					return;
				}
			}
			errorLog.add(m);
		}
	}

	List<Mark> marks(Map<String, Map<String, Mark>> book, String uid, String courseId) {
		List<Mark> out = new ArrayList<>();
		for (Mark m : book.getOrDefault(uid, new LinkedHashMap<>()).values()) {
			if (courseId == null || courseId.isEmpty() || m.courseId.equals(courseId)) {
				out.add(m);
			}
		}
		return out;
	}

	List<Attempt> attemptsOf(String uid, String courseId) {
		List<Attempt> out = new ArrayList<>();
		for (Attempt a : attempts) {
			if (a.uid.equals(uid) && (courseId == null || courseId.isEmpty() || a.courseId.equals(courseId))) {
				out.add(a);
			}
		}
		return out;
	}

	// ---- derived figures ----

	/** Answers and right answers per point of a course, counting attempts made up to the given time. */
	Map<String, int[]> pointStats(String uid, String courseId, long until) {
		Map<String, int[]> stats = new LinkedHashMap<>();
		for (Attempt a : attemptsOf(uid, courseId)) {
			if (a.time > until) {
				continue;
			}
			for (Answer an : a.answers) {
				String pointId = Catalogue.firstPointId(catalogue.questions.get(an.questionId));
				int[] s = stats.computeIfAbsent(pointId, k -> new int[2]);
				s[0]++;
				if (an.right) {
					s[1]++;
				}
			}
		}
		return stats;
	}

	static double master(int[] stat) {
		return stat == null || stat[0] == 0 ? 0 : (double) stat[1] / stat[0];
	}

	/** "1" well mastered, "0" basically mastered, "-1" not mastered (or not practised). */
	static String degree(int[] stat) {
		double m = master(stat);
		return stat == null || stat[0] == 0 ? "-1" : m >= 0.8 ? "1" : m >= 0.6 ? "0" : "-1";
	}

	/** The estimated exam score (0-100): mastery of the course's points weighted by their level. */
	double estimatedScore(String uid, String courseId, long until) {
		Map<String, int[]> stats = pointStats(uid, courseId, until);
		double weight = 0;
		double sum = 0;
		for (JsonObject p : catalogue.pointsOf(courseId, null)) {
			double level = Math.max(1, Catalogue.num(Catalogue.str(p, "pointLevel")));
			weight += level;
			sum += level * master(stats.get(Catalogue.str(p, "pointID")));
		}
		return weight == 0 ? 0 : 100 * sum / weight;
	}

	/** A number as the app shows it: "12", "12.5", "0.75". */
	static String fmt(double d) {
		double r = Math.round(d * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}
}
