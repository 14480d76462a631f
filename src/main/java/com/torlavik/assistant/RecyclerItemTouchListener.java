/*
 * Turns single taps on RecyclerView children into item click callbacks, using a gesture detector
 * that confirms single-tap-up events.
 */
package com.torlavik.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

  private OnItemClickListener listener;

  GestureDetector gestureDetector;

  public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
    this.listener = listener;
    gestureDetector = new GestureDetector(context, new TapGestureListener(this));
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  // reports a single tap on a child view to the listener
  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    View childView = rv.findChildViewUnder(e.getX(), e.getY());
    // Because of short-circuiting, the detector only sees events that land on a child while a
    // listener is set. The position can be NO_POSITION for a child without an adapter position.
    if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
      listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
    }
    // Returning false never claims the gesture, so the list still scrolls and children still get
    // their touches.
    return false;
  }

    @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {

  }
}
