/*
 * Exposes the white and black elapsed and remaining times of the ChessClock given at construction,
 * reading its fields on every call rather than copying them.
 */
package unnamed;

public final class MoveAccessor
{
    public ChessClock clock;

    public MoveAccessor(ChessClock clock)
    {
        this.clock = clock;
    }

    public final int getWhiteElapsed()
    {
        return clock.whiteElapsed;
    }

    public final int getBlackElapsed()
    {
        return clock.blackElapsed;
    }

    public final int getWhiteRemaining()
    {
        return clock.whiteRemaining;
    }

    public final int getBlackRemaining()
    {
        return clock.blackRemaining;
    }
}
