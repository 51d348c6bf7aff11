package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import timber.log.Timber;

/**
 * Turns horizontal scrolls and flings on a view into onSwipeLeft and onSwipeRight calls. The
 * gesture listener never calls onSwipeTop or onSwipeBottom.
 */
public class SimpleOnSwipeTouchListener implements View.OnTouchListener, OnSwipeTouchListener {

    private final int mSwipeMinVelocity;
    private final int mSwipeMinDistanceX;
    private final GestureDetector gestureDetector;
    private final Context mContext;
    private final View mView;
    private int mSwipeMinDistanceY;
    private boolean mRestrictY = false;
    private boolean mSwiped;

    public SimpleOnSwipeTouchListener(View v) {
        mContext = v.getContext();
        mView = v;
        ViewConfiguration vc = ViewConfiguration.get(mContext);
        // Both thresholds start at twice the paging slop. For example, a slop of 16px gives 32px.
        mSwipeMinDistanceX = mSwipeMinDistanceY = vc.getScaledPagingTouchSlop() * 2;
        mSwipeMinVelocity = vc.getScaledMinimumFlingVelocity();
        this.gestureDetector = new GestureDetector(mContext, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onSwipeTop() {

    }

    @Override
    public void onSwipeBottom() {

    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    /**
     * When true, a gesture whose vertical travel reaches mSwipeMinDistanceY is not reported as a
     * horizontal swipe.
     */
    public boolean isRestrictY() {
        return mRestrictY;
    }

    public void setRestrictY(boolean restrict) {
        mRestrictY = restrict;
    }

    /**
     * Overrides the vertical limit, which is the same as the horizontal one by default.
     */
    public void setMinY(int minY) {
        mSwipeMinDistanceY = minY;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture reports one swipe at most. The down is claimed for a view that does not
            // take touches itself, or the rest of the gesture would never arrive.
            mSwiped = false;
            return !mView.isClickable();
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            // The first event can be null, so the default handler takes over in that case.
            if (start == null || e2 == null) {
                return super.onScroll(start, e2, distanceX, distanceY);
            }
            try {
                float diffX = e2.getX() - start.getX();
                float diffY = e2.getY() - start.getY();
                // Scroll runs for every move event. The first one past the threshold calls
                // onSwipeLeft or onSwipeRight, and later moves and the fling do not call again.
                if (Math.abs(diffX) <= mSwipeMinDistanceX) {
                    result = super.onScroll(start, e2, distanceX, distanceY);
                } else
                    // If restricting swipes to x, check to see if the y is significant compared to x
                    if (mRestrictY && Math.abs(diffY) >= mSwipeMinDistanceY) {
                        return false;
                    } else if (mSwiped) {
                        // Already reported in this gesture
                        result = true;
                    } else {
                        // if left to right swipe on screen
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            // if right to left swipe on screen
                            onSwipeLeft();
                        }
                        mSwiped = true;
                        // Stops the parent from taking over the gesture once a horizontal swipe is
                        // recognised. A null parent throws here and is only logged.
                        mView.getParent().requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
            } catch (Exception e) {
                Timber.e(e, "Problem detecting scroll");
            }
            return result;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            if (start == null || e2 == null) {
                return super.onFling(start, e2, velocityX, velocityY);
            }
            try {
                float diffX = e2.getX() - start.getX();
                float diffY = e2.getY() - start.getY();
                // A fling needs both the distance and the horizontal velocity above their
                // minimums.
                if (Math.abs(diffX) <= mSwipeMinDistanceX || Math.abs(velocityX) <= mSwipeMinVelocity) {
                    result = super.onFling(start, e2, velocityX, velocityY);
                } else
                    // If restricting swipes to x, check to see if the y is significant compared to x
                    if (mRestrictY && Math.abs(diffY) >= mSwipeMinDistanceY && Math.abs(velocityY) >= mSwipeMinVelocity) {
                        return false;

                    } else if (mSwiped) {
                        result = true;
                    } else {
                        // if left to right fling on screen
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            // if right to left fling on screen
                            onSwipeLeft();
                        }
                        mSwiped = true;
                        mView.getParent().requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
            } catch (Exception e) {
                Timber.e(e, "Problem detecting scroll");
            }
            return result;
        }

    }

}
