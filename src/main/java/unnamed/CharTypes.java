package unnamed;

public final class CharTypes {
    public static final char[] EMPTY_CHARS = new char[]{0, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6};
    public static final String[] STRING_TABLE = new String[]{"", "k", "q", "r", "b", "n", "p", "k", "q", "r", "b", "n", "p"};


    private CharTypes() {
    }

    public static boolean isSmallControl(char c) {
        if (c != 0 & c <= 6) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAboveControl(char c) {
        if (c >= 7) {
            return true;
        } else {
            return false;
        }
    }
}
