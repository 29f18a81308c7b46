package unnamed;

/**
 * Maps the difference of two squares in 0x88 representation to the direction
 * of {@link PieceDirections} of which it is a multiple (1 to 7 steps), or 0 if there is none.
 * <b>Internal Representation</b>
 * The table is indexed by the difference shifted by 0x80.
 */
public final class AttackTable
{
    /**
     * The storage for the direction vector, computed from two Squares 0x88-representation.
     */
    private static final int[] table;

    static
    {
        table = buildTable();
    }

    /**
     * Translates the Square 0x88 difference representation
     * into an array index which can be used to query the
     * direction information.
     * <b>Internal use only.</b>
     *
     * @param diff the difference of two squares in Square 0x88-representation.
     */
    public static int toIndex(int diff)
    {
        return diff + 0x80;
    }

    /**
     * Queries the direction information for a given square difference.
     *
     * @param diff the difference of two squares in Square 0x88-representation.
     * @return the direction for that difference, or 0.
     */
    public static int lookup(int diff)
    {
        int index = toIndex(diff);
        int result = table[index];
        return result;
    }

    private static int[] buildTable()
    {
        int[] temp = new int[256];
        // initialize all entries to zero (no direction)
        for (int i = 0; i < 256; ++i) {
            temp[i] = 0;
        }
        // find for all piece-directions the dist. vector
        int[] directions = PieceDirections.queenSteps;
        for (int iter = 0, dir; (dir = directions[iter]) != 0; ++iter) {
            for (int d = 1; d <= 7; ++d) {
                temp[toIndex(dir * d)] = dir;
            }
        }
        return temp;
    }
}
