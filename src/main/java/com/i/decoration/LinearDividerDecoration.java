/*
 * Places a horizontal divider at the bottom of each row, spanning the parent's width minus padding
 * and the start and end margins, moved with the view's translation. Each item gets bottom space
 * equal to the divider size unless drawAbove is set.
 */
package com.i.decoration;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends DividerItemDecoration {

  private MarginProvider marginProvider;

  protected LinearDividerDecoration(DividerBuilder builder) {
    super(builder);
    this.marginProvider = builder.marginProvider;
  }

  /**
   * Size precedence is paint stroke width, then size provider, then drawable intrinsic height, so
   * in DRAWABLE mode a size from the builder overrides the drawable's own height.
   */
  private int getDividerSize(final int position, final RecyclerView parent) {
    int size = 0;
    if (paintProvider != null) {
      size = (int) paintProvider.getPaint(position, parent).getStrokeWidth();
    } else if (sizeProvider != null) {
      size = sizeProvider.getSize(position, parent);
    } else if (drawableProvider != null) {
      size = drawableProvider.getDrawable(position, parent).getIntrinsicHeight();
    } else {
      throw new RuntimeException("failed to get size");
    }
    return size;
  }

  @Override protected Rect getDividerBounds(int pos, RecyclerView parent, View view) {
    Rect dirtyRect = new Rect(0,0,0,0);
    final int translationX = (int) ViewCompat.getTranslationX(view);
    final int translationY = (int) ViewCompat.getTranslationY(view);
    final RecyclerView.LayoutParams params =
        (RecyclerView.LayoutParams) view.getLayoutParams();

    int start = parent.getPaddingLeft() + marginProvider.getStartMargin(pos,parent) + translationX;
    dirtyRect.left = start;

    int end = translationX + (parent.getWidth() - parent.getPaddingRight() -
        marginProvider.getEndMargin(pos, parent));

    dirtyRect.right = end;

    final int size = getDividerSize(pos,parent);

    // A drawable fills a band of size pixels: with bottom 100, top margin 0 and size 2, it spans
    // 98 to 100 when drawAbove is set, and 100 to 102 otherwise.
    if(dividerType == DividerType.DRAWABLE){
      if (drawAbove) {
        final int bottom = view.getBottom() + params.topMargin + translationY;
        dirtyRect.bottom = bottom;
        dirtyRect.top =  bottom - size;
      } else {
        final int top = view.getBottom() + params.topMargin + translationY;
        dirtyRect.top = top;
        dirtyRect.bottom = top + size;
      }
    }else{

      // Line modes return a zero-height rect on the line's centre, shifted by half the stroke:
      // size 4 and bottom 100 give 98 above or 102 below.
      if(drawAbove){
        int top = view.getBottom() + params.topMargin - size / 2 +translationY;
        dirtyRect.top = top;
      }else{
       int top =  view.getBottom() + params.topMargin + size / 2 +translationY;
        dirtyRect.top = top;
      }

      dirtyRect.bottom = dirtyRect.top;
    }

    return dirtyRect;
  }

  @Override protected void applyOffsets(Rect outRect, int position, RecyclerView parent) {
    if(drawAbove){
      outRect.set(0,0,0,0);
    }else {
      outRect.set(0, 0, 0, getDividerSize(position,parent));
    }
  }
}
