/*
 * Holds the single DrawableCache, created when this class is first initialized.
 */
package com.bramelio.plugin.image;

final class DrawableCacheHolder {
	static DrawableCache INSTANCE = new DrawableCache();
}
