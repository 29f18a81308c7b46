/*
 * Switches a side value between 0 and 1 by toggling its lowest bit.
 */
package unnamed;

public final class BoardMath {

    public static int opposite(int side) {
        return side ^ 1;
    }
}
