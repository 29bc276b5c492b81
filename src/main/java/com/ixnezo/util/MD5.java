/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; str must not be
 * null.
 */
package com.ixnezo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 返回字符串(UTF-8)的MD5, 32位小写十六进制 */
	public static String getMD5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking gives the unsigned value and %02x pads it to two digits: byte -1 becomes ff
			// and byte 5 becomes 05.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
