/*
 * Shows a toast built from the custom_toast layout, with text taken from either a string or a
 * string resource id, using the application context. The two short overloads pass -1 for the
 * unused text source and for the repeat period, so they show the toast once.
 */
package com.ixlenor.touzi.android.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenor.touzi.R;

/**
 * 封装弹出框处理工具
 */
public class UtilToast {
	/**
	 * 显示提示窗口
	 * @param message
	 */
	public static void showToast(int message, int duration) {
		showToast(null, message, duration, -1);
	}

	/**
	 * 显示提示窗口
	 * @param message
	 */
	public static void showToast(CharSequence message, int duration) {
		showToast(message, -1, duration, -1);
	}

	/**
	 * 显示提示窗口
	 * @param message
	 */
	public static void showToast(CharSequence message, int messageResId, int duration, int shortDuration) {
		// -1 means "no resource", so nothing is shown when the text is empty and no resource id
		// was given.
		if (UtilCompare.isEmpty(message) && messageResId < 0) {
			return;
		}

		final Context context = UtilContext.getAppContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.custom_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.text);
		// When both are given, a non-null string wins over the resource id.
		if (message != null) {
			text.setText(message);
		} else if (messageResId >= 0) {
			text.setText(messageResId);
		}

		try {
			final Toast toast = new Toast(context);
			toast.setView(layout);
			toast.setDuration(duration);
			// With a value above 1 the toast is re-shown every second and once more at the end, so
			// it stays up for about shortDuration seconds; for example, 3 gives a 3000 ms timer
			// with 1000 ms ticks.
			if (shortDuration > 1) {
				new CountDownTimer(shortDuration * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						toast.show();
					}

					@Override
					public void onFinish() {
						//计时结束时，再显示一次Toast
						toast.show();
					}
				}.start();
			} else {
				toast.show();
			}
		} catch (Exception e) {
			// Failures while creating or showing the toast go to UtilException and do not reach
			// the caller.
			UtilException.handleException(e);
		}
	}
}
