/*
 * Gesture listener that reports every single tap up as handled, which is what lets
 * RecyclerItemTouchListener fire an item click.
 */
package com.torlavik.assistant;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
  final RecyclerItemTouchListener owner;

  TapGestureListener(RecyclerItemTouchListener owner) {
    this.owner = owner;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return true;
  }
}
