package uk.co.dalsanor.imagitechlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

import timber.log.Timber;

import uk.co.dalsanor.imagitechlibrary.CountDownTimer;
import uk.co.dalsanor.imagitechlibrary.ICountDownTimer;
import uk.co.dalsanor.imagitechlibrary.R;

/**
 * Class which provides a simple timer that shows the time remaining on an
 * attached ICountDownTimer.
 * 
 */
@RemoteViews.RemoteView
public class ReverseChronometer extends TextView {

	public interface OnChronometerTickListener {
		void onChronometerTick(ReverseChronometer chronometer);
	}

	private ICountDownTimer mCountDownTimer;

	private ReverseChronometer.OnChronometerTickListener mOnChronometerTickListener;

	/**
	 * Reused by DateUtils.formatElapsedTime on every tick to avoid allocating, and shared with
	 * getFormattedTime.
	 */
	private StringBuilder mRecycle = new StringBuilder(8);
	/**
	 * Lets removeMessages cancel only the pending tick.
	 */
	private static final int TICK_WHAT = 2;

	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;
	private String mFormat;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private Locale mFormatterLocale;
	private Object[] mFormatterArgs = new Object[1];
	private boolean mLogged;

	/**
	 * Each tick reschedules itself one second later. The mRunning check drops a tick delivered
	 * after updateRunning stopped the loop.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (mRunning) {
				updateText();
				dispatchChronometerTick();
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
			}
		}

	};

	public ReverseChronometer(Context context) {
		this(context, null, 0);
	}

	public ReverseChronometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReverseChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReverseChronometer, defStyle, 0);
		// Without the attribute the format is null and the plain elapsed time is shown.
		setFormat(a.getString(R.styleable.ReverseChronometer_reverseChromometerFormat));
		a.recycle();
	}

	/**
	 * Refreshes the display at once, even when not running. A null timer would throw in
	 * updateText.
	 */
	public void setCountDownTimer(CountDownTimer timer) {
		this.mCountDownTimer = timer;
		dispatchChronometerTick();
		updateText();
	}

	/**
	 * Get the countdown timer to be used with the Reverse chronometer
	 * 
	 * @return the attached countdown timer, NULL if none available
	 */
	public ICountDownTimer getCountDownTimer() {
		return mCountDownTimer;
	}

	/**
	 * Sets the string format for how the time is formatted. Use null to set the format to "MM:SS" or
	 * "H:MM:SS".
	 * 
	 * @param format
	 *            How to show the elapsed time. getFormattedTime(long elapsedTime); should be used to get the correct format for a specific using the format.
	 */
	public void setFormat(String format) {
		mFormat = format;
		// The builder is created only once, sized from the first non-null format; later formats
		// reuse it.
		if (format != null && mFormatBuilder == null) {
			mFormatBuilder = new StringBuilder(format.length() * 2);
		}
	}

	/**
	 * Returns the current Format String
	 * 
	 */
	public String getFormat() {
		return mFormat;
	}

	/**
	 * This should only be used if you need to do nasty formatting, is
	 * advisable to use the ICountDownTimer's getElapsedTimeMilli() when wanting the
	 * raw time.
	 * 
	 * @return Time elapsed in milliseconds
	 */
	public long getElapsedTime() {
		return mCountDownTimer.getElapsedTimeMilli();
	}

	/**
	 * Sets the listener that receives a notification when the ICountDownTimer updates.
	 * 
	 * @param listener
	 *            The listener used to receive updates.
	 */
	public void setOnChronometerTickListener(ReverseChronometer.OnChronometerTickListener listener) {
		mOnChronometerTickListener = listener;
	}

	/**
	 * @return The listener used to receive ICountDownTimer updates.
	 */
	public ReverseChronometer.OnChronometerTickListener getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

	/**
	 * Start ICountDownTimer. The display only updates while the view is
	 * visible in a window.
	 * 
	 * @see stop()
	 */
	public void start() {
		// Display updates begin only if the view is also visible. While the view is hidden,
		// updateRunning keeps the timer itself stopped.
		mStarted = true;
		mCountDownTimer.start();
		updateRunning();
	}

	/**
	 * Stops ICountDownTimer and the display updates.
	 * 
	 * @see start()
	 */
	public void stop() {
		mStarted = false;
		mCountDownTimer.stop();
		updateRunning();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	/**
	 * Remaining time is floored to seconds and clamped at zero, e.g. 1999 ms shows 1 second and
	 * -500 ms shows 0.
	 */
	private synchronized void updateText() {
		long seconds = Math.max(0, (mCountDownTimer.getTimeRemaining() / 1000));
		String duration = DateUtils.formatElapsedTime(mRecycle, seconds);
		if (mFormat != null) {
			Locale loc = Locale.getDefault();
			// The formatter is rebuilt when the default locale changes, so the format follows the
			// current locale.
			if (mFormatter == null || !loc.equals(mFormatterLocale)) {
				mFormatterLocale = loc;
				mFormatter = new Formatter(mFormatBuilder, loc);
			}
			mFormatBuilder.setLength(0);
			mFormatterArgs[0] = duration;
			try {
				mFormatter.format(mFormat, mFormatterArgs);
				duration = mFormatBuilder.toString();
			} catch (IllegalFormatException ex) {
				if (!mLogged) {
					Timber.w("Illegal format string: " + mFormat);
					mLogged = true;
				}
			}
		}
		setText(duration);
	}

	/**
	 * Allows you to get the formatted version of a specific time, allows ability to get the correct format before expiry.
	 * 
	 * @param time elapsedTime in milliseconds
	 * @return the formatted time string, as requested by {@link #setFormat(String)} or default
	 *         "MM:SS" format
	 */
	public String getFormattedTime(long time) {
		// No clamp here, unlike updateText. For example, 90500 ms gives 90 seconds, "01:30" before
		// formatting.
		long seconds = time / 1000;
		String duration = DateUtils.formatElapsedTime(mRecycle, seconds);
		if (mFormat != null) {
			Locale loc = Locale.getDefault();
			if (mFormatter == null || !loc.equals(mFormatterLocale)) {
				mFormatterLocale = loc;
				mFormatter = new Formatter(mFormatBuilder, loc);
			}
			mFormatBuilder.setLength(0);
			mFormatterArgs[0] = duration;
			try {
				mFormatter.format(mFormat, mFormatterArgs);
				duration = mFormatBuilder.toString();
			} catch (IllegalFormatException ex) {
				if (!mLogged) {
					Timber.w("Illegal format string: " + mFormat);
					mLogged = true;
				}
			}
		}
		return duration;
	}

	private void updateRunning() {
		// Ticks run only when the view is both started and visible. Acting only on a change keeps
		// repeated calls from posting extra tick messages.
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			if (running) {
				mCountDownTimer.start();
				updateText();
				dispatchChronometerTick();
				// The text is updated now and the first scheduled tick follows one second later.
				mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
			} else {
				mCountDownTimer.stop();
				mHandler.removeMessages(TICK_WHAT);
			}
			mRunning = running;
		}
	}

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	@Override
	public String toString() {
		// Needs an attached timer. It uses its own buffer, so it leaves mRecycle alone.
		String duration = DateUtils.formatElapsedTime(Math.max(0,
				(mCountDownTimer.getTimeRemaining() / 1000)));
		return ("ReverseChronometer{text: " + duration + ", mStarted=" + mStarted
				+ ", mRunning=" + mRunning + "} " + super.toString());
	}
}
