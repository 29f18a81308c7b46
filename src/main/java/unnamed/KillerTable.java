package unnamed;

/** Killer move table — stores up to 2 refutation moves per search ply. */
public final class KillerTable {
    /** killers[ply][slot]: two killer move slots per ply. */
    private int[][] killers = new int[26][2];

    public KillerTable() {
        clear();
    }

    public final void clear() {
        for (int ply = 0; ply < 26; ply++) {
            killers[ply][0] = 0;
            killers[ply][1] = 0;
        }
    }

    public final int getFirst(int ply) {
        return killers[ply][0];
    }

    public final int getSecond(int ply) {
        return killers[ply][1];
    }

    /**
     * Pushes a new killer move at the given ply, shifting the previous best to slot 1.
     */
    public final void push(int move, int ply) {
        if (killers[ply][0] != move) {
            killers[ply][1] = killers[ply][0];
            killers[ply][0] = move;
        }
    }
}
