/*
 * Caches display density and screen dimensions as a lazily created singleton. Density is read from
 * the system at construction and again if it is zero. The width and height are fetched together
 * from DisplayUtils on the first getter call and then kept.
 */
package com.bramelio.plugin.image;

import android.content.res.Resources;

import com.bramelio.plugin.utils.DisplayUtils;

/**
 * 获取手机信息的相关属性
 *
 */
public final class ScreenSize {
	private int screenWidth;
	private int screenHeight;
	private float scale;
	
	ScreenSize(){
		scale = Resources.getSystem().getDisplayMetrics().density;
	}
	
	public static ScreenSize getInstance(){
		return ScreenSizeHolder.INSTANCE;
	}
	/**
	 * dp转换为px
	 */
	public final int toPixels(int dpValue) {
		if (scale == 0) {
			scale = Resources.getSystem().getDisplayMetrics().density;
		}
		// Adds 0.5 before truncating, so positive values round to nearest: density 1.5 and 25 dp
		// give 37.5 + 0.5 = 38.0, so 38 px, and 2.0 with 10 dp gives 20.5, so 20 px.
		return (int) (scale * dpValue + 0.5f);
	}
	
	/**
	 * 获取手机屏幕宽度
	 */
	public final int getScreenWidth(){
		// Refills both fields when either is zero, so whichever getter runs first fills the other.
		// size[0] is the width and size[1] the height. Once both are nonzero they are never
		// refreshed.
		if (screenWidth == 0 || screenHeight == 0) {
			int[] size = DisplayUtils.getScreenSize();
			screenWidth = size[0];
			screenHeight = size[1];
		}
		return screenWidth;
	}
	
	/**
	 * 获取屏幕高度
	 */
	public final int getScreenHeight(){
		if (screenWidth == 0 || screenHeight == 0) {
			int[] size = DisplayUtils.getScreenSize();
			screenWidth = size[0];
			screenHeight = size[1];
		}
		return screenHeight;
	}
}
