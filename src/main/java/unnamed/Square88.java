/*
 * Converts between 0x88 square numbers and file/rank pairs, 64-square indices and text names. In a
 * 0x88 square number the rank sits in the high nibble and the file in the low nibble. The playable
 * board is offset by 68 (0x44), so board files and ranks both run from 4 to 11. The on-board test,
 * the back-rank check and both index conversions rely on that offset.
 */
package unnamed;

/**
 * Functions to work with 0x88 squares.
 */
public final class Square88 {

    public static final int makeSquare(int file, int rank) {
        return (rank << 4) | file;
    }

    /**
     * Returns true if sq is a valid board square.
     */
    public static boolean isOnBoard(int sq) {
        // Subtraction binds tighter than &, so 68 is removed first and board squares land on files
        // and ranks 0..7. Any bit outside 0x77 then means the square is off the board, and
        // negative results fail too. For example 0x4C gives 8, which is off the board.
        return (sq - 68 & ~0x77) == 0;
    }

    public static int getFile(int sq) {
        return sq & 0xf;
    }

    public static int getRank(int sq) {
        return sq >> 4;
    }

    public static int getRankFlipped(int sq, int side) {
        int result = getRank(sq);
        if (side != 0) {
            result = Ranks.flipIndex(result);
        }
        return result;
    }

    public static boolean isBackRank(int sq) {
        int rank;

        // Under the 68 offset, ranks 4 and 11 are the first and last board ranks.
        if ((rank = getRank(sq)) == 4 || rank == 11) { return true; }
        return false;
    }

    public static int mirrorRank(int sq) {
        // Flips all four rank bits, which maps rank r to 15 - r, so rank 4 and rank 11 swap.
        return sq ^ 0xf0;
    }

    public static int enPassantPawnSquare(int sq) {
        // Toggles only the lowest rank bit, pairing ranks 2k and 2k+1, for example 0x64 with 0x74.
        return sq ^ 0x10;
    }

    public static int toIndex64(int sq) {
        sq = sq - 68;
        // With x = 16r + f, adding f gives 16r + 2f, which halves to 8r + f. For example 86 gives
        // x = 18, and (18 + 2) >> 1 = 10.
        return ((sq + (sq & 0xf)) >> 1);
    }

    public static int fromIndex64(int index) {
        // Reverses toIndex64: adding 8r to 8r + f gives 16r + f. So 10 becomes 18, then 86.
        int sq = index + (index & ~7);
        sq += 68;
        return sq;
    }
    
    /**
     * Parses a string like "e4" into a square.
     * 
     * @param s
     *            Eg "e4"
     * @return the square
     */
    public static int parseSquare(String s) {
        // No 68 offset is added here, so the result lands on the board only if FileCodec and Ranks
        // return offset values.
        return Square88.makeSquare(FileCodec.fileIndex(s.charAt(0)),
                Ranks.rankIndex(s.charAt(1)));
    }

    public static String formatSquare(int sq) {
        return new StringBuffer().append(FileCodec.toFileName(Square88.getFile(sq)))
                .append(Ranks.rankLabel(Square88.getRank(sq))).toString();
    }
}
