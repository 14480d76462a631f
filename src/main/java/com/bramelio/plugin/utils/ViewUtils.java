/*
 * Sets a view's background drawable through one static helper.
 */
package com.bramelio.plugin.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
