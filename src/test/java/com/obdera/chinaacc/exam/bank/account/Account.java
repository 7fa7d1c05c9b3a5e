/*
 * Helpers for the account tests. type and click act on a screen's views by id, string reads a
 * resource, and field reads a declared field by reflection. http sends a GET or a form POST with
 * HttpURLConnection and returns the response body as UTF-8 text.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.app.Activity;
import android.widget.EditText;


import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** Small helpers of the account tests: a clean session, the network switch, fields, toasts, plain HTTP to the stand-in. */
final class Account {
	private Account() {
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String string(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** A package-private field of a screen (what the screen received from the server). */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField searches only the object's own class, not its superclasses; a
			// missing name fails the test with IllegalStateException.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET (body null) or form POST to the stand-in, as another client would. */
	static String http(String url, String formBody) throws Exception {
		// A non-null body switches to POST; the caller has to pass it already form-encoded.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (formBody != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(formBody.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for an error status, so a failed request fails the calling test.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
