/*
 * Turns a file letter into an index offset by four into a sixteen-entry table, so 'a' gives 4,
 * which maps back to "a".
 */
package unnamed;

public final class FileCodec {
    private static final String[] FILE_NAMES = new String[]{"?", "?", "?", "?", "a", "b", "c", "d", "e", "f", "g", "h", "?", "?", "?", "?"};

    private static int offsetIndex(int index) {
        return index + 4;
    }

    public static int fileIndex(char file) {
        return offsetIndex(file - 97);
    }

    public static String toFileName(int index) {
        return FILE_NAMES[index];
    }
}
