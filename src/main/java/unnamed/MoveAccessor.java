package unnamed;

public final class MoveAccessor
{
    public ChessClock move;

    public MoveAccessor(Object move)
    {
        this.move = (ChessClock) move;
    }

    public final int getFrom()
    {
        return move.whiteElapsed;
    }

    public final int getTo()
    {
        return move.blackElapsed;
    }

    public final int getPiece()
    {
        return move.whiteRemaining;
    }

    public final int getFlags()
    {
        return move.blackRemaining;
    }
}
