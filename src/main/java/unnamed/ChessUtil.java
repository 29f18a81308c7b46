package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Independent chess utility functions. */
public final class ChessUtil {
    public static Random random = new Random() {
        public final int nextInt(int n) {
            if (n <= 0)
                throw new IllegalArgumentException("n must be positive");
            if ((n & -n) == n) {
                return (int)((n * (long)next(31)) >> 31);
            }
            int bits, val;
            do {
                bits = next(31);
                val  = bits % n;
            } while (bits - val + (n - 1) < 0);
            return val;
        }
    };

    public static void drawFilledBox(Graphics g, int x, int y, int w, int h) {
        g.drawLine(x, y, x, y);
        g.fillRect(x, y, w, h);
    }

    public static String[] split(String s, String delim) {
        Vector v = new Vector();
        int pos;
        do {
            pos = s.indexOf(delim);
            if (pos >= 0) {
                v.addElement(s.substring(0, pos));
                s = s.substring(pos + delim.length());
            } else {
                v.addElement(s);
            }
        } while (pos >= 0);
        String[] arr = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            arr[i] = (String)v.elementAt(i);
        }
        return arr;
    }

    public static boolean isCoordinateMove(String s) {
        if (s.length() > 5)
            return false;
        if (s.length() < 4)
            return false;
        if (!Character.isLowerCase(s.charAt(0)) && !Character.isUpperCase(s.charAt(0)))
            return false;
        if (!Character.isDigit(s.charAt(1)))
            return false;
        if (!Character.isLowerCase(s.charAt(2)) && !Character.isUpperCase(s.charAt(2)))
            return false;
        if (!Character.isDigit(s.charAt(3)))
            return false;
        return true;
    }

    private static int squareIndex(String s, boolean isFrom) {
        return (s.charAt(isFrom ? 0 : 2) - 97) + (s.charAt(isFrom ? 1 : 3) - 49) * 8;
    }

    private static char parsePromotion(String s) {
        if (s.length() > 4) {
            char promo = s.charAt(4);
            int offset = (s.charAt(3) == '8') ? 0 : 6;
            if (promo == 'q' || promo == 'Q') return (char)(2 + offset);
            if (promo == 'r' || promo == 'R') return (char)(3 + offset);
            if (promo == 'b' || promo == 'B') return (char)(4 + offset);
            if (promo == 'n' || promo == 'N') return (char)(5 + offset);
        }
        return (char)0;
    }

    public static Move parseMove(String s, Position pos) {
        int from = squareIndex(s, true);
        int to   = squareIndex(s, false);
        char promo = parsePromotion(s);
        MoveList ml = MoveGenerator2.generateMoves(pos);
        Move mv = ml.findMove(from, to);
        if (mv == null)
            return null;
        if ((pos.squareAt(from) == '\u0006' && from >= 48) || (pos.squareAt(from) == '\f' && from <= 15)) {
            if (promo == (char)0)
                return null;
            mv = ml.findPromotion(from, to, promo);
            if (mv == null)
                return null;
        }
        return mv;
    }

    public static int randomBelow(int n) {
        return random.nextInt(n);
    }

    public static String formatRatio(int a, int b) {
        if (a <= 0 && b <= 0)
            return "";
        if (b < a)
            b = a;
        StringBuffer sb = new StringBuffer(10);
        sb.append(a);
        sb.append("/");
        sb.append(b);
        return sb.toString();
    }

    public static int[] shuffledIndices(int n) {
        int[] result = new int[n];
        Vector pool = new Vector();
        int idx = 0;
        for (int i = 0; i < n; i++) {
            pool.addElement(new Integer(i));
        }
        while (pool.size() > 0) {
            int r = randomBelow(pool.size());
            result[idx++] = ((Integer)pool.elementAt(r)).intValue();
            pool.removeElementAt(r);
        }
        return result;
    }

    public static void drawClipped(Graphics g, Image img, int imgX, int imgY, int width, int height, int drawX, int drawY, int anchor) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip(drawX, drawY, width, height);
        g.drawImage(img, drawX - imgX, drawY - imgY, anchor);
        g.setClip(cx, cy, cw, ch);
    }

    public static String moveToString(Move mv) {
        if (mv == null)
            return new String("");
        String s = new StringBuffer().append(SquareNames.names[mv.from]).append(SquareNames.names[mv.to]).toString();
        if (mv.isPromotion())
            s = new StringBuffer().append(s).append(CharTypes.UCI_LETTERS[mv.promotion]).toString();
        return s;
    }

    public static String formatCount(long count) {
        if (count <= 9999L) {
            return new StringBuffer().append(count).append("").toString();
        }
        return new StringBuffer().append(count / 1000L).append("k").toString();
    }
}
