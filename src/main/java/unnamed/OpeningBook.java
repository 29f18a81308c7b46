package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class OpeningBook {

    private static final char[] PROMOTION_CODES = new char[] {0, 2, 3, 4, 5};

    private int entryCount = 0;
    private byte[] bookData = null;
    private static Random random;

    public OpeningBook() {
        random = new Random(System.currentTimeMillis());
    }


    /**
     * Reads the binary opening book resource into memory.
     */
    public final void load() {
        InputStream in;
        try {
            in = this.getClass().getResourceAsStream("/book.data");
            int bufferSize = in.available();
            if (bufferSize == 0) bufferSize = 1024 * 4;
            byte[] buf = new byte[bufferSize];
            ByteArrayOutputStream bout = new ByteArrayOutputStream(bufferSize);
            int bytesRead = 0;
            int totalSize = 0;
            try {
                while ((bytesRead = in.read(buf)) != -1) {
                    bout.write(buf, 0, bytesRead);
                    totalSize += bytesRead;
                }
            } finally {
                in.close();
            } 
            bookData = bout.toByteArray();
            entryCount = totalSize / 8;
        } catch (IOException e) {
        }
    }

    /**
     * Converts a signed 32-bit integer into an unsigned 32-bit integer but
     * represented by a long.
     */
    private static final long toUnsigned(int ui) {
        if (ui < 0) {
            long l = ui & 0x7FFFFFFF;
            l = l | 0x80000000L;
            return l;
        } else
            return ui;
    }

    /**
     * Reads one entry from the opening book. Converts the read signed integer
     * back to an unsigned long and converts the read bytes. Returns an object
     * Move2.
     * 
     * @param i
     *                the index of the entry
     * @return the entry read
     */
    private Move2 readEntry(int i) {
        Move2 m;
        int offset = i * 8;
        long hash = ((long) ((bookData[offset + 3] & 0xff) << 24) |
                (long) ((bookData[offset + 2] & 0xff) << 16) |
                (long) ((bookData[offset + 1] & 0xff) << 8) |
                (long) (bookData[offset] & 0xff));
        hash = toUnsigned((int) hash);
        byte from = (byte) (bookData[offset + 4] - 1);
        byte to = (byte) (bookData[offset + 5] - 1);
        byte promotion = (byte) PROMOTION_CODES[bookData[offset + 6]];
        byte weight = (byte) bookData[offset + 7];
        m = new Move2(hash, from, to, promotion, weight);
        return m;
    }

    /**
     * Searches for all entries in the opening book that have the board's hash
     * code, using a binary search. Returns all these entries in a Vector.
     * 
     * @param p
     *                the position
     * @return all matching entries
     */
    private Vector findEntries(Position p) {
        final Vector entries = new Vector();
        final int origHashCode = BookCodes.hashPosition(p);
        long hash = toUnsigned(origHashCode);
        if (!p.whiteToMove) {
            // switch bits to get different hash code for this side to move
            hash ^= 0xaaaaaaaaL; // 2863311530
        }
        int l = 0;
        int h = (entryCount - 1);
        int i = 0;
        long c = 0;
        while (l <= h) {
            i = (l + h) / 2;
            Move2 m = readEntry(i);
            if (hash < m.hash) {
                h = (i - 1);
                continue;
            } else if (hash > m.hash) {
                l = (i + 1);
                continue;
            }
            // Hashcode found? Now add all entries to this vector which have
            // that hash code.
            c = i;
            while ((c >= 0) && (m = readEntry((int) c)).hash == hash) {
                entries.addElement(m);
                c--;
            }
            c = i + 1;
            while ((c < entryCount)
                    && (m = readEntry((int) c)).hash == hash) {
                entries.addElement(m);
                c++;
            }
            break; // ends while(l<=h)
        }
        return entries;
    }

    /**
     * Searches the opening book for the position and picks one of the
     * matching moves at random, weighted by their scores (more weight = more
     * chance).
     * 
     * @param p
     *                the position
     * @return the chosen move or null, if there is none
     */
    public final Move pickRandomMove(Position p) {
        Vector entries;
        int s;
        if ((s = (entries = findEntries(p)).size()) > 0) {
            int totalWeight = 0;
            for (int i = 0; i < entries.size(); i++)
                totalWeight += ((Move2) entries.elementAt(i)).getWeight();
            if (totalWeight == 0)
                return null;
            int r = Math.abs(random.nextInt()) % totalWeight;
            int chosen = -1;
            int cumulative = 0;
            for (int i = 0; i < entries.size(); i++) {
                cumulative += ((Move2) entries.elementAt(i)).getWeight();
                if (r <  cumulative) { // select this move
                    chosen = i; break;
                }
            }
            if (chosen >= 0) {
                return ((Move2) entries.elementAt(chosen)).toMove();
            }
        }
        return null;
    }
}
