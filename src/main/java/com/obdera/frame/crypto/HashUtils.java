/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. sign returns
 * the same digest, and hashWithLength returns a prefix of it.
 */
package com.obdera.frame.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名用的摘要：UTF-8 字节的 MD5，32 位小写十六进制。
 */
public class HashUtils {

	private HashUtils() {
	}

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte yields two digits, high nibble first. The mask keeps negative bytes
				// correct: byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** hash(text) 的前 length 位 */
	public static String hashWithLength(String text, int length) {
		// length must be between 0 and 32, or substring throws.
		return hash(text).substring(0, length);
	}

	public static String sign(String text) {
		return hash(text);
	}
}
