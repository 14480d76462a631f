/*
 * Holds the single PayConfig, created when this class is first initialized.
 */
package com.bramelio.plugin.config;

final class PayConfigHolder {
	static PayConfig INSTANCE = new PayConfig();
}
