package unnamed;

/**
 * A very simple list for moves which are encoded using the bitbased encodings
 * of {@link PieceIndex}.
 */
public final class MoveList2
{
    /**
     * The capacity of the list.
     */
    private static final int MAX_MOVE_COUNT = 210;

    /**
     * The index of the list element which will be filled next.
     */
    public int count;

    /**
     * The storage for the moves, in piece indexed encoding.
     */
    private int[] moves;
    private int[] scores;

    /**
     * The default constructor, allocating the full capacity.
     */
    public MoveList2()
    {
        moves = new int[MAX_MOVE_COUNT];
        scores = new int[MAX_MOVE_COUNT];
    }

    public final void clear()
    {
        count = 0;
    }

    /**
     * Adds a move to the list, i.e. appends it to the internal array.
     *
     * @param move  the bitwise encoded move numbers.
     */
    public final void addRaw(int move)
    {
        moves[count++] = move;
    }

    public final void addMove(int from, int to)
    {
        moves[count++] = PieceIndex.encode(from, to);
    }

    public final void addWithPromotions(int from, int to)
    {
        if (Square88.isBackRank(to)) {
            // one move per promotion piece
            moves[count++] = PieceIndex.encodeWithPromotion(from, to, 4);
            moves[count++] = PieceIndex.encodeWithPromotion(from, to, 1);
            moves[count++] = PieceIndex.encodeWithPromotion(from, to, 3);
            moves[count++] = PieceIndex.encodeWithPromotion(from, to, 2);
        } else {
            moves[count++] = PieceIndex.encode(from, to);
        }
    }

    /**
     * Writes a terminating value to the position of the current cursor.
     */
    public final void terminate()
    {
        moves[count] = 0;
    }

    public final int get(int index)
    {
        return moves[index];
    }

    public final void setScore(int index, int score)
    {
        scores[index] = score;
    }

    public final void sortByScore()
    {
        // sentinel
        moves[count] = 0;
        scores[count] = -10002;
        for (int i = count - 2; i >= 0; --i) {
            int move = moves[i];
            int score = scores[i];
            int j;
            for (j = i; score < scores[j + 1]; ++j) {
                moves[j] = moves[j + 1];
                scores[j] = scores[j + 1];
            }
            moves[j] = move;
            scores[j] = score;
        }
    }
}
