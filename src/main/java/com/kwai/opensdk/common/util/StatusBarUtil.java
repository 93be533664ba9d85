/*
 * Reads facts about an activity's window: the status bar height in pixels and whether the window
 * has the fullscreen flag set.
 */
package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class StatusBarUtil {

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			// Reads the status_bar_height id from the platform's internal dimen class by
			// reflection. Any failure along the way is logged, and 0 is returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			Logger.e("get status bar height fail", e.getMessage());
		}
		return result;
	}
	
	/**
	 * 判断是否全屏
	 */
	public static boolean isFullScreen(Activity activity) {
        boolean result = false;
		int flag = activity.getWindow().getAttributes().flags;
		// Masks the single FLAG_FULLSCREEN bit, so other window flags do not affect the result.
		if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			result = true;
		}
		return result;
	}
}
