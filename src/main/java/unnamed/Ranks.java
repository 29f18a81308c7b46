package unnamed;

/** Chess rank labels and rank index helpers. */
public final class Ranks {

    /** Index 4–11 gives labels "1"–"8". Index 0–3 and 12–15 are unused. */
    private static final String[] rankLabels = {"?", "?", "?", "?", "1", "2", "3", "4", "5", "6", "7", "8", "?", "?", "?", "?"};

    /** Maps 0-7 to the 0x88-style rank index 4-11. */
    private static int addOffset(int i) { return i + 4; }

    /** Mirrors an index within the range 0-15. */
    public static int flipIndex(int i) { return i ^ 15; }

    /** Returns the 0x88 rank index for a character '1'-'8'. */
    public static int rankIndex(char c) {
        return addOffset(c - 49);
    }

    /** Returns the display string for a 0x88 rank index. */
    public static String rankLabel(int rank) {
        return rankLabels[rank];
    }
}
