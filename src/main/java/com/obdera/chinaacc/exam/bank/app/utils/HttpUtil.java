/*
 * Builds a multipart/form-data body by hand and sends it synchronously over HttpURLConnection.
 * Each map entry becomes a text part, the file at filePath becomes one binary part named file, and
 * a closing boundary ends the body. post then reads the reply through readAll, which reads the
 * whole stream and closes it. Any IOException or non-200 status is logged and turned into null,
 * and the connection is disconnected in finally on every path.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import com.obdera.frame.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 同步的文件上传：multipart/form-data POST，表单字段加一个文件（字段名 file）。在子线程调用。
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final String CRLF = "\r\n";

	private HttpUtil() {
	}

	/**
	 * 上传文件
	 *
	 * @return 服务器返回的正文；网络错误、非 200 或文件读不到时为 null
	 */
	public static String post(String url, Map<String, String> params, String filePath) {
		// A random UUID with its dashes removed gives a boundary unlikely to occur inside field
		// values or file bytes. The same string must appear in the Content-Type header and in
		// every delimiter line below.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect attempt gives up after 15 s and each read after 30 s. Either timeout
			// surfaces as an IOException, so post returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String part = "--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
							+ (entry.getValue() == null ? "" : entry.getValue()) + CRLF;
					out.write(part.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (filePath != null) {
				File file = new File(filePath);
				String head = "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + CRLF
						+ "Content-Type: application/octet-stream" + CRLF + CRLF;
				out.write(head.getBytes(StandardCharsets.UTF_8));
				// A missing or unreadable file throws FileNotFoundException here, after the text
				// parts are already written. It is an IOException, so the catch below turns it
				// into null.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				// The file bytes must be followed by CRLF before the closing delimiter, just as
				// every text part ends with CRLF.
				out.write(CRLF.getBytes(StandardCharsets.UTF_8));
			}
			// The closing delimiter carries two trailing dashes and marks the end of the multipart
			// body.
			out.write(("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();

			// Only a 200 reply has its body read. Any other code, including other 2xx codes, gives
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.info(TAG, "上传失败 code=" + conn.getResponseCode() + " url=" + url);
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			Logger.info(TAG, "上传失败 " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 读出整个响应体（UTF-8）并关闭流 */
	public static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until -1 and decodes only once, at the end. A multi-byte UTF-8
			// character split across two chunks therefore still decodes correctly. The whole body
			// is held in memory.
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
