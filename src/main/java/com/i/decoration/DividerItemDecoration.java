/*
 * Draws one divider per row of a RecyclerView and reserves room for it, leaving the exact
 * rectangle and offsets to subclasses through getDividerBounds and applyOffsets. The constructor
 * fixes the divider kind from the builder, preferring a paint provider, then a color provider,
 * then a drawable. onDraw and getItemOffsets share the same rules: the last row is left out unless
 * drawLastRow is set. Providers receive a row index, which is the span group for a
 * GridLayoutManager and the adapter position otherwise.
 */
package com.i.decoration;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Theme attribute read only when the builder gives no drawable provider.
   */
  private static final int[] ATTRS = new int[] { android.R.attr.listDivider};

  protected DividerType dividerType = DividerType.DRAWABLE;

  protected DrawableProvider drawableProvider;
  protected SizeProvider sizeProvider;
  protected ColorProvider colorProvider;
  protected PaintProvider paintProvider;

  protected SkipChecker skipChecker;

  protected boolean drawLastRow;
  protected boolean drawAbove;

  private Paint paint;

  /**
   * Only the COLOR branch creates a Paint and a default size provider; the PAINT branch sets no
   * size provider, and DRAWABLE keeps the builder's, which may be null.
   */
  protected DividerItemDecoration(BaseBuilder<?> builder) {
    if (builder.paintProvider != null) {
      dividerType = DividerType.PAINT;
      paintProvider = builder.paintProvider;
    } else if (builder.colorProvider != null) {
      dividerType = DividerType.COLOR;
      colorProvider = builder.colorProvider;
      paint = new Paint();
      initDefaultSizeProvider(builder);
    } else {
      dividerType = DividerType.DRAWABLE;
      if (builder.drawableProvider == null) {
        final TypedArray a = builder.context.obtainStyledAttributes(ATTRS);
        Drawable d = a.getDrawable(0);
        a.recycle();
        drawableProvider = new FixedDrawableProvider(this,d);
      } else {
        drawableProvider = builder.drawableProvider;
      }
      sizeProvider = builder.sizeProvider;
    }
    // onDraw calls skipChecker without a null test, so the builder must supply one.
    skipChecker = builder.skipChecker;
    drawLastRow = builder.drawLastRow;
    drawAbove = builder.drawAbove;
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    final RecyclerView.Adapter adapter = parent.getAdapter();
    if(adapter != null){
      final int childCount = parent.getChildCount();
      final int itemCount = adapter.getItemCount();
      final int lastRowItemCount = getLastRowItemCount(parent);

      // Last handled adapter position; a child whose position is below it is passed over.
      int prevTopPosition = -1;
      for (int i = 0; i < childCount; i++) {
        final View view = parent.getChildAt(i);

        final int position = parent.getChildAdapterPosition(view);
        if (position < prevTopPosition) {
          continue;
        }
        // Example: with 10 items and 2 in the last row, positions 8 and 9 get no divider.
        if (!drawLastRow && position >= itemCount - lastRowItemCount) {
          prevTopPosition = position;
          continue;
        }

        // Only the first item of a grid row draws, which gives one divider per row.
        if (isNotRowStart(position, parent)) {
          prevTopPosition = position;
          continue;
        }

        int offsetPosition = toSpanPosition(position,parent);
        if(skipChecker.shouldSkip(offsetPosition,parent)){
          prevTopPosition = position;
          continue;
        }

        final Rect bounds = getDividerBounds(offsetPosition,parent,view);
        switch (dividerType) {
          case COLOR:
            paint.setColor(colorProvider.getColor(offsetPosition,parent));
            paint.setStrokeWidth(sizeProvider.getSize(offsetPosition,parent));
            c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            break;
          case DRAWABLE:
            final Drawable dr = drawableProvider.getDrawable(offsetPosition,parent);
            dr.setBounds(bounds);
            dr.draw(c);
            break;

          case PAINT:
            // PAINT mode draws with whatever Paint the provider returns for this row, storing it
            // in the paint field.
            paint = paintProvider.getPaint(offsetPosition,parent);
            c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom,paint);
            break;
        }
        prevTopPosition = position;
      }
    }

  }

  protected abstract Rect getDividerBounds(int pos, RecyclerView parent, View view);

  /**
   * Uses the same last-row rule as onDraw, but applies offsets to every item of a row, not only to
   * its first item.
   */
  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    final int position = parent.getChildAdapterPosition(view);
    final int itemCount = parent.getAdapter().getItemCount();
    final int lastRowItemCount = getLastRowItemCount(parent);

    if (drawLastRow || position < itemCount - lastRowItemCount) {
      int offsetPosition = toSpanPosition(position,parent);

      applyOffsets(outRect, offsetPosition, parent);

    }

  }

  protected abstract void applyOffsets(Rect outRect, int position, RecyclerView parent);

  /**
   * Counts items from the last one whose span index is 0 to the end. Example: with 3 spans of size
   * 1 and 8 items, item 6 starts the last row, so the count is 8 - 6 = 2. Non-grid layouts and an
   * empty adapter give 1.
   */
  private int getLastRowItemCount(RecyclerView parent) {
    int lastRowItemCount = 1;

    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
      final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
      final int spanCount = layoutManager.getSpanCount();
      final int itemCount = parent.getAdapter().getItemCount();
      for (int i = itemCount - 1; i >= 0; i--) {
        if (spanSizeLookup.getSpanIndex(i,spanCount) == 0) {
          lastRowItemCount = itemCount - i;
          break;
        }
      }
    }
    return lastRowItemCount;
  }

  /**
   * When no size is set, COLOR mode falls back to FixedSizeProvider, which gives a line width of
   * 2.
   */
  private void initDefaultSizeProvider(BaseBuilder<?> builder) {
      sizeProvider = builder.sizeProvider;
      if (sizeProvider == null) {
        sizeProvider = new FixedSizeProvider(this);
      }
  }

  // true when the item is not the first one of its grid row
  private boolean isNotRowStart(int position, RecyclerView parent) {
    boolean isNotRowStart = false;
    // Non-grid layouts always count as row starts.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
      GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
      if (spanSizeLookup.getSpanIndex(position,gridLayoutManager.getSpanCount()) > 0) {
        return true;
      }
    }
    return isNotRowStart;
  }

  /**
   * Maps a grid position to its row index; for example, with 3 spans of size 1, position 7 maps to
   * row 2. Other layouts keep the position.
   */
  private int toSpanPosition(int position, RecyclerView parent) {
    int offsetPosition = position;
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
      offsetPosition = layoutManager.getSpanSizeLookup().getSpanGroupIndex(offsetPosition,layoutManager.getSpanCount());
    }
    return offsetPosition;
  }
}
