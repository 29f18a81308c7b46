package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * <code>BookCodes</code> holds <code>int</code> values, read from
 * <code>/bookcodes.data</code>, for each possible location on the board
 * for the various piece types.  These values are XORed together to
 * create hash codes for use in position lookup on opening book files.
 */

public final class BookCodes {

    private final static int[][] hashKeys = new int[13][64];

    static {
		InputStream is = null;
        DataInputStream bookFile = null;
        try {
			is =  (new Object()).getClass().getResourceAsStream("/bookcodes.data");
			bookFile = new DataInputStream(is);
            for (int piece = 0; piece < 13; piece++) {
                for (int square = 0; square < 64; square++) {
                    hashKeys[piece][square] = bookFile.readInt();
                }
            }
        } catch (Exception e) {
            // File could not be found, or end of file,
            // keep whatever data was read before the exception.
        } finally {
            try {
                bookFile.close();
				is.close();
            } catch (Exception e) { /* Ignored */ }
        }
    }

    private static int xorHash(char[] position, int[][] hashKeys) {
        int value = 0;
        for (int square = 0; square <= 63; square++) {
            if (position[square] == '\0') {
                continue;
            }
            value ^= hashKeys[position[square]][square];
        }
        return value;
    }

    public static int hashPosition(Position p) {
        return xorHash(p.squares, hashKeys);
    }
}
