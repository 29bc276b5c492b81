/*
 * Checks phone numbers and email addresses by matching the whole string against a regex; null is
 * never valid.
 */
package com.ixnezo.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

	/** 11位手机号, 1开头, 第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 是否为有效的手机号 */
	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 是否为有效的邮箱地址 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
