/*
 * Keeps the application Context in a static field so that static helpers can reach system
 * services, and offers a device identifier, push registration and a foreground flag. onCreate
 * stores the context first, then registers for push only in the main process and only while no
 * "reg_id" is saved. endXiaoMiPush clears that value, so the next start registers again.
 * getAppContext, getPackageManagerFromApplication and isImeiAvailable return null or false until
 * onCreate has run.
 */
package com.ixlenor.touzi.android.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class UtilContext extends Application {

	private static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Assigned before push setup because startXiaoMiPush registers with this static field.
			if (UtilContext.context == null) {
				UtilContext.context = getApplicationContext();
			}

			// 小米推送的实现
			handleXiaoMiPush();
		} catch (Exception e) {
			UtilException.handleException(e);
		}
	}

	public static Context getAppContext() {
		return UtilContext.context;
	}

	public static PackageManager getPackageManagerFromApplication() {
		PackageManager manager = null;
		if (context != null) {
			manager = context.getPackageManager();
		}
		return manager;
	}

	public static boolean isImeiAvailable() {
		boolean result = false;

		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (!isFakeImei(imei)) {
					result = true;
				}
			} catch (Exception e) {
				// 仅仅为了安全, 不能让异常导致闪退
			}
		}
		return result;
	}

	/**
	 * Returns the saved "phone_imei" if it is real. Otherwise it reads the device ID, falls back
	 * to the current time in milliseconds when that is missing or all zeros, and saves the result
	 * so later calls return the same value.
	 */
	public static String getImei() {
		String imei = UtilSharedPreferences.getStringPref("phone_imei");
		if (isFakeImei(imei)) {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					imei = tm.getDeviceId();
				} catch (SecurityException e) {
					// 没有读取手机状态的权限时, 用下面的时间值
				}
			}

			if (isFakeImei(imei)) {
				imei = Long.toString(System.currentTimeMillis());
			}

			UtilSharedPreferences.setStringPref("phone_imei", imei);
		}

		return imei;
	}

	/**
	 * Null, empty and all-zero strings count as fake: "0000" gives true, "0100" gives false.
	 */
	private static boolean isFakeImei(String imei) {
		if (UtilCompare.isNotEmpty(imei)) {
			for (int i = 0; i < imei.length(); i++) {
				if ('0' != imei.charAt(i)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Application.onCreate runs in every process of the app, so this returns true only in the
	 * process whose pid and name match the package's main process, and only when no registration
	 * id is stored.
	 */
	private boolean shouldInit() {
		String regid = UtilSharedPreferences.getStringPref("reg_id");
		if (UtilCompare.isEmpty(regid)) {
			ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			String mainProcessName = getPackageName();
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == myPid && mainProcessName.equals(info.processName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private void handleXiaoMiPush() {
		if (shouldInit()) {
			startXiaoMiPush();
		}
	}

	public static void startXiaoMiPush() {
		Constants.useOfficial();
		MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");

	}

	public static void endXiaoMiPush() {
		MiPushClient.unregisterPush(context);
		UtilSharedPreferences.remove("reg_id");
	}

	/**
	 * Activities must call activityResumed and activityPaused for isAppRunning to reflect the
	 * foreground state.
	 */
	private static boolean isRunningForeground = false;

	public static boolean isAppRunning() {
		return isRunningForeground;
	}

	public static void activityResumed() {
		isRunningForeground = true;
	}

	public static void activityPaused() {
		isRunningForeground = false;
	}
}
