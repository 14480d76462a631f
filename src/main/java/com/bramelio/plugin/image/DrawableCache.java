/*
 * Caches loaded images in memory, keyed by ImageAsset, so each asset is decoded once per process.
 * getDrawable checks the map first, then loads by the asset's type: PNG through ImageUtils, scaled
 * when a size is given, and NINE_PNG as a nine-patch by file name. clear empties the map so the
 * next request decodes again.
 */
package com.bramelio.plugin.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bramelio.plugin.common.SdkContext;
import com.bramelio.plugin.utils.DisplayUtils;
import com.bramelio.plugin.utils.ImageUtils;

import java.util.HashMap;

public final class DrawableCache {
	/**
	 * Maps ImageAsset to Drawable; the raw type is why getDrawable casts on a hit.
	 */
	private HashMap cache;
	
	DrawableCache(){
		cache = new HashMap();
	}
	
	public static DrawableCache getInstance(){
		return DrawableCacheHolder.INSTANCE;
	}
	/**
	 * 从内存缓存中获取图片资源
	 */
	public final Drawable getDrawable(ImageAsset asset, int width, int height){
		Drawable dr = null;
		// A hit ignores width and height. For example, if (BACK, 24, 24) is cached first, a later
		// (BACK, 0, 0) returns the 24dp bitmap. A null asset passes this check and then throws
		// NullPointerException at getType.
		if (cache.containsKey(asset)) {
			dr = (Drawable) cache.get(asset);
		}
		else if (asset.getType() == ImageType.PNG) {
			// Only when both sizes are zero is the image kept at its decoded size; if either is
			// nonzero, both are converted from dp to px and used for scaling.
			if (width == 0 && height == 0) {
				asset.getFileName();
				dr = ImageUtils.loadDrawable(asset.getOffset());
				cache.put(asset, dr);
			} else {
				Resources res = SdkContext.context.getResources();
				asset.getFileName();
				Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) ImageUtils.loadDrawable(asset.getOffset())).getBitmap(),
						DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height), true);
				dr = new BitmapDrawable(res, bitmap);
				cache.put(asset, dr);
			}
		} else {
			if (asset.getType() == ImageType.NINE_PNG) {
				dr = ImageUtils.loadNinePatch(SdkContext.context, asset.getFileName());
				cache.put(asset,dr);
			}else{// 默认为纯色背景
				dr = new ColorDrawable(Color.BLACK);
			}
		}
		return dr;
	}
	/**
	 * 释放缓存资源
	 */
	public final void clear() {
		cache.clear();
		System.gc();
	}
}
