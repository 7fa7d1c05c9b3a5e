/*
 * Checks that a shake on a BaseActivity screen sends the app's log file to the local ExamServer
 * and reports the result by toast. shake writes a log line and adds an accelerometer to the shadow
 * SensorManager. It then builds a screen, which registers a listener, and sends one strong
 * reading. The static flags shakeUploadEnabled and isUploading on BaseActivity are shared by every
 * screen, so setUp and tearDown set them around each test.
 */
package com.obdera.chinaacc.exam.bank.frame;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shake to upload the log: any framework screen in front listens while shakeUploadEnabled is on. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	private ExamServer server;

	/** A plain framework screen. */
	public static class PlainScreen extends BaseActivity {
	}

	@Before
	public void setUp() {
		server = TestServer.start();
		// Turned on before any screen is built so the built screen listens for shakes.
		BaseActivity.shakeUploadEnabled = true;
		// Reset so each test starts with no upload in progress.
		BaseActivity.isUploading = false;
	}

	@After
	public void tearDown() {
		// Turned off again so screens built by other test classes are not affected by this class's
		// setting.
		BaseActivity.shakeUploadEnabled = false;
		server.stop();
	}

	/** Writes a log line, then shakes a framework screen; returns the log file. */
	private static File shake() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		File log = new File(app.getFilesDir(), BaseActivity.LOG_FILE_NAME);
		// Overwrites the log with one known line; a successful upload is then seen as the file
		// length dropping to zero.
		try (FileWriter writer = new FileWriter(log)) {
			writer.write("2025-03-01 09:00:00 DoQuestionActivity 提交答案失败\n");
		}
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The accelerometer is added before the screen is built, and the assertFalse after setup
		// confirms that a listener was registered.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);

		Robolectric.buildActivity(PlainScreen.class).setup();
		assertFalse(shadowSensors.getListeners().isEmpty());
		// Readings of 25, 18 and 9.8 on x, y and z count as a shake, and isUploading turns true at
		// once, before the upload ends.
		shadowSensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25f, 18f, 9.8f}).build());
		assertTrue(BaseActivity.isUploading);
		return log;
	}

	/** Job 5: a shake posts the log file to the stand-in, the result is submitted, and the log is emptied. */
	@Test
	public void shakeUploadsTheLogSubmitsTheResultAndTruncatesTheLog() throws IOException {
		File log = shake();
		// The upload finishes off the main thread, so the success toast is polled for; afterwards
		// the flag is cleared and the log is empty.
		assertTrue(TestServer.waitFor(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(BaseActivity.isUploading);
		assertEquals(0, log.length());
	}

	/** An upload host that answers a code other than 1: the notice is shown and the next shake may upload again. */
	@Test
	public void aRefusedUploadTellsTheUserAndAllowsTheNextShake() throws IOException {
		// the log upload host is the stand-in's submit address, which answers code 0 to a request without a result
		ConfigManager.getInstance().getProperties().setProperty("LOG_UPLOAD_HOST",
				server.baseUrl() + "/analysisApi/upload/submitLog.shtm?to=");
		// Only the upload address changes here; the shake itself is the same as in the success
		// test.
		shake();
		assertTrue(TestServer.waitFor(() -> "日志上传失败，请再次摇一摇进行上传".equals(ShadowToast.getTextOfLatestToast())));
		// The flag is cleared on failure too, which is what lets a later shake start a new upload.
		assertFalse(BaseActivity.isUploading);
	}
}
