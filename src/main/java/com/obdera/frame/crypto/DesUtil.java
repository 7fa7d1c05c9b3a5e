/*
 * Encrypts and decrypts locally stored passwords. encrypt(text) seals the text with AES-GCM under
 * a per-install key that installKey creates once and keeps in the local_password_key preferences.
 * decrypt picks the cipher by the v2: prefix, so values written by either encrypt overload can be
 * read back. The AES path ignores the key argument, while the DES path needs the same key string
 * that encrypted the value.
 */
package com.obdera.frame.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obdera.frame.activity.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的加解密。encrypt(text) 用 AES/GCM 加密，密钥是本机首次使用时随机生成、存在应用私有配置里的
 * 256 位密钥（不在安装包里），密文为 "v2:" 加不换行的 Base64（12 字节 IV 加密文）。
 * encrypt(key, text) 是此前的 DES/ECB/PKCS5Padding，密钥取 key 的前 8 个 UTF-8 字节（不足 8 位右补 '0'），
 * 密文为不换行的 Base64；decrypt 两种密文都能读出，以前保存的密码仍可用于登录。
 */
public class DesUtil {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
	private static final String AES_PREFIX = "v2:";
	private static final String PREFS_NAME = "local_password_key";

	private DesUtil() {
	}

	private static SecretKeySpec keyOf(String key) {
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		// For example, key "ab" gives bytes a and b followed by six '0' bytes. A key longer than 8
		// bytes is cut to its first 8, so keys that share those 8 bytes produce the same cipher
		// key.
		byte[] bytes = Arrays.copyOf(raw, 8);
		for (int i = raw.length; i < 8; i++) {
			bytes[i] = '0';
		}
		return new SecretKeySpec(bytes, "DES");
	}

	/** 本机的 AES 密钥：没有时随机生成并保存 */
	private static synchronized SecretKeySpec installKey() {
		SharedPreferences prefs = BaseApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String saved = prefs.getString("key", null);
		if (saved == null) {
			byte[] key = new byte[32];
			new SecureRandom().nextBytes(key);
			saved = Base64.encodeToString(key, Base64.NO_WRAP);
			prefs.edit().putString("key", saved).commit();
		}
		return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
	}

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[12];
		// A fresh 12-byte IV is drawn on every call, so the same text encrypts to different output
		// each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, installKey(), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// The output is the IV followed by the GCM output, whose 16-byte tag comes last. decrypt
		// reads the same offsets back.
		byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
		System.arraycopy(sealed, 0, out, iv.length, sealed.length);
		return AES_PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/** key 只用于读出以前用 DES 保存的密文 */
	public static String decrypt(String key, String b64) throws Exception {
		if (b64.startsWith(AES_PREFIX)) {
			byte[] in = Base64.decode(b64.substring(AES_PREFIX.length()), Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
			// The first 12 bytes are the IV and the rest is the sealed data. A different key or
			// altered bytes make doFinal throw instead of returning text.
			cipher.init(Cipher.DECRYPT_MODE, installKey(), new GCMParameterSpec(128, in, 0, 12));
			return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		return new String(cipher.doFinal(Base64.decode(b64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
