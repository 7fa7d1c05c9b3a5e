/*
 * Stands in for the exam server's side services: ads (analysisapi + COURSE_INFORMATION_INTERFACE), the start ad
 * (analysisapi + SPLASH_AD_INTERFACE),
 * the log upload and its submit call, push messages, the app-update check and its APK, user feedback, the pictures
 * the catalogue names (plain PNGs drawn here) and the shop page DiscoverWebAct shows.
 */
package com.obdera.stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.obdera.stub.server.Call.esc;
import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;
import static com.obdera.stub.server.Catalogue.str;

final class MiscHandler {
	private final ServerState state;
	private final Catalogue cat;
	/** 用户反馈（FeedBackActivity），依次记下 */
	final List<Map<String, Object>> feedbacks = new ArrayList<>();

	MiscHandler(ServerState state) {
		this.state = state;
		this.cat = state.catalogue;
	}

	void register(ExamServer s) {
		s.route("/mobile/analysisApi/getAdList.shtm", this::ads);
		s.route("/mobile/analysisApi/getStartAd.shtm", this::startAd);
		s.route("/analysisApi/upload/getUploadFile.shtm", this::uploadLog);
		s.route("/analysisApi/upload/submitLog.shtm", this::submitLog);
		s.route("/analysisApi/upload/file/*", c -> state.files.containsKey(c.path)
				? new Call.Raw(200, "text/plain; charset=UTF-8", state.files.get(c.path)) : null);
		s.route("/mobile/jpush/getPushMsgList.shtm", this::pushList);
		s.route("/mobile/jpush/getPushDetail.shtm", this::pushDetail);
		s.route("/mobile/jpush/pushDetail.shtm", this::pushPage);
		s.route("/mobile/version/checkUpdate.shtm", this::checkUpdate);
		s.route("/mobile/member/saveFeedback.shtm", this::feedback);
		s.route("/download/*", this::apk);
		s.route("/static/img/*", this::image);
		s.route("/phoneshop/*", c -> Call.html("<html><head><meta charset=\"utf-8\"><title>考试书城</title></head><body>"
				+ "<h3>考试书城</h3><p>初级会计职称辅导教材</p><p>中级会计职称辅导教材</p></body></html>"));
	}

	/** AdLoader (appkey): resulturl = the ads with full image URLs. */
	private Object ads(Call c) {
		if (c.p("appkey", "appKey").isEmpty()) {
			return fail("-1", "缺少appkey");
		}
		List<Object> rows = new ArrayList<>();
		for (JsonObject ad : cat.list("ads")) {
			rows.add(obj("imgurl", c.url(str(ad, "imgurl")), "linkurl", c.url(str(ad, "linkurl"))));
		}
		return obj("code", "1", "msg", "", "resulturl", rows);
	}

	/** BaseSplashActivity: the start ad = the first catalogue ad, shown for 3 seconds; code "0" when there is none. */
	private Object startAd(Call c) {
		List<JsonObject> all = cat.list("ads");
		if (all.isEmpty()) {
			return obj("code", "0", "msg", "没有广告");
		}
		JsonObject ad = all.get(0);
		return obj("code", "1", "imgurl", c.url(str(ad, "imgurl")), "linkurl", c.url(str(ad, "linkurl")), "showtime", "3");
	}

	/** LogUploadThread (multipart, file part "hello"): stores the log; one-line JSON with code "1" and its URL. */
	private Object uploadLog(Call c) {
		if (c.files.isEmpty()) {
			return obj("code", "0", "msg", "没有日志文件");
		}
		String path = "/analysisApi/upload/file/" + state.newId() + ".txt";
		state.files.put(path, c.files.values().iterator().next());
		state.logs.add(obj("path", path, "origin", c.p("origin"), "time", Times.now(), "submitted", false));
		return obj("code", "1", "msg", "上传成功", "result", c.base() + path);
	}

	/** BaseActivity.getLogSubmitUrl (appname, result = the upload reply): marks the log as submitted. */
	private Object submitLog(Call c) {
		String result = c.p("result");
		for (Map<String, Object> log : state.logs) {
			if (!result.isEmpty() && result.contains((String) log.get("path"))) {
				log.put("submitted", true);
				log.put("appname", c.p("appname"));
				return obj("code", "1", "msg", "日志已提交");
			}
		}
		return obj("code", "0", "msg", "没有这份日志");
	}

	private Map<String, Object> push(Call c, JsonObject m) {
		String url = c.base() + "/mobile/jpush/pushDetail.shtm?pushID=" + str(m, "pushID");
		return obj("pushID", str(m, "pushID"), "msg_id", str(m, "pushID"), "title", str(m, "title"), "message", str(m, "message"),
				"action", "url", "data", url, "url", url, "pushDate", str(m, "pushDate"), "date", Times.parse(str(m, "pushDate")),
				"pushCategory", str(m, "pushCategory"), "categoryName", str(m, "categoryName"), "pushStyle", str(m, "pushStyle"),
				"publisher", str(m, "publisher"));
	}

	private JsonObject message(String id) {
		for (JsonObject m : cat.list("pushMessages")) {
			if (str(m, "pushID").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The push message list (MsgInfoResponseListener reads pushMsgList), newest first. */
	private Object pushList(Call c) {
		List<Object> rows = new ArrayList<>();
		List<JsonObject> all = cat.list("pushMessages");
		for (int i = all.size() - 1; i >= 0; i--) {
			rows.add(push(c, all.get(i)));
		}
		return obj("code", "1", "pushMsgList", rows);
	}

	/** A push message's detail (MsgDetailResponseListener reads content). */
	private Object pushDetail(Call c) {
		JsonObject m = message(c.p("pushID", "msg_id"));
		return m == null ? fail("-1", "没有这条消息") : obj("code", "1", "pushID", str(m, "pushID"), "title", str(m, "title"),
				"content", str(m, "content"), "pushDate", str(m, "pushDate"));
	}

	private Object pushPage(Call c) {
		JsonObject m = message(c.p("pushID"));
		return m == null ? null : Call.html("<html><head><meta charset=\"utf-8\"><title>" + esc(str(m, "title"))
				+ "</title></head><body><h3>" + esc(str(m, "title")) + "</h3>" + str(m, "content") + "</body></html>");
	}

	/** FeedBackActivity (uid, content): stores the feedback; code "1". */
	private Object feedback(Call c) {
		if (c.p("content").trim().isEmpty()) {
			return fail("0", "反馈内容为空");
		}
		feedbacks.add(obj("uid", c.p("uid"), "content", c.p("content"), "version", c.p("version"), "time", Times.now()));
		return obj("code", "1", "msg", "提交成功");
	}

	/** The app-update check (version = the app's versionName): isUpdate "1" with the APK URL when the release is newer. */
	private Object checkUpdate(Call c) {
		JsonObject app = cat.section("app");
		boolean newer = compare(str(app, "versionName"), c.p("version", "versionName")) > 0;
		return obj("code", "1", "isUpdate", newer ? "1" : "0", "versionName", str(app, "versionName"),
				"message", newer ? str(app, "message") : "已是最新版本", "url", newer ? c.url(str(app, "apk")) : "");
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (int) (Catalogue.num(i < x.length ? x[i] : "0") - Catalogue.num(i < y.length ? y[i] : "0"));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private Object apk(Call c) {
		if (!c.path.equals(str(cat.section("app"), "apk"))) {
			return null;
		}
		return new Call.Raw(200, "application/vnd.android.package-archive",
				("stand-in package of version " + str(cat.section("app"), "versionName")).getBytes(StandardCharsets.UTF_8));
	}

	/** A catalogue picture: a small PNG in a colour taken from its name. */
	private Object image(Call c) throws IOException {
		if (!c.path.endsWith(".png")) {
			return null;
		}
		int rgb = c.path.hashCode() & 0xffffff;
		return new Call.Raw(200, "image/png", png(48, 48, rgb));
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
