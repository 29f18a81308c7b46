/*
 * Keeps one count per slot of moving piece and destination square, 768 slots, read with get and
 * raised with increment; once any count reaches 4096, every slot is halved.
 */
package unnamed;

public final class HistoryTable {
    private int[] counts = new int[768];

    public HistoryTable() {
        this.clear();
    }

    public final void clear() {
        for (int i = 0; i < 768; i++) {
            this.counts[i] = 0;
        }
    }

    public final int get(int move, Position2 p) {
        return this.counts[index(move, p)];
    }

    public final void increment(int move, Position2 p) {
        int index = index(move, p);
        ++counts[index];
        if (counts[index] >= 4096) {
            halveCounts();
        }
    }

    private void halveCounts() {
        for (int i = 0; i < 768; i++) {
            // Rounds up, so a count of 1 stays 1 rather than dropping to 0.
            counts[i] = (counts[i] + 1)/2;
        }
    }

    // Slot for the piece type and its square on the 64-square board:
    private static int index(int move, Position2 p) {
        return PieceIndex.movingPiece(move, p) * 64
                + Square88.toIndex64(PieceIndex.toSquare(move));
    }
}
