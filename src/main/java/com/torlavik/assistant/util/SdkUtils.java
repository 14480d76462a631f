/*
 * Reports whether the device runs API level 9 (Gingerbread) or newer.
 */
package com.torlavik.assistant.util;

import android.os.Build;

public class SdkUtils {
	public static boolean isSdkVersionAtLeast9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
