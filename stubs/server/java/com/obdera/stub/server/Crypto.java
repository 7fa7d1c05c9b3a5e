/*
 * Stands in for the exam server's side of the app's protocol crypto: its own copy of the scheme of
 * the app's ParamCrypto (the encrypted "paramValue" fields and the register page's "pwd"/"mobile"),
 * and the MD5 hex digest the app uses for its hashes.
 */
package com.obdera.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding, key = the 16 UTF-8 bytes of "obdera-exambank1", standard Base64 without line breaks. */
final class Crypto {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"obdera-exambank1".getBytes(StandardCharsets.UTF_8), "AES");

	private Crypto() {
	}

	static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text, or null when the value is not a cipher text of this scheme. */
	static String decrypt(String b64) {
		if (b64 == null || b64.isEmpty()) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			// a '+' that reached us through an unescaped query string arrives as a space
			byte[] raw = Base64.getDecoder().decode(b64.trim().replace(' ', '+'));
			return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** MD5 of the UTF-8 bytes as 32 lowercase hex chars (the app's HashUtils.hash). */
	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
