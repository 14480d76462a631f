/*
 * Holds the single NativeLoader, created when this class is first initialized.
 */
package com.bramelio.plugin.nativeload;

final class NativeLoaderHolder {
	static NativeLoader INSTANCE = new NativeLoader();
}
