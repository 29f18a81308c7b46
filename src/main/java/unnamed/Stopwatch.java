package unnamed;

/**
 * A very simple stopwatch for measuring intervals of time, measured in milliseconds.
 */
public final class Stopwatch
{
    /**
     * The time in millis of the latest starting.
     */
    private long lastStart;

    /**
     * Indicates whether this watch was started.
     */
    private boolean running;

    /**
     * The time accumulated from previous intervals.
     */
    private long accumulated;

    /**
     * Designated constructor.
     */
    public Stopwatch()
    {
        reset();
    }

    /**
     * Resets the stopwatch to the initial state, reporting a total interval time of zero seconds.
     * If the stopwatch was running, it is stopped by a call to this method.
     */
    public final void reset()
    {
        accumulated = 0;
        running = false;
    }

    /**
     * Starts an interval; time accumulated from previous intervals is kept.
     */
    public final void start()
    {
        running = true;
        lastStart = nowMillis();
    }

    /**
     * Stops the measurement of an interval, putting the time into the total interval.
     */
    public final void stop()
    {
        accumulated += currentSegment();
        running = false;
    }

    /**
     * Retrieve the number of milliseconds measured so far, including a running interval.
     * @return the number of milliseconds accumulated over all intervals.
     */
    public final long elapsedMillis()
    {
        long elapsed = accumulated;
        if (running) elapsed += currentSegment();
        return elapsed;
    }

    /**
     * Returns the length of the current segment.
     *
     * @return the length of the current segment
     */
    private long currentSegment()
    {
        long end = nowMillis();
        long current = end - lastStart;
        return current;
    }

    /**
     * Returns the current system time in milliseconds.
     * @return the current system time in milliseconds.
     */
    private static long nowMillis()
    {
        return System.currentTimeMillis();
    }
}
