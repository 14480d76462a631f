/*
 * Turns a count of seconds into a string of unit values, largest unit first.
 */
package com.torlavik.assistant.util;

import org.apache.commons.lang3.StringUtils;

public class TimeFormat {
	public static final String formatDuration(int durationInSecond) {
		StringBuilder sb = new StringBuilder();
		// Units are taken smallest first, each with its digits reversed. The final sb.reverse()
		// restores both the digit order and largest-first unit order: 45 seconds is stored as "54"
		// and comes back as "45".
		int unitValue = durationInSecond % 60;
		// A unit is written only while the running quotient is positive. 3725 seconds yields
		// seconds 5, minutes 2 and hours 1, then stops at days. A duration of 0 gives an empty
		// result.
		if (durationInSecond > 0) {
			sb.append("").append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		durationInSecond /= 60;
		unitValue = durationInSecond % 60;
		if (durationInSecond > 0) {
			sb.append("").append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		durationInSecond /= 60;
		unitValue = durationInSecond % 24;
		if (durationInSecond > 0) {
			sb.append(StringUtils.reverse("")).append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		durationInSecond /= 24;
		// A month is taken as 31 days, and a year as 12 such months.
		unitValue = durationInSecond % 31;
		if (durationInSecond > 0) {
			sb.append("").append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		durationInSecond /= 31;
		unitValue = durationInSecond % 12;
		if (durationInSecond > 0) {
			sb.append("").append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		durationInSecond /= 12;
		unitValue = durationInSecond;
		if (durationInSecond > 0) {
			sb.append("").append(StringUtils.reverse(String.valueOf(unitValue)));
		}
		return sb.reverse().toString();
	}
}
