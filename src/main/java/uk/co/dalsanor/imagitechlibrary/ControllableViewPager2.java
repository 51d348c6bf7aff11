package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import timber.log.Timber;

public class ControllableViewPager2 extends ViewPager {

	public static final String KEY_CAN_GO_LEFT = "canGoLeft";
	public static final String KEY_CAN_GO_RIGHT = "canGoRight";
	public static final String KEY_SUPER = "super";
	private static final int OFFSCREEN_PAGE_LIMIT = 1;
	private boolean mIsBeingDragged;
	private OnPreventMovement mOnPreventCallback;

	public ControllableViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControllableViewPager2(Context context) {
		super(context);
		// The offscreen limit and key listener are set only in this constructor; a pager inflated
		// from XML uses the two-argument one and keeps the ViewPager defaults.
		setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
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
		//Block all incoming events when we can't go anywhere
		if (!(canGoLeft || canGoRight)) {
			// With neither direction allowed, nothing is intercepted and the drag flag is cleared.
			mIsBeingDragged = false;
			return false; //Don't intercept event;
		}

		//Simply intercept all events if we can go both left and right
		if (canGoLeft && canGoRight) {
			//Just for clarity
			if (ev.getPointerCount() >= 1) {
				// With both directions allowed, the pager behaves normally and only the drag flag
				// is tracked.
				if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
					/* If we get here then we are actually scrolling in an intercepted direction */
					mIsBeingDragged = true;
				}
			}

			boolean intercept = false;

			try {
				// An exception from super is logged and treated as not intercepting.
				intercept = super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				Timber.e(e, e.getMessage());
			}

			return intercept;
		}

		boolean interceptEvent = false;
		if (ev.getPointerCount() >= 1) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					lastX = ev.getX();
					startX = ev.getX();

					boolean intercept = false;

					try {
						intercept = super.onInterceptTouchEvent(ev);
					} catch (Exception e) {
						Timber.e(e, e.getMessage());
					}

					return intercept;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					// The end of a gesture always clears the drag flag.
					mIsBeingDragged = false;

					boolean intercept = false;

					try {
						intercept = super.onInterceptTouchEvent(ev);
					} catch (Exception e) {
						Timber.e(e, e.getMessage());
					}

					return intercept;
				}
				case MotionEvent.ACTION_MOVE: {
					// With one direction allowed, a move in that direction marks a drag and goes
					// on to super. Any other move tells the prevent callback and returns false, so
					// the pager does not take it. A right move must also stay at or left of startX.
					if (canGoLeft) {
						if (lastX < ev.getX()) {
							mIsBeingDragged = true;
						} else if (canGoRight) {
							interceptEvent = true;
						} else {
							notifyPrevented();
							return false;
						}
					} else {
						//Since we know we can't go left, we only intercept the event if we can go right
						if (canGoRight) {
							if (lastX > ev.getX() && startX >= ev.getX()) {
								mIsBeingDragged = true;
							} else if (canGoLeft) {
								interceptEvent = true;
							} else {
								notifyPrevented();
								return false;
							}
						} else {
							interceptEvent = true;
						}
					}

					// There is no break, so this falls into default, which stores the same X
					// again.
					lastX = ev.getX();
				}
				default: {
					lastX = ev.getX();
				}
			}

		}
		if (interceptEvent) {
			notifyPrevented();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void notifyPrevented() {
		if (mOnPreventCallback != null) {
			mOnPreventCallback.onPreventMovement();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!(canGoLeft || canGoRight)) {
			// With neither direction allowed, every touch is consumed and none reaches super, so
			// the page cannot move.
			return true;
		}

		//Simply pass all events if we can go both left and right
		if (canGoLeft && canGoRight) {
			try {
				// With both directions allowed, events go straight to super. An exception is
				// logged and the event is reported as not handled.
				return super.onTouchEvent(ev);
			} catch (Exception e) {
				Timber.e(e, e.getMessage());
			}
			return false;
		}

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				lastX = ev.getX();
				boolean result = false;
				try {
					result = super.onTouchEvent(ev);
				} catch (Exception e) {
					Timber.e(e, e.getMessage());
				}

				return result;
			}

			case MotionEvent.ACTION_MOVE: {
				// After the break, the move still reaches super below.
				lastX = ev.getX();
			}
			break;
			case MotionEvent.ACTION_CANCEL: //fall through
			case MotionEvent.ACTION_UP: {
				// A pending jump request is used once, at the end of a gesture, to advance one
				// page. Otherwise this falls into default, which passes the event to super.
				if (mRequestJumpToNext) {
					mRequestJumpToNext = false;
					setCurrentItem(getCurrentItem() + 1);
					return true;
				}
			}

			default: {
				lastX = ev.getX();
				boolean result = false;
				try {
					result = super.onTouchEvent(ev);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}
		}

		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	@SuppressWarnings("WeakerAccess")
	public void setCanGoLeft(boolean canGoLeft) {
		this.canGoLeft = canGoLeft;
	}

	/**
	 * Sets whether the user can swipe to the right (go to a later item)
	 *
	 * @param canGoRight Whether the user can go right
	 */
	@SuppressWarnings("WeakerAccess")
	public void setCanGoRight(boolean canGoRight) {
		this.canGoRight = canGoRight;
	}

	/**
	 * @return the onPreventCallback
	 */
	public OnPreventMovement getOnPreventCallback() {
		return mOnPreventCallback;
	}

	/**
	 * @param onPreventCallback the onPreventCallback to set
	 */
	public void setOnPreventCallback(OnPreventMovement onPreventCallback) {
		this.mOnPreventCallback = onPreventCallback;
	}

	private boolean mRequestJumpToNext = false;

	@SuppressWarnings("WeakerAccess")
	public void requestJumpToNext() {
		mRequestJumpToNext = true;
	}

	public interface OnPreventMovement {
		/**
		 * Called when a scroll in a blocked direction is prevented
		 *
		 * @return a flag for the implementation's own use
		 */
		boolean onPreventMovement();
	}

	/* Save Instance State Stuff */

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState, with super's state nested under
		// KEY_SUPER.
		Bundle bundle = (Bundle) state;
		this.canGoLeft = bundle.getBoolean(KEY_CAN_GO_LEFT);
		this.canGoRight = bundle.getBoolean(KEY_CAN_GO_RIGHT);

		super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_CAN_GO_LEFT, this.canGoLeft);
		bundle.putBoolean(KEY_CAN_GO_RIGHT, this.canGoRight);
		// Both limits are saved next to super's state, so a restore puts the swipe limits back as
		// well as the page.
		bundle.putParcelable(KEY_SUPER, super.onSaveInstanceState());
		return bundle;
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
