/*
 * Callbacks for a swipe detector, one per swipe direction.
 */
package uk.co.dalsanor.imagitechlibrary;

public interface OnSwipeTouchListener {
    void onSwipeBottom();

    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeTop();
}
