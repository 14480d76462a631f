/*
 * Selects DrawableCache's loading branch: a bitmap loader or a nine-patch loader.
 */
package com.bramelio.plugin.image;

/**
 * 标明了图片的类型
 *
 */
public enum ImageType{
	PNG,
	NINE_PNG;
}
