/*
 * Converts values exchanged with the server in both directions. encrypt turns UTF-8 text into AES
 * ciphertext and Base64-encodes it without line breaks, and decrypt reverses both steps. The key
 * spec is built once, while each call gets its own Cipher, so no cipher state is shared between
 * threads.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的参数加密（paramValue 字段、注册返回的 pwd/mobile）：
 * AES/ECB/PKCS5Padding，密钥为 "obdera-exambank1" 的 16 个 UTF-8 字节，明文 UTF-8，
 * 密文为不换行的标准 Base64。失败时抛出 IllegalArgumentException。
 */
public class ParamCrypto {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"obdera-exambank1".getBytes(StandardCharsets.UTF_8), "AES");

	private ParamCrypto() {
	}

	public static String encrypt(String text) {
		try {
			// Cipher objects are stateful and not meant for concurrent use, so each call creates a
			// new one.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			// PKCS5 padding rounds the input up to whole 16-byte blocks. A 5-byte text gives 16
			// bytes of ciphertext (24 Base64 characters), and a 16-byte text gives 32 bytes (44
			// characters).
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decrypt(String b64) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			// A wrong key, altered data or bad padding raise a GeneralSecurityException, which is
			// wrapped below. Malformed Base64 makes decode throw IllegalArgumentException
			// directly.
			return new String(cipher.doFinal(Base64.decode(b64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
