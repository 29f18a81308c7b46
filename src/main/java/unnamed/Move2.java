package unnamed;

/** Compact move representation for opening book entries. */
public final class Move2 {
    /** Hash key of the position the move is played in. */
    public long hash;

    /** Source square. */
    private byte from;
    /** Target square. */
    private byte to;
    /** Promoted piece type. */
    private byte promotion;
    /** Weight of the move in the book's random pick. */
    private byte weight;

    public Move2(long key, byte from, byte to, byte promotion, byte weight) {
        hash      = key;
        this.from      = from;
        this.to        = to;
        this.promotion = promotion;
        this.weight    = weight;
    }

    /** Returns the weight (stored as a signed byte). */
    public final long getWeight() {
        return weight;
    }

    /** Reconstructs a partial Move from the compact representation. */
    public final Move toMove() {
        return new Move(from, to, (char)0, (char)0, false, (char)promotion);
    }

    public final String toString() {
        Move m = toMove();
        return "Move:" + CharTypes.UCI_LETTERS[m.piece] +
               SquareNames.names[m.from] + SquareNames.names[m.to] +
               " " + weight;
    }
}
