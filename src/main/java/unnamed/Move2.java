package unnamed;

/** Compact move representation for transposition table storage. */
public final class Move2 {
    /** Hash key for transposition table lookup. */
    public long hash;

    /** Source square. */
    private byte from;
    /** Target square. */
    private byte to;
    /** Promoted piece type. */
    private byte promotion;
    /** Search score. */
    private byte score;

    public Move2(long key, byte fr, byte t, byte prom, byte sc) {
        hash      = key;
        from      = fr;
        to        = t;
        promotion = prom;
        score     = sc;
    }

    /** Returns the search score (stored as a signed byte). */
    public final long getScore() {
        return score;
    }

    /** Reconstructs a partial Move from the compact representation. */
    public final Move toMove() {
        return new Move(from, to, (char)0, (char)0, false, (char)promotion);
    }

    public final String toString() {
        Move m = toMove();
        return "Move:" + CharTypes.STRING_TABLE[m.piece] +
               SquareNames.names[m.from] + SquareNames.names[m.to] +
               " " + (int)score;
    }
}
