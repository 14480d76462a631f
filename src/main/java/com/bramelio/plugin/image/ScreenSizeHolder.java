/*
 * Holds the single ScreenSize, created when this class is first initialized.
 */
package com.bramelio.plugin.image;

final class ScreenSizeHolder {
	static ScreenSize INSTANCE = new ScreenSize();
}
