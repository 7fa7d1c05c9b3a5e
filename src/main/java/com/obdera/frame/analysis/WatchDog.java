/*
 * Polls a server on a main-thread handler to ask whether this device's login is still valid. start
 * cancels any pending check and schedules the first one after stickTime, or after interval when
 * stickTime is not positive. Each run queues one request and schedules the next run after
 * interval. A reply with code 1 cancels the pending run and broadcasts ACTION_KICK to this package
 * only, so polling stays stopped until start is called again. Any other reply, a parse failure, or
 * a network error leaves polling running.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * 看门狗：登录后定时向服务器查询本设备的登录是否还有效。账号在别的设备上把本设备踢下线后，
 * 发出踢下线广播（由 KickReceiver 接收）并停止检查，直到下次登录再 start。
 * 地址为配置项 memberapi + WATCHDOG_INTERFACE，参数 mid = 设备号；
 * 返回 {"code":"1","msg":"提示"} 表示已被踢下线，{"code":"0"} 表示仍然有效。
 */
public class WatchDog implements Runnable, Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = "WatchDog";
	public static final String ACTION_KICK = "android.intent.action.BRAOADCAST_ACTION_KICK";

	private final Context context;
	/**
	 * The handler is bound to the main looper, so run and all rescheduling happen on the UI
	 * thread, whichever thread calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 两次检查之间的间隔 */
	private long interval = 2 * 60 * 1000L;
	/** 粘性时间：start 后第一次检查前的等待，未设置时用 interval */
	private long stickTime;

	public WatchDog(Context context) {
		this.context = context;
	}

	public void setStickTime(long stickTime) {
		this.stickTime = stickTime;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 开始（或重新开始）定时检查 */
	public void start() {
		handler.removeCallbacks(this);
		// With stickTime 0 and the default interval, the first check comes after 2 * 60 * 1000 =
		// 120000 ms.
		handler.postDelayed(this, stickTime > 0 ? stickTime : interval);
	}

	@Override
	public void run() {
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = Uri.parse(properties.getProperty("memberapi") + properties.getProperty("WATCHDOG_INTERFACE"))
				.buildUpon().appendQueryParameter("mid", AppInfoUtils.getDeviceId(context)).build().toString();
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, this, this));
		// The next run is scheduled before the reply arrives. A kick reply then cancels this
		// pending run through removeCallbacks.
		handler.postDelayed(this, interval);
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				handler.removeCallbacks(this);
				Intent intent = new Intent(ACTION_KICK);
				// setPackage limits delivery to receivers inside this app. The extras carry the
				// package name and the server's msg.
				intent.setPackage(context.getPackageName());
				intent.putExtra("pakagename", context.getPackageName());
				intent.putExtra("WatchDog_message", json.optString("msg"));
				context.sendBroadcast(intent);
				Logger.info(TAG, "账号已在其他设备登录，发送踢下线广播");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.info(TAG, "检查登录状态失败");
	}
}
