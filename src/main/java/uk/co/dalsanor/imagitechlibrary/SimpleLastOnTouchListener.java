/*
 * Keeps the position of the latest touch event in lastX and lastY for subclasses to read.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.view.MotionEvent;
import android.view.View;

public class SimpleLastOnTouchListener implements View.OnTouchListener {
    protected float lastX;
    protected float lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        lastX = event.getX();
        lastY = event.getY();

        // Returning false leaves the event unconsumed for other handling.
        return false;
    }

}
