/*
 * Builds a LinearDividerDecoration, adding a margin provider to the BaseBuilder settings. Margins
 * default to zero. The setMargin variants and setMarginResource, which converts dimension
 * resources to pixels, all end up as a FixedMarginProvider. build runs validate before creating
 * the decoration, which reads the margin provider when it is constructed.
 */
package com.i.decoration;

import android.content.Context;

public class DividerBuilder extends BaseBuilder<DividerBuilder> {

  MarginProvider marginProvider = new ZeroMarginProvider(this);

  public DividerBuilder(Context context) {
    super(context);
  }

  public DividerBuilder setMargin(int margin) {
    return setMargin(margin,margin);
  }

  public DividerBuilder setMargin(int startMargin,int endMargin){
    return setMarginProvider(new FixedMarginProvider(this,startMargin,endMargin));
  }

  public DividerBuilder setMarginProvider(MarginProvider marginProvider){
    this.marginProvider = marginProvider;
    return this;
  }

  public DividerBuilder setMarginResource(int startSizeRes,int endSizeRes) {
    final int startSize = resources.getDimensionPixelSize(startSizeRes);
    final int endSize = resources.getDimensionPixelSize(endSizeRes);
    return setMargin(startSize,endSize);
  }

  public LinearDividerDecoration build() {
    validate();
    return new LinearDividerDecoration(this);
  }
}
