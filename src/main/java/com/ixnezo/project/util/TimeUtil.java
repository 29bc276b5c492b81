/*
 * Turns server timestamps of the form yyyy-MM-dd HH:mm:ss into display text, either relative to
 * now for news or by calendar day for messages. Both public methods go through parse and return
 * the input unchanged when it is null or cannot be parsed, so callers can show the result
 * directly.
 */
package com.ixnezo.project.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示, 服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			// A new formatter is built on every call, so no formatter instance is shared between
			// calls; text that does not match the pattern throws and ends as null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 新闻时间: 刚刚, N分钟前, N小时前, N天前(7天内), 更早显示日期; 无法解析时原样返回 */
	public static String timeAgo(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// A time in the future gives a negative difference and so shows as 刚刚. Division truncates:
		// 90 minutes is 5,400,000 ms, which divided by HOUR gives 1小时前.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		return format("yyyy-MM-dd", date);
	}

	/** 消息时间: 今天 HH:mm, 昨天 HH:mm, 更早 yyyy-MM-dd HH:mm; 无法解析时原样返回 */
	public static String getMessageTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// This is midnight in the device's default time zone; anything from one DAY before it up
		// to midnight counts as yesterday.
		long startOfToday = today.getTimeInMillis();
		if (date.getTime() >= startOfToday) {
			return "今天 " + format("HH:mm", date);
		} else if (date.getTime() >= startOfToday - DAY) {
			return "昨天 " + format("HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}
}
