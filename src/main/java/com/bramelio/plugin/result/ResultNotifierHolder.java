/*
 * Holds the single ResultNotifier, created when this class is first initialized.
 */
package com.bramelio.plugin.result;

final class ResultNotifierHolder {
	static ResultNotifier instance = new ResultNotifier();
}
