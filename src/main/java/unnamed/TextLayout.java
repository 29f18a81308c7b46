package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLayout
{
    /**
     * Widths of glyphs (in pixels); negative values mark line breaks.
     */
    private final byte[] widths;

    /**
     * X offsets of glyphs in the image (in pixels).
     * This does not include line offsets.
     */
    private final short[] offsets;

    /**
     * Height of text lines (in pixels).
     */
    private final int lineHeight;

    /**
     * The image containing the glyphs for the text.
     */
    private final Image image;

    /**
     * The length of the longest line in the paragraph, in pixels.
     */
    public int maxWidth;

    /**
     * The total height of the layout, in pixels.
     */
    public int totalHeight;

    private int alignMode;
    private final int[] ids;
    private final short[] breakIndices;
    private short[] lineWidths;
    private final int selectedId;
    private final byte[] charWidths;
    private int lineCount;
    private int spacing;

    private static final byte OFFSET_DIRTY = -3;

    /**
     * Constructs a text layout.
     *
     * @param image
     *            the image containing the glyphs for the text
     * @param message
     *            list of IDs for glyphs, interspersed with skips and breaks
     * @param glyphXOffsets
     *            X offsets of the glyphs, indexed by glyph ID
     * @param glyphWidths
     *            widths of the glyphs, indexed by glyph ID
     * @param glyphHeight
     *            height of the glyphs in <code>message</code>
     * @param selectedId
     *            the glyph ID at which lines may be wrapped
     * @param spacing the vertical spacing in between lines.
     */
    public TextLayout(Image image, int[] message, short[] glyphXOffsets,
        byte[] glyphWidths, int glyphHeight, int selectedId, int spacing)
    {
        this.image = image;
        this.ids = message;
        this.charWidths = glyphWidths;
        this.selectedId = selectedId;
        this.lineWidths = new short[message.length + 1];
        this.breakIndices = new short[message.length + 1];
        this.spacing = spacing;

        offsets = new short[message.length];
        widths = new byte[message.length];

        short maxSoFar = 0, currentWidth = 0;
        short lineIndex = 0;
        for (int i = 0; i < message.length; ++i) {
            int id = message[i];
            if (id == -1)
                continue;
            if (id == -2)
            {
                if (currentWidth > maxSoFar)
                    maxSoFar = currentWidth;
                breakIndices[lineIndex] = (short) i;
                lineWidths[lineIndex] = (short) currentWidth;
                currentWidth = 0;
                widths[i] = -2;
                ++lineIndex;
            }
            else
            {
                offsets[i] = glyphXOffsets[id];
                byte w = glyphWidths[id];
                widths[i] = w;
                currentWidth += w;
            }
        }
        lineWidths[lineIndex] = (short) currentWidth;
        if (currentWidth > maxSoFar)
            maxSoFar = currentWidth;
        lineCount = lineIndex + 1;
        totalHeight = lineCount * (glyphHeight + spacing) - spacing;
        this.maxWidth = maxSoFar;
        lineHeight = glyphHeight;
    }

    /**
     * Draws the text layout at the given position, using the current alignment mode.
     *
     * @param left the anchor X coordinate of the lines.
     * @param top the Y coordinate of the first line.
     * @param g the graphics context of the canvas which is used to draw the image.
     */
    public final void draw(int left, int top, Graphics g)
    {
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        int clipRight = clipX + clipWidth;

        int startX = left;
        int x = startX, y = top, lineIndex = 0;
        boolean rightAlign = alignMode == Graphics.RIGHT;
        boolean centerAlign = alignMode == Graphics.HCENTER;
        if (centerAlign) x = startX - (lineWidths[0]/2);
        else if (rightAlign) x = startX - lineWidths[0];

        for (int i = 0; i < offsets.length; ++i)
        {
            int width = widths[i];
            if(width == 0) continue;
            if (width < 0)
            {
                lineIndex += 1;
                if (centerAlign) x = startX - (lineWidths[lineIndex]/2);
                else if (rightAlign) x = startX - lineWidths[lineIndex];
                else x = startX;
                y += lineHeight + spacing;
            }
            else if (x < clipRight)
            {
                g.clipRect(x, y, width, lineHeight);
                int imageX = x - offsets[i];
                g.drawImage(image, imageX, y, Graphics.TOP | Graphics.LEFT);
                x += width;
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
    }

    /**
     * Computes the layout of the message, wrapping lines at glyphs with the wrap ID.
     * @param x the maximum width of the first line.
     * @param y the maximum width of the following lines.
     * @param spacing the vertical spacing in between lines.
     * @param alignMode the aligning mode for the text.
     */
    public final void layout(int x, int y, int spacing, int alignMode)
    {
        this.alignMode = alignMode;
        this.spacing = spacing;
        int lineIndex = 0;
        short lineWidth = 0;
        short maxWidth = 0;

        int wordIndex = -1, wordStart = 0;
        short wordWidth = 0;
        short[] newLineWidths = lineWidths;
        for (int i = 0; i < widths.length; ++i)
        {
            int gw = widths[i];
            if (gw == -3)
            { // dirty
                gw = charWidths[ids[i]];
                widths[i] = (byte) gw;
            }
            else if (gw == -2)
            { // break
                newLineWidths[lineIndex] = (short) lineWidth;
                if (lineWidth > maxWidth) maxWidth = lineWidth;
                wordStart = i + 1;
                ++lineIndex;
                lineWidth = 0;
                x = y;
                continue;
            }

            int id = ids[i];
            if (id == selectedId)
            {
                wordIndex = i;
                wordWidth = lineWidth;
            }

            lineWidth += gw;

            if (lineWidth > x && wordIndex > wordStart)
            {
                widths[wordIndex] = OFFSET_DIRTY;
                wordStart = wordIndex + 1;
                newLineWidths[lineIndex] = (short) wordWidth;
                if (wordWidth > maxWidth) maxWidth = wordWidth;
                lineWidth -= wordWidth + charWidths[ids[wordIndex]];
                ++lineIndex;
                x = y;
            }
        }

        newLineWidths[lineIndex] = (short) lineWidth;
        if (lineWidth > maxWidth) maxWidth = lineWidth;

        lineCount = lineIndex + 1;
        this.maxWidth = maxWidth;
        totalHeight = lineCount * (lineHeight + spacing) - spacing;
    }
}
