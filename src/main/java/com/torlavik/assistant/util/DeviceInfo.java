/*
 * Reads device descriptors from Build, TelephonyManager and Settings.Secure, and derives a
 * repeatable UUID string from three identifiers.
 */
package com.torlavik.assistant.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {

	public static String getPlatformName() {
		// For example, release "10" gives "ANDROID10".
		return "ANDROID" + Build.VERSION.RELEASE;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneMgr.getDeviceId() != null) {
			return phoneMgr.getLine1Number();
		} else {
			return "";
		}
	}

	public static String getDeviceUuid(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating turns a null identifier into the text "null", so hashCode below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The mask keeps tmSerial's hash in the low 32 bits, so sign extension cannot overwrite
		// tmDevice's hash in the high half. The same three inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

}
