package com.torlavik.assistant.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torlavik.assistant.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** How PassCodeView turns touches into captcha cells and the code string. */
public class PassCodeViewTest extends ServerTestBase {

    @Test
    public void touchesPickCellsOfTheGridBelowTheStrip() {
        PassCodeView view = new PassCodeView(RuntimeEnvironment.getApplication());
        tap(view, 10, 100);    // no image yet: touch is off
        view.setImageBitmap(Bitmap.createBitmap(293, 190, Bitmap.Config.ARGB_8888));
        tap(view, 300, 250);
        assertEquals("no cells before the size is known", "", view.getRandCodeString());

        // Twice the image size: a 60 px strip, then cells 146 wide and 160 high.
        view.layout(0, 0, 586, 380);
        tap(view, 300, 250);   // column 2, row 1
        tap(view, 10, 61);     // column 0, row 0, just below the strip
        tap(view, 300, 200);   // column 2, row 0: rows start below the strip
        tap(view, 583, 379);   // column 3, row 1
        assertEquals("35,35,175,35,175,105,245,105", view.getRandCodeString());

        tap(view, 300, 250);   // a second tap clears the cell
        touch(view, MotionEvent.ACTION_DOWN, 150, 300);
        assertEquals("35,35,175,35,245,105", view.getRandCodeString());

        view.setImageBitmap(Bitmap.createBitmap(293, 190, Bitmap.Config.ARGB_8888));
        assertEquals("a new captcha clears the picks", "", view.getRandCodeString());
    }

    private static void tap(PassCodeView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(PassCodeView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
