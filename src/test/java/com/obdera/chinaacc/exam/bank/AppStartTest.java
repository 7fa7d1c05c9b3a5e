/*
 * Robolectric tests of process start. The application the runner creates has to be a
 * ModelApplication registered as BaseApplication. It must have the configuration loaded and the
 * channel set, and ImageLoader initialised. It must also hold a single RequestQueue. A subclass
 * with a mounted SD card checks the folders made at start, and the last two tests pin the hash and
 * cipher outputs and the keys of the asset properties file.
 */
package com.obdera.chinaacc.exam.bank;

import android.os.Environment;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.app.config.AppConfig;
import com.obdera.chinaacc.exam.bank.app.ui.ModelApplication;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.crypto.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The process start through ModelApplication, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsThroughModelApplication() {
		// The cast fails the test unless the runner created a ModelApplication.
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		assertSame(app, BaseApplication.getInstance());
		assertNotNull(BaseApplication.mContext);
		Properties properties = ConfigManager.getInstance().getProperties();
		assertEquals("1", properties.getProperty("platformsource"));
		// TestServer.start looks for this prefix when it points the settings at the test server.
		assertTrue(properties.getProperty("memberapi").startsWith("http://127.0.0.1:"));
		assertEquals("cdel5", AppConfig.channelId);
		assertTrue(ImageLoader.getInstance().isInited());
		RequestQueue queue = app.getRequestQueue();
		assertNotNull(queue);
		// A second call must return the same instance: the queue is created once and kept.
		assertSame(queue, app.getRequestQueue());
	}

	/** ModelApplication on a device whose SD card is mounted. */
	public static class MountedSdApplication extends ModelApplication {
		@Override
		public void onCreate() {
			// The state has to be set before super.onCreate, so the start-up code already sees a
			// mounted card.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	@Test
	@Config(application = MountedSdApplication.class)
	public void startMakesTheConfiguredFoldersOnTheSdCard() {
		Properties properties = ConfigManager.getInstance().getProperties();
		File sd = Environment.getExternalStorageDirectory();
		// Each value is a path relative to the external storage directory, and each must exist as
		// a directory after start.
		for (String key : new String[] {"dbpath", "imagepath", "hidepath"}) {
			assertTrue(key, new File(sd, properties.getProperty(key)).isDirectory());
		}
	}

	@Test
	public void hashesAndCiphersMatchKnownValues() throws Exception {
		// Fixed expected outputs: a change to the algorithm, key or text encoding breaks them;
		// hashWithLength with 8 returns the first 8 characters of hash.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hash("abc"));
		assertEquals("90015098", HashUtils.hashWithLength("abc", 8));
		// Each cipher is checked both ways, so encrypt and decrypt must stay inverses.
		assertEquals("tlOWy8geG6VcXJg2fJQYnQ==", ParamCrypto.encrypt("{\"code\":\"1\"}"));
		assertEquals("{\"code\":\"1\"}", ParamCrypto.decrypt("tlOWy8geG6VcXJg2fJQYnQ=="));
		assertEquals("mGZBs6ous/fPCWz5a+YJyM==", DesUtil.encrypt("exambank", "secret-pass"));
		assertEquals("secret-pass", DesUtil.decrypt("exambank", "mGZBs6ous/fPCWz5a+YJyM=="));
	}

	@Test
	public void configLoadsEveryKeyOfTheAssetFile() {
		ConfigManager config = ConfigManager.getInstance();
		// Loads the asset file into the shared ConfigManager again; every listed key must then be
		// present.
		config.load(RuntimeEnvironment.getApplication(), "@chinaacc.com.properties");
		Properties properties = config.getProperties();
		for (String key : new String[] {"memberapi", "courseapi", "analysisapi", "personal_key", "domain",
				"USER_REGISTER", "COURSE_INFORMATION_INTERFACE", "appkey", "PERSONAL_KEY1", "hidepath"}) {
			assertNotNull(key, properties.getProperty(key));
		}
	}
}
