/*
 * Holds one line of moves as ints, with size marking how many of the MAX_DEPTH + 1 = 26 slots are
 * in use. prependMove builds a parent's line from its move plus a child's line. copyFrom
 * duplicates another line, and toString joins the moves with spaces via PieceIndex.toText.
 */
package unnamed;

public final class PrincipalVariation {

    public int size;
    private int[] moves;

    public PrincipalVariation() {
        moves = new int[MAX_DEPTH + 1];
    }

    public final int getMove(int index) {
        return moves[index];
    }

    public final void clear() {
        size = 0;
    }

    public final void copyFrom(PrincipalVariation other) {
        size = other.size;
        for (int i = 0; i < other.size; i++) {
            moves[i] = other.moves[i];
        }
    }

    public final void prependMove(int move, PrincipalVariation child) {
        // A child of size 25 gives 26, which fills the array exactly.
        size = child.size + 1;
        moves[0] = move;
        for (int i = 0; i < child.size; i++) {
            moves[i + 1] = child.moves[i];
        }
    }

    public final String toString() {
        String out = "";
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                out += " ";
            }
            out += PieceIndex.toText(moves[i]);
        }
        return out;
    }

    private static final int MAX_DEPTH = 25;
}
