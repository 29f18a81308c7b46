package unnamed;

/** Names of the 64 board squares (a1 = 0 .. h8 = 63) and the file and rank tests on them. */
public final class SquareNames {
    public static final String[] names = new String[64];

    static {
        for (int i = 0; i < 64; i++) {
            names[i] = "" + (char)('a' + (i & 7)) + (char)('1' + (i >> 3));
        }
    }

    public static boolean isAFile(int square) {
        return (square & 7) == 0;
    }

    public static boolean isHFile(int square) {
        return (square & 7) == 7;
    }

    public static boolean isRank1(int square) {
        return (square >> 3) == 0;
    }

    public static boolean isRank8(int square) {
        return (square >> 3) == 7;
    }

    public static int fromChars(char file, char rank) {
        return (Character.toLowerCase(file) - 'a') + (rank - '1') * 8;
    }
}
