/*
 * Piece-code tables and tests for codes 0 to 12, where 0 is empty, 1 to 6 are white and 7 or more
 * are black.
 */
package unnamed;

public final class CharTypes {
    /**
     * Maps each code to the same piece of the other color, for example 2 to 8 and 8 to 2.
     */
    public static final char[] OTHER_COLOR = new char[]{0, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6};
    public static final String[] UCI_LETTERS = new String[]{"", "k", "q", "r", "b", "n", "p", "k", "q", "r", "b", "n", "p"};


    private CharTypes() {
    }

    public static boolean isWhitePiece(char c) {
        if (c != 0 & c <= 6) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBlackPiece(char c) {
        if (c >= 7) {
            return true;
        } else {
            return false;
        }
    }
}
