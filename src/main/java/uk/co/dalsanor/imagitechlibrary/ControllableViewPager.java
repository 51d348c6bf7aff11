package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A controllable view pager class. Allows the developer to apply limits to swiping
 */
public class ControllableViewPager extends ViewPager {

    /**
     * A wrap around detector.
     */
    private GestureDetector mWrapAroundDetector;

    /**
     * Whether a jump event has just occured.
     * Stops double jumps from occuring in a single movement
     */
    private boolean mJumpEvent;


    public ControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the user can scroll freely without any block
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean mFreeScrolling = false;

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // D-pad left and right are reported as not handled, so keys cannot change the page around
        // the swipe limits.
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        return super.executeKeyEvent(event);
    }


    float lastX = 0;
    private float startX;
    boolean canGoLeft = false;
    boolean canGoRight = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        //Only interested in touch action if one or both directions are blocked
        if (!(canGoLeft || canGoRight)) {
            // With both directions off, super is never asked, so the pager never starts a drag
            // here and children receive the whole gesture.
            return false; //Don't intercept event;
        }


        boolean blockEvent = false;
        if (ev.getPointerCount() >= 1) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // startX anchors both the right-swipe check and the quarter-width wrap-around
                // distance for the rest of the gesture.
                this.lastX = ev.getX();
                this.startX = ev.getX();
                if (mWrapAroundDetector != null) {
                    mWrapAroundDetector.onTouchEvent(ev);
                }
                return super.onInterceptTouchEvent(ev);
            }

            case MotionEvent.ACTION_MOVE: {

                // A move is allowed when left is permitted and the finger moves right, or when
                // right is permitted, the finger moves left and it is still at or left of where it
                // started. Any other move is blocked.
                if ((canGoLeft && lastX < ev.getX()) ||
                        (canGoRight && lastX > ev.getX() && startX >= ev.getX())){
                    blockEvent = false;
                } else {
                    blockEvent = true;
                }
                // There is no break, so this falls into default, which stores the same X again.
                this.lastX = ev.getX();
            }
            default: {
                this.lastX = ev.getX();
            }
            }

        }
        // A blocked move returns false without asking super, so the pager does not take the
        // gesture.
        if (blockEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean blockEvent = false;
        if (ev.getPointerCount() >= 1) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.lastX = ev.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // The same test as in interception. A blocked move is consumed here and never
                // reaches super, so the page does not follow the finger.
                if ((canGoLeft && lastX < ev.getX()) ||
                        canGoRight && lastX > ev.getX() && startX >= ev.getX()
                        ){
                    blockEvent = false;
                } else {
                    blockEvent = true;
                }
                this.lastX = ev.getX();
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // After a wrap-around jump, the up or cancel that ends the gesture is swallowed
                // and the flag is cleared for the next gesture.
                if (mJumpEvent) {
                    mJumpEvent=false;
                    return true;
                }

                // A pending jump request is used once, at the end of a gesture, and advances
                // exactly one page with animation.
                if (mRequestJumpToNext) {
                    mRequestJumpToNext = false;
                    setCurrentItem(getCurrentItem()+1);
                    return true;
                }

                this.lastX = ev.getX();
            }
            break;
            default: {
                this.lastX = ev.getX();
            }
            }
        }

        if (blockEvent) {
            return true;
        }

        // While a jump is in progress every event is consumed. Otherwise the wrap detector goes
        // first, and if it handles the event, super never sees it.
        if (!mJumpEvent) {
            if ((mWrapAroundDetector != null && mWrapAroundDetector.onTouchEvent(ev))
                    || super.onTouchEvent(ev)) {
                return true;

            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported as not handled, so they pass on to other views.
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }


    /**
     * Sets whether the user can swipe to the left (go to an earlier item)
     *
     * @param canGoLeft Whether the user can go left
     */
    public void setCanGoLeft(boolean canGoLeft) {
        // While mFreeScrolling is true these setters are ignored and the current limits stay.
        if (!mFreeScrolling) {
            this.canGoLeft = canGoLeft;
        }
    }

    /**
     * Sets whether the user can swipe to the right (go to a later item)
     *
     * @param canGoRight Whether the user can go right
     */
    public void setCanGoRight(boolean canGoRight) {
        if (!mFreeScrolling) {
            this.canGoRight = canGoRight;
        }
    }

    /**
     * Allows wraparound scrolling
     *
     * @param wrapScrolling Whether the user should be allowed to wraparound the screen
     */
    @SuppressWarnings("WeakerAccess")
    public void setWrapScrolling(boolean wrapScrolling) {

        if (wrapScrolling && mWrapAroundDetector==null) {
            mWrapAroundDetector = new GestureDetector(getContext(), new WrapAroundOnGestureListener());
            // Long press is off, so a held finger does not interrupt the scroll callbacks that
            // drive wrap-around.
            mWrapAroundDetector.setIsLongpressEnabled(false);
        } else if (!wrapScrolling) {
            mWrapAroundDetector = null;
        }

    }

    private boolean mRequestJumpToNext = false;

    /**
     * Request that upon the occurence of an onUp/onCancel we should jump to the next item
     */
    @SuppressWarnings("WeakerAccess")
    public void requestJumpToNext() {
        mRequestJumpToNext = true;
    }

    /**
     * An on gesture listener that allows for wraparound swiping.
     */
    private class WrapAroundOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Once a jump has happened, further scrolls in the same gesture are consumed until it
            // ends.
            if (mJumpEvent) {
                return true;
            }

            // The threshold is a quarter of the width. On a 1080 px pager, dragging 270 px right
            // on the first page jumps to the last, and 270 px left on the last page jumps to the
            // first, with no animation.
            float delX = e2.getX()-startX;
            if (delX >= getWidth()/4.0f &&
                    getCurrentItem() == 0) {
                mJumpEvent = true;
                // The current event is rewritten as a cancel once the jump is made.
                e2.setAction(MotionEvent.ACTION_CANCEL);
                setCurrentItem(getAdapter().getCount()-1, false);
                return true;

            } else if (delX <= getWidth()/-4.0f &&
                    getCurrentItem() == getAdapter().getCount()-1) {
                mJumpEvent = true;
                e2.setAction(MotionEvent.ACTION_CANCEL);
                setCurrentItem(0, false);
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    /**
     * An implementation of an interface whose implementation is required by our view pager in order to control the flow of movement of the view pager
     */
    public interface MovementController {

        /**
         * Notify the {@link MovementController} that the viewPager is allowed to swipe left (if a previous index exists)
         *
         * @param aAllowSwipeLeft Whether swiping left is allowed
         */
        void setCanSwipeLeft(boolean aAllowSwipeLeft);

        /**
         * Notify the {@link MovementController} that the viewPager is allowed to swipe right (if a next index exists)
         *
         * @param aAllowSwipeRight Whether swiping right is allowed
         */
        void setCanSwipeRight(boolean aAllowSwipeRight);
    }

}
