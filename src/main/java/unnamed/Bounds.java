package unnamed;

/**
 * A class to store bounds and paddings.
 */
public final class Bounds
{
    /** A shared instance of this class. */
    public static Bounds instance = new Bounds();

    /** The left bound. */
    public int boundLeft;

    /** The top bound. */
    public int boundTop;

    /** The right bound. */
    public int boundRight;

    /** The bottom bound. */
    public int boundBottom;

    /** The horizontal padding. */
    public int padX;

    /** The vertical padding. */
    public int padY;

    /**
     * Sets all bounds at once.
     * @param left The new left bound.
     * @param top The new top bound.
     * @param right The new right bound.
     * @param bottom The new bottom bound.
     * @param padX The new horizontal padding.
     * @param padY The new vertical padding.
     */
    public final void setBounds(int left, int top, int right, int bottom, int padX, int padY)
    {
        boundLeft = left;
        boundTop = top;
        boundRight = right;
        boundBottom = bottom;
        this.padX = padX;
        this.padY = padY;
    }
}
