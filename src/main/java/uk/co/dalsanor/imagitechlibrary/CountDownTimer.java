package uk.co.dalsanor.imagitechlibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A countdown timer can know how long it has until it is elapsed (using mCountdownStart),
 * it can see how long it has been running
 */
public class CountDownTimer extends Stopwatch implements ICountDownTimer {

	/**
	 * The 0 point for this countdown timer
	 */
	private long mCountdownStart;


	/**
	 * Returns the position of this countdown timer
	 *
	 * @return The absolute value to take from (this is immutable unless changed by {@link #setCountdownStart(long)}
	 *
	 * Note: This is an RELATIVE value to the inherited "system elapsed clock"
	 */
	@Override
	public long getCountdownStart() {
		return mCountdownStart;
	}

	/**
	 * Sets the position that this countdown timer shall count down from
	 *
	 * @param aCountdownStart The absolute value to take from
	 *
	 * Note: This is an RELATIVE value to the inherited "system elapsed clock"
	 */
	@Override
	public void setCountdownStart(long aCountdownStart) {
		this.mCountdownStart = aCountdownStart;
	}

	/**
	 * Constructor
	 *
	 * @param aPosition The position of this countdown timer based on the {@link Stopwatch} behaviour
	 *
	 * @see #setCountdownStart(long)
	 */
	public CountDownTimer(final long aPosition) {
		super();
		// The start is set after Stopwatch's own setup.
		setCountdownStart(aPosition);
	}

	/**
	 * Returns the time remaining (in milli-seconds) for this countdown timer to complete
	 *
	 * @return ({@link #getCountdownStart()} - {@link #getElapsedTimeMilli()})
	 */
	@Override
	public long getTimeRemaining() {
		// This goes negative once the elapsed time passes the start. For example, a start of 60000
		// with 45000 elapsed gives 15000, and with 70000 elapsed gives -10000.
		return mCountdownStart - getElapsedTimeMilli();
	}

	//------------------------ PARCELABLE STUFF ------------------------

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Stopwatch's fields are written first and the countdown start last. The Parcel
		// constructor must read them in the same order.
		super.writeToParcel(dest, flags);

		dest.writeLong(mCountdownStart);
	}

	@SuppressWarnings("WeakerAccess")
	protected CountDownTimer(Parcel in) {
		super(in);

		this.mCountdownStart = in.readLong();
	}

	/**
	 * Restores through the protected Parcel constructor, so the field order matches writeToParcel.
	 */
	public static final Parcelable.Creator<CountDownTimer> CREATOR = new Parcelable.Creator<CountDownTimer>() {
		@Override
		public CountDownTimer createFromParcel(Parcel source) {
			return new CountDownTimer(source);
		}

		@Override
		public CountDownTimer[] newArray(int size) {
			return new CountDownTimer[size];
		}
	};
}
