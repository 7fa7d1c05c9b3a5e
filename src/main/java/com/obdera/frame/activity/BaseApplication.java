/*
 * Application base that publishes itself through the static mContext and getInstance first thing
 * in onCreate, then calls initDomain and initDirs for subclasses. The Volley request queue and the
 * WatchDog are built lazily on first use and kept for the life of the process. The activity
 * manager is the ActivityManager singleton. initImage is not called from onCreate, so a subclass
 * must call it before ImageLoader is used.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.frame.analysis.WatchDog;

import java.io.File;

/**
 * 框架Application：全局Context、Volley请求队列、Activity栈、看门狗与图片加载器。
 * 子类通过 initDomain（加载配置）和 initDirs（按配置建目录）定制启动，两者依次在 onCreate 中调用。
 */
public class BaseApplication extends Application {
	/** 全局Context，onCreate 最先设置 */
	public static Context mContext;
	private static BaseApplication instance;

	/** 应用名，由子类在 initDomain 中设置 */
	protected String appName;

	private RequestQueue requestQueue;
	private WatchDog watchDog;

	@Override
	public void onCreate() {
		// These are set ahead of super.onCreate and the hooks, so any code those run can already
		// reach mContext and getInstance.
		mContext = this;
		instance = this;
		super.onCreate();
		// initDirs 读取 initDomain 加载的配置，所以先 initDomain
		initDomain();
		initDirs();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// The queue is created on the first call and then reused, so every request in the app
		// shares one queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mContext);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public ActivityManager getActivityManager() {
		return ActivityManager.getInstance();
	}

	public WatchDog getWatchDog() {
		// There is one WatchDog per process, so start calls made from different places all
		// reschedule the same task.
		if (watchDog == null) {
			watchDog = new WatchDog(this);
		}
		return watchDog;
	}

	/** 创建应用目录，子类覆盖 */
	protected void initDirs() {
	}

	/** 设置应用名并加载配置，子类覆盖 */
	protected void initDomain() {
	}

	/**
	 * 初始化图片加载器，磁盘缓存在应用缓存目录下。
	 * 再次调用时 ImageLoader 只记一条警告，保留第一次的配置。
	 */
	public void initImage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images")))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
