package uk.co.dalsanor.imagitechlibrary;

/**
 * Elapsed time is reported in milliseconds, and start and stop do nothing when the watch is
 * already in that state.
 */
public interface IStopwatch {

    /**
     * Sets the stopwatch to running if it was not already. Does not do anything otherwise.
     */
    void start();

    /**
     * Stop the stopwatch and will stop adding time if it is stopped. Does not do anything otherwise.
     */
    void stop();

    /**
     * Current flag to show whether the stopwatch is running
     * @return TRUE if running, FALSE otherwise
     */
    boolean isRunning();
    /**
     * Use this function only if you know what you are doing.
     */
    void setRunning(boolean running);

    /**
     * Function to return the time from the system. Can delegate to System.nanoTime() etc if you want it to.
     * @return The current time according to the override
     */
    long getNow();
    /**
     * Get the elapsed time, including the current running time (if it is running)
     * @return The time in milliseconds as a long
     */
    long getElapsedTimeMilli();
}
