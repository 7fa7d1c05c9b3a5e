/*
 * Stands in for the exam server's member service: access tokens, login with its device limit and
 * kick-out, registration (the API and the web page RegisterWebActivity shows), phone binding and
 * verify codes, password reset, the login-after-register call, the avatar update and study time.
 */
package com.obdera.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.obdera.stub.server.Call.esc;
import static com.obdera.stub.server.Call.fail;
import static com.obdera.stub.server.Call.obj;

final class MemberHandler {
	private static final String PHONE = "^1\\d{10}$";
	private static final String NAME = "^[0-9a-zA-Z_]{4,20}$";
	private final ServerState state;
	/** Devices logged out through kickOut and not logged in again since (WatchDog asks about them). */
	private final Set<String> kickedDevices = new HashSet<>();

	MemberHandler(ServerState state) {
		this.state = state;
	}

	void register(ExamServer s) {
		s.route("/mobile/api/getToken.shtm", this::token);
		s.route("/mobile/member/login.shtm", this::login);
		s.route("/mobile/member/kickOut.shtm", this::kickOut);
		s.route("/mobile/member/register.shtm", this::registerUser);
		s.route("/mobile/member/checkBindUser.shtm", this::checkBindUser);
		s.route("/mobile/classroom/verfiycode/sendVerifyCode.shtm", this::sendVerifyCode);
		s.route("/mobile/findPwd/modifyPassword.shtm", this::modifyPassword);
		s.route("/mobile/member/loginDisposApi.shtm", this::loginDisposApi);
		s.route("/mobile/member/updteUserInfo.shtm", this::updateUserInfo);
		s.route("/mobile/qzbank/version2.0/saveUserTime.shtm", this::saveUserTime);
		s.route("/mobile/member/checkKickOut.shtm", this::checkKickOut);
	}

	/** TokenTask: code "1" and paramValue = encrypted {token, timeout (seconds), longtime, msg}. */
	private Object token(Call c) {
		String token = Crypto.md5("token" + System.nanoTime() + state.newId());
		long now = System.currentTimeMillis();
		state.tokens.put(token, now);
		JsonObject v = new JsonObject();
		v.addProperty("token", token);
		v.addProperty("timeout", "86400");
		v.addProperty("longtime", String.valueOf(now));
		v.addProperty("msg", "获取成功");
		return obj("code", "1", "paramValue", Crypto.encrypt(v.toString()));
	}

	/** LoginResponseListener: "0" uid/sid/imgurl, "-4" wrong password, "-5" no such user, "-12" too many devices. */
	private Object login(Call c) {
		String name = c.p("username", "userName", "loginName", "name");
		String pwd = c.p("passwd", "password", "pwd", "psw");
		String mid = c.p("mid", "deviceID", "deviceId", "deviceid", "ltime");
		String mname = c.p("mname", "deviceName", "model");
		ServerState.User u = state.findUser(name);
		if (u == null) {
			return obj("code", "-5", "msg", "用户不存在");
		}
		if (!u.password.equals(pwd) && !u.password.equals(Crypto.decrypt(pwd))) {
			return obj("code", "-4", "msg", "用户名或密码错误");
		}
		mid = mid.isEmpty() ? "unknown-device" : mid;
		if (!u.devices.containsKey(mid) && u.devices.size() >= ServerState.MAX_DEVICES) {
			JsonObject result = new JsonObject();
			result.addProperty("ssouid", u.uid);
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> d : u.devices.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("mname", d.getValue());
				item.addProperty("mid", d.getKey());
				list.add(item);
			}
			result.add("mlist", list);
			return obj("code", "-12", "msg", "此账号登录设备过多", "uid", u.uid, "result", result.toString());
		}
		u.devices.put(mid, mname.isEmpty() ? "Android设备" : mname);
		kickedDevices.remove(mid);
		String sid = state.openSession(u, mid);
		return obj("code", "0", "msg", "登录成功", "uid", u.uid, "sid", sid, "userName", u.userName,
				"imgurl", u.imgurl, "mobile", u.mobile);
	}

	/** KickOutRequest: logs the account out of one device (ssouid, mid); "0" done. */
	private Object kickOut(Call c) {
		ServerState.User u = state.user(c.p("ssouid", "uid", "userID"));
		String mid = c.p("mid", "deviceID", "deviceId");
		if (u == null) {
			return obj("code", "-5", "msg", "用户不存在");
		}
		if (u.devices.remove(mid) == null) {
			return obj("code", "-1", "msg", "该设备未登录");
		}
		kickedDevices.add(mid);
		return obj("code", "0", "msg", "已退出该设备", "uid", u.uid);
	}

	/** WatchDog (config WATCHDOG_INTERFACE, mid): "1" with the notice once the device was logged out by kickOut, else "0". */
	private Object checkKickOut(Call c) {
		if (kickedDevices.contains(c.p("mid", "deviceID", "ltime"))) {
			return obj("code", "1", "msg", "您的账号已在其他设备登录，本设备已下线");
		}
		return obj("code", "0", "msg", "登录有效");
	}

	/**
	 * GET: the register web page. POST: a registration; the page's form (web=1) gets a page that hands the
	 * result to the app's JavaScriptInterface.registerFinished, the app's RegisterRequest gets
	 * {code "0" uid sid | "-1" bad input | "-2" name taken | "-3" mobile taken | "-7" wrong code}.
	 */
	private Object registerUser(Call c) {
		boolean web = "1".equals(c.p("web"));
		if ("GET".equals(c.method) && c.p("username", "userName").isEmpty()) {
			return registerPage(c, "");
		}
		String name = c.p("username", "userName");
		String pwd = c.p("passwd", "password");
		String mobile = c.p("mobile", "phone");
		String code = c.p("verifyCode", "code", "regcode");
		String[] refusal = null;
		if (!name.matches(NAME)) {
			refusal = new String[] {"-1", "用户名须为4～20位字母、数字或下划线"};
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			refusal = new String[] {"-1", "密码须为6～20位"};
		} else if (state.findUser(name) != null) {
			refusal = new String[] {"-2", "用户名已存在"};
		} else if ((web || !mobile.isEmpty()) && !mobile.matches(PHONE)) {
			refusal = new String[] {"-1", "手机号格式不正确"};
		} else if (!mobile.isEmpty() && state.byMobile(mobile) != null) {
			refusal = new String[] {"-3", "该手机号已绑定其他账号"};
		} else if ((web || !mobile.isEmpty()) && !state.useCode(mobile, code)) {
			refusal = new String[] {"-7", "验证码错误或已过期"};
		}
		if (refusal != null) {
			return web ? registerPage(c, refusal[1]) : obj("code", refusal[0], "msg", refusal[1]);
		}
		ServerState.User u = state.addUser(name, pwd, mobile, c.p("realname", "realName"));
		String mid = c.p("mid", "deviceID", "ltime");
		if (!mid.isEmpty()) {
			u.devices.put(mid, "Android设备");
		}
		String sid = state.openSession(u, mid);
		if (!web) {
			return obj("code", "0", "msg", "注册成功", "uid", u.uid, "sid", sid, "userName", u.userName);
		}
		JsonObject r = new JsonObject();
		r.addProperty("code", "0");
		r.addProperty("userName", u.userName);
		r.addProperty("pwd", Crypto.encrypt(pwd));
		r.addProperty("ssouid", u.uid);
		r.addProperty("sid", sid);
		r.addProperty("mobile", Crypto.encrypt(mobile));
		// a Gson with HTML escaping, so that the JSON string literal cannot close the script element
		return Call.html("<html><head><meta charset=\"utf-8\"><title>注册成功</title></head><body><p>注册成功，欢迎 "
				+ esc(u.userName) + "</p><script>var data = " + new Gson().toJson(r.toString())
				+ ";\nif (window.JavaScriptInterface) { window.JavaScriptInterface.registerFinished(data); }</script></body></html>");
	}

	private Call.Raw registerPage(Call c, String error) {
		StringBuilder hidden = new StringBuilder();
		for (String k : new String[] {"mid", "appKey", "level", "memberlevel", "platformSource"}) {
			hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(c.p(k))).append("\">");
		}
		return Call.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>注册</title></head><body><h3>注册新用户</h3>"
				+ (error.isEmpty() ? "" : "<p style=\"color:red\">" + esc(error) + "</p>")
				+ "<form method=\"post\" action=\"/mobile/member/register.shtm\"><input type=\"hidden\" name=\"web\" value=\"1\">"
				+ hidden
				+ "<p>用户名 <input name=\"userName\" value=\"" + esc(c.p("userName")) + "\"></p>"
				+ "<p>密码 <input type=\"password\" name=\"passwd\"></p>"
				+ "<p>手机号 <input id=\"mobile\" name=\"mobile\" value=\"" + esc(c.p("mobile")) + "\">"
				+ " <button type=\"button\" onclick=\"sendCode()\">获取验证码</button></p>"
				+ "<p>验证码 <input name=\"verifyCode\"></p><p><button type=\"submit\">注册</button></p></form>"
				+ "<p id=\"tip\"></p><script>function sendCode(){var m=document.getElementById('mobile').value;"
				+ "fetch('/mobile/member/checkBindUser.shtm?type=1&phone='+encodeURIComponent(m)).then(function(r){return r.json();})"
				+ ".then(function(j){document.getElementById('tip').innerText=j.code=='1'?'验证码已发送':j.msg;});}</script>"
				+ "</body></html>");
	}

	/** CheckBindUserRequest (type 1, registration): "1" code sent (the code goes by SMS only), "2" phone taken or asked too often, "-2" bad phone. */
	private Object checkBindUser(Call c) {
		String phone = c.p("phone", "mobile");
		if (!phone.matches(PHONE)) {
			return obj("code", "-2", "msg", "手机号格式不正确");
		}
		if ("1".equals(c.p("type")) && state.byMobile(phone) != null) {
			return obj("code", "2", "msg", "该手机号已注册，请直接登录");
		}
		String code = state.issueCode(phone, "bind");
		if (code == null) {
			return obj("code", "2", "msg", "验证码发送过于频繁，请一分钟后再试");
		}
		return obj("code", "1", "msg", "验证码已发送");
	}

	/** VerifyCodeRequest (find password): "1" uid (the code goes by SMS only), "2" no such user, "3" phone not the user's, "-2" bad phone, "-11" too often. */
	private Object sendVerifyCode(Call c) {
		String phone = c.p("phone", "mobile");
		if (!phone.matches(PHONE)) {
			return obj("code", "-2", "msg", "手机号格式不正确");
		}
		ServerState.User u = state.findUser(c.p("userName", "username"));
		if (u == null) {
			return obj("code", "2", "msg", "用户不存在");
		}
		if (!phone.equals(u.mobile)) {
			return obj("code", "3", "msg", "手机号与该账号绑定的手机号不一致");
		}
		String code = state.issueCode(phone, "password");
		if (code == null) {
			return obj("code", "-11", "msg", "验证码发送过于频繁，请稍后再试");
		}
		return obj("code", "1", "msg", "验证码已发送", "uid", u.uid);
	}

	/** ModifyPasswordRequest: "1" changed, "0" bad code or password, "-1" no such user. */
	private Object modifyPassword(Call c) {
		ServerState.User u = state.user(c.p("uid", "userID"));
		String pwd = c.p("passwd", "password");
		if (u == null) {
			return obj("code", "-1", "msg", "用户不存在");
		}
		if (pwd.length() < 6 || pwd.length() > 20) {
			return obj("code", "0", "msg", "密码须为6～20位");
		}
		if (!state.useCode(u.mobile, c.p("verifyCode", "code"))) {
			return obj("code", "0", "msg", "验证码错误或已过期");
		}
		u.password = pwd;
		return obj("code", "1", "msg", "修改密码成功");
	}

	/** RegisterWebActivity.loginWithSid: "0" with the session's account, "-1" no such live session. */
	private Object loginDisposApi(Call c) {
		ServerState.User u = state.sessionUser(c.p("sid"));
		return u == null ? obj("code", "-1", "msg", "登录已失效")
				: obj("code", "0", "msg", "登录成功", "uid", u.uid, "userName", u.userName);
	}

	/** SettingActivity.buildUpdateUrl (uid, imgurl): "1" saved, "0" no picture, "-1" no such user. */
	private Object updateUserInfo(Call c) {
		ServerState.User u = state.user(c.p("uid", "userID"));
		if (u == null) {
			return obj("code", "-1", "msg", "用户不存在");
		}
		if (c.p("imgurl").isEmpty()) {
			return obj("code", "0", "msg", "头像地址为空");
		}
		u.imgurl = c.p("imgurl");
		return obj("code", "1", "msg", "更新成功", "imgurl", u.imgurl);
	}

	/** SaveUserTimeRequest (userID, userTime in seconds): code 1 added to the account's study time. */
	private Object saveUserTime(Call c) {
		ServerState.User u = state.user(c.p("userID", "uid"));
		if (u == null) {
			return fail("-1", "用户不存在");
		}
		u.studySeconds += Math.max(0, (long) Catalogue.num(c.p("userTime")));
		return obj("code", "1", "msg", "保存成功", "learningTime", u.studySeconds);
	}
}
