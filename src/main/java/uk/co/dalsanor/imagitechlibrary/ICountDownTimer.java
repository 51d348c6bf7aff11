package uk.co.dalsanor.imagitechlibrary;

/**
 * An {@link IStopwatch} which counts down from a given start
 */
public interface ICountDownTimer extends IStopwatch {

	/**
	 * Returns the position of this countdown timer
	 *
	 * @return The absolute value to take from (this is immutable unless changed by {@link #setCountdownStart(long)}
	 *
	 * Note: This is an RELATIVE value to the inherited "system elapsed clock"
	 */
	long getCountdownStart();

	/**
	 * Sets the position that this countdown timer shall count down from
	 *
	 * @param aCountdownStart The absolute value to take from
	 *
	 * Note: This is an RELATIVE value to the inherited "system elapsed clock"
	 */
	void setCountdownStart(long aCountdownStart);

	/**
	 * Returns the time remaining (in milli-seconds) for this countdown timer to complete
	 *
	 * @return ({@link #getCountdownStart()} - {@link #getElapsedTimeMilli()})
	 */
	long getTimeRemaining();
}
