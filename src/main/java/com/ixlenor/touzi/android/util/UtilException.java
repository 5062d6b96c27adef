/*
 * Central exception sink that only prints the stack trace.
 */
package com.ixlenor.touzi.android.util;

/**
 * 处理异常的工具类
 */
public class UtilException {

	public static void handleException(Exception e) {
		e.printStackTrace();
	}
}
