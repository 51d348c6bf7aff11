/*
 * Measures elapsed milliseconds on SystemClock.elapsedRealtime across any number of start/stop
 * runs, and can be written to and restored from a Parcel. mElapsedTime holds the total of finished
 * runs and mBase the clock reading when the current run began. While mRunning is true the live
 * time is now minus mBase. start and stop do nothing when already in that state, so repeated calls
 * neither restart a run nor count it twice.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class Stopwatch implements Parcelable, IStopwatch {

    private long mElapsedTime;
    private long mBase;
    private boolean mRunning;

    public Stopwatch() {
    }

    @Override
    public void start() {
        if (!isRunning()) {
            // Example: start at 1000 and stop at 1500 adds 500; start again at 2000 and
            // getElapsedTimeMilli at 2300 returns 500 + 300 = 800.
            mBase = getNow();
            setRunning(true);
        }
    }


    @Override
    public void stop() {
        if (isRunning()) {
            long elapsed = getNow() - mBase;
            mElapsedTime += elapsed;
            setRunning(false);
        }
    }

    @Override
    public long getNow() {
        // elapsedRealtime counts from boot, including deep sleep, and is not moved by changes to
        // the wall clock.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getElapsedTimeMilli() {
        long runningTime = 0;
        if (mRunning) {
            runningTime = getNow() - mBase;
        }
        return mElapsedTime + runningTime;
    }

    /**
     * @return Time in milliseconds
     */
    public long stopAndGetElapsedTime() {
        stop();
        return mElapsedTime;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setRunning(boolean running) {
        mRunning = running;
    }

    @Override
    public String toString() {
        return "Stopwatch{" +
                "mElapsedTime=" + mElapsedTime +
                ", mBase=" + mBase +
                ", mRunning=" + mRunning +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mElapsedTime);
        dest.writeLong(this.mBase);
        dest.writeByte(this.mRunning ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so a change to one must be matched
     * in the other.
     */
    protected Stopwatch(Parcel in) {
        this.mElapsedTime = in.readLong();
        this.mBase = in.readLong();
        this.mRunning = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Stopwatch> CREATOR = new Parcelable.Creator<Stopwatch>() {
        @Override
        public Stopwatch createFromParcel(Parcel source) {
            return new Stopwatch(source);
        }

        @Override
        public Stopwatch[] newArray(int size) {
            return new Stopwatch[size];
        }
    };
}
