/*
 * Formats elapsed milliseconds as a clock string, and formats the current date, the current time
 * or a Calendar's time with fixed patterns. formatTime reuses one shared builder, formatter and
 * argument array on every call, so each call clears the builder before it formats.
 */
package com.ixlenor.touzi.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 封装时间处理工具
 */
public class UtilTime {
	private static final String DATE_FORMAT1 = "yyMMdd";
	private static final String DATE_FORMAT2 = "HH:mm";
	private static long PLAY_START_TIME = 0;

	/**
	 * Both patterns select arguments by position: the long form takes hours, minutes within the
	 * hour and seconds within the minute, while the short form takes total minutes, so 3599 s
	 * gives "59:59".
	 */
	private static final String TIME_FORMAT_LONG = "%1$d:%3$02d:%5$02d";
	private static final String TIME_FORMAT_SHORT = "%2$d:%5$02d";
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
	private static final Object[] sTimeArgs = new Object[5];

	/**
	 * 返回格式化后的时间字符串
	 * @param millSecs 被格式化的毫秒数
	 * @return 格式化后的时间字符串
	 */
	public static String formatTime(long millSecs) {
		//不足1秒的部分不计入时间
		long secs = millSecs / 1000;

		String format;
		if (secs < 3600) {
			//如果小于1小时，则格式为mm:ss
			format = TIME_FORMAT_SHORT;
		} else {
			//否则的话，则格式为H:mm:ss
			format = TIME_FORMAT_LONG;
		}

		// The Formatter appends to the shared builder, so without this reset each result would
		// also contain every earlier result.
		sFormatBuilder.setLength(0);
		// Example: 3725000 ms gives secs 3725, hours 1, minutes 2 and seconds 5, and the long
		// format yields "1:02:05".
		sTimeArgs[0] = secs / 3600;//小时
		sTimeArgs[1] = secs / 60;  //整分
		sTimeArgs[2] = (secs / 60) % 60;//分
		sTimeArgs[3] = secs;       //整秒
		sTimeArgs[4] = secs % 60;  //秒
		return sFormatter.format(format, sTimeArgs).toString();
	}

	public static void setFirstPlayStartTime() {

	}

	public static long getPlayPeriodTimeAndClearStartTime() {
		return 0;
	}

	public static String getCurrDateAsFormat1() {
		// Each call builds its own SimpleDateFormat, so no formatter state is shared between
		// callers, and Locale.US keeps the digits ASCII on every device.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT1, Locale.US);
		Date currDate = new Date();
		return dateFormat.format(currDate);
	}

	public static String getTimeAsFormat2(Calendar date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT2, Locale.US);
		return dateFormat.format(date.getTime());
	}

	public static String getCurrTimeAsFormat2() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT2, Locale.US);
		Date currDate = new Date();
		return dateFormat.format(currDate);
	}
}
