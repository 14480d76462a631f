/*
 * Clickable image view whose background is a red shape with its two top corners rounded, using a
 * radius from ScreenSize's toPixels(6).
 */
package com.bramelio.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.ImageView;

import com.bramelio.plugin.image.ScreenSize;

public final class CornerImageView extends ImageView {
	private int radius = ScreenSize.getInstance().toPixels(6);

	public CornerImageView(Context context) {
		super(context);
		setClickable(true);
		float cornerRadius = radius;
		// 只有上方两个角为圆角
		float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 };
		// RoundRectShape reads the radii as x,y pairs in the order top-left, top-right,
		// bottom-right, bottom-left, so the first four values round the top.
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable pdrawable = new ShapeDrawable(shape);
		Paint p = pdrawable.getPaint();
		p.setColor(Color.RED);
		p.setAntiAlias(true);
		p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.setBackgroundDrawable(pdrawable.getCurrent());
	}
}
