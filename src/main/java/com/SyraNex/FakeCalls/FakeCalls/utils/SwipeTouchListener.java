/*
 * Turns flings on a view into four swipe callbacks that subclasses override; the base methods do
 * nothing. onTouch passes every event to a GestureDetector. Its listener picks the axis with the
 * larger movement and fires a callback only when both distance and speed on that axis exceed 100.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    /**
     * Distance is in pixels; the detector reports velocities in pixels per second.
     */
    private final int minDistance = 100;
    private final int minVelocity = 100;

    public SwipeTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public SwipeGestureListener() {
        }

        /**
         * Consuming the down event keeps the view receiving the rest of the gesture, which is
         * needed for a fling to be detected at all.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                boolean handled;
                // Example: moving 150 px right and 40 px down at velocityX 800 is horizontal and
                // passes both limits, so onSwipeRight fires. The same move at velocityX 50 returns
                // false.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SwipeTouchListener.this.minDistance && Math.abs(velocityX) > SwipeTouchListener.this.minVelocity) {
                        if (diffX > 0) {
                            SwipeTouchListener.this.onSwipeRight();
                        } else {
                            SwipeTouchListener.this.onSwipeLeft();
                        }

                        handled = true;
                    } else {
                        handled = false;
                    }
                } else if (Math.abs(diffY) > SwipeTouchListener.this.minDistance && Math.abs(velocityY) > SwipeTouchListener.this.minVelocity) {
                    if (diffY > 0) {
                        SwipeTouchListener.this.onSwipeDown();
                    } else {
                        SwipeTouchListener.this.onSwipeUp();
                    }

                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }
    }
}
