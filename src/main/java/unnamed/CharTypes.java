package unnamed;

public final class CharTypes {
    public static final char[] EMPTY_CHARS = new char[0];
    public static final String[] STRING_TABLE = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};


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
