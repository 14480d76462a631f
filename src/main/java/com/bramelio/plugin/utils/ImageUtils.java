package com.bramelio.plugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.bramelio.plugin.image.ImageAsset;

/**
 * The SDK's images are kept by offset in a packed blob that this build does not decode: each one
 * is a plain solid-colour placeholder, one colour per image.
 */
public final class ImageUtils {

    /**
     * A BitmapDrawable, since DrawableCache scales its bitmap.
     */
    public static Drawable loadDrawable(int offset) {
        int color = 0xFF888888;
        for (ImageAsset asset : ImageAsset.values()) {
            if (asset.getOffset() == offset) {
                color = colorOf(asset);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * The shadow behind the loading dialog: a dark rounded box.
     */
    public static Drawable loadNinePatch(Context context, String fileName) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xCC000000);
        drawable.setCornerRadius(DisplayUtils.dpToPx(8));
        return drawable;
    }

    private static int colorOf(ImageAsset asset) {
        switch (asset) {
            case WECHAT_LOGO:
                return 0xFF1AAD19;
            case UPMP_LOGO:
                return 0xFF005B9A;
            case QQ_LOGO:
                return 0xFF12B7F5;
            case BAIDU_LOGO:
                return 0xFFE10601;
            case ALI_LOGO:
                return 0xFF00A0E9;
            case BRAMELIO_LOGO:
                return 0xFFD1111D;
            case BACK:
                return 0xFFFFFFFF;
            default:
                return 0xFF888888;
        }
    }
}
