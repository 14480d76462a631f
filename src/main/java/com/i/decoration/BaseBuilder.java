package com.i.decoration;

import android.content.Context;
import android.content.res.Resources;

/**
 * Settings shared by every divider decoration. Left unset, the decoration draws the theme's
 * listDivider under each item except the last one, and skips nothing.
 */
public class BaseBuilder<T extends BaseBuilder<T>> {

  Context context;
  Resources resources;

  PaintProvider paintProvider;
  ColorProvider colorProvider;
  DrawableProvider drawableProvider;
  SizeProvider sizeProvider;

  SkipChecker skipChecker = new DefaultSkipper(this);

  boolean drawLastRow = false;
  boolean drawAbove = false;

  public BaseBuilder(Context context) {
    this.context = context;
    this.resources = context.getResources();
  }

  /**
   * Keeps the default settings described above.
   */
  @SuppressWarnings("unchecked")
  public T withDefaults() {
    return (T) this;
  }

  /**
   * A paint gives its own stroke width, so it cannot be combined with a size provider.
   */
  protected void validate() {
    if (paintProvider != null && sizeProvider != null) {
      throw new IllegalArgumentException("Use setStrokeWidth of the Paint to set the divider size");
    }
  }
}
