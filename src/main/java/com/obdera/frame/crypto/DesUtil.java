package com.obdera.frame.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的 DES 加解密：DES/ECB/PKCS5Padding，密钥取 key 的前 8 个 UTF-8 字节
 * （不足 8 位右补 '0'），密文为不换行的 Base64。
 */
public class DesUtil {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private DesUtil() {
	}

	private static SecretKeySpec keyOf(String key) {
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = Arrays.copyOf(raw, 8);
		for (int i = raw.length; i < 8; i++) {
			bytes[i] = '0';
		}
		return new SecretKeySpec(bytes, "DES");
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String b64) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		return new String(cipher.doFinal(Base64.decode(b64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
