/*
 * Gives a view a press effect. The touch listener shrinks the view to 95% on touch-down. It
 * restores full size on release, on cancel, or when a moving finger leaves the view's on-screen
 * bounds. One shared instance comes from getInstance; it keeps no state and does not store the
 * Context it receives.
 */
package com.obrifen.abclearning.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class MyOnTouchListener {

    private static MyOnTouchListener _instance;
	
	public static synchronized MyOnTouchListener getInstance(Context context) {
		if (_instance == null) {
			_instance = new MyOnTouchListener(context);
		}
		return _instance;
	}

	private MyOnTouchListener(Context context) {
	}
	
	public void makeSmallerObject(View obj) {
		// setOnTouchListener replaces any touch listener already set on the view.
		obj.setOnTouchListener((view, event) -> {
            Rect viewRect = new Rect();
            int[] viewLocation = new int[2];

            view.getDrawingRect(viewRect);
            view.getLocationOnScreen(viewLocation);
            // The drawing rect is in the view's local coordinates. Shifting it by the on-screen
            // location lets it be compared with getRawX and getRawY, which are screen coordinates.
            viewRect.offset(viewLocation[0], viewLocation[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (view.getScaleX() < 1) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Restore the size once the finger leaves the view
                if (!viewRect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {

                    if (view.getScaleX() < 1) {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after the scaling.
            return false;
        });
	}
}
