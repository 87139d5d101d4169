package com.netease.npnssdk.client;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes payloads for de-duplication and protects the SDK's own store. init derives two keys from
 * the package name and the device's ANDROID_ID (SHA-256, first half for AES, second half for
 * HMAC), so the store reads back on the same device and install only. Stored keys are
 * HMAC-SHA256 hex (the same key always hashes the same way, so rows can be looked up); values are
 * AES/CBC with a random IV written in front of the cipher text.
 */
public class PayloadHasher {
	private static final String TAG = Logger.tagFor(PayloadHasher.class);

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static SecretKeySpec cipherKey;
	private static SecretKeySpec macKey;

	public static synchronized void init(Context context) {
		if (cipherKey != null) {
			return;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		byte[] seed = digest("SHA-256", context.getPackageName() + ":" + androidId);
		cipherKey = new SecretKeySpec(Arrays.copyOfRange(seed, 0, 16), "AES");
		macKey = new SecretKeySpec(Arrays.copyOfRange(seed, 16, 32), "HmacSHA256");
	}

	/**
	 * MD5 of the payload's UTF-8 bytes as 32 lower-case hex digits; null for a null payload.
	 */
	public static String hash(String payload) {
		if (payload == null) {
			return null;
		}
		return toHex(digest("MD5", payload));
	}

	public static String hashKey(String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(macKey);
			return toHex(mac.doFinal(key.getBytes(UTF8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null stays null.
	 */
	public static byte[] encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(value.getBytes(UTF8));
			byte[] result = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(sealed, 0, result, iv.length, sealed.length);
			return result;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null when the bytes were not sealed with this device's key (a store copied from elsewhere),
	 * so such a value reads as unset.
	 */
	public static String decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// IllegalArgumentException: shorter than an IV
			Logger.error(TAG, "Decrypt failed: " + e.getMessage());
			return null;
		}
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
