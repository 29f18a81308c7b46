package unnamed;

/**
 * What Position2.unmakeMove needs to take a move back.
 */
public final class Bounds
{
    /** A shared instance of this class. */
    public static Bounds instance = new Bounds();

    /** The piece that moved. */
    public int movedPiece;

    /** The piece that was taken, or 12 for none. */
    public int capturedPiece;

    /** The taken piece's index in its piece list. */
    public int capturedSlot;

    /** The castling rights before the move. */
    public int castlingRights;

    /** The en passant square before the move. */
    public int enPassantSquare;

    /** The halfmove clock before the move. */
    public int halfmoveClock;

    /**
     * Sets all fields at once.
     */
    public final void set(int movedPiece, int capturedPiece, int capturedSlot, int castlingRights, int enPassantSquare, int halfmoveClock)
    {
        this.movedPiece = movedPiece;
        this.capturedPiece = capturedPiece;
        this.capturedSlot = capturedSlot;
        this.castlingRights = castlingRights;
        this.enPassantSquare = enPassantSquare;
        this.halfmoveClock = halfmoveClock;
    }
}
