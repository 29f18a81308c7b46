/*
 * Loads bitmap fonts from resources and turns strings into TextLayout objects built from
 * glyph-index arrays. getFont returns one shared instance per path. The first createText call
 * reads the resource: a case flag, the charset string, one width byte per character, and then the
 * glyph image. Later calls reuse the loaded data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

	/**
	 * Maps each resource path to its font; entries are never removed.
	 */
	private static Hashtable cache = new Hashtable();

	private String charset;
	private int spaceIndex;
	private byte[] charWidths;
	private short[] charOffsets;
	private int imageHeight;
	private Image image;

	private String resourcePath;
	private boolean caseSensitive;

	private BitmapFont(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Returns null if the resource is missing or fails to read; image then stays null, so the next
	 * call tries again.
	 */
	public final TextLayout createText(String s) {
		if (image == null) {
			InputStream in = null;
			try {
				in = getClass().getResourceAsStream(this.resourcePath);
				if (in == null) {
					return null;
				}
				DataInputStream din = new DataInputStream(in);
				caseSensitive = din.readBoolean();
				charset = din.readUTF();
				spaceIndex = charset.indexOf(' ');
				
				charWidths = new byte[charset.length()];
				charOffsets = new short[charset.length()];
				int offset = 0;
				for (int i = 0; i < charset.length(); i++) {
					byte charWidth = din.readByte();
					charWidths[i] = charWidth;
					// Glyphs sit side by side in the image: widths 3, 5 and 4 give offsets 0, 3
					// and 8.
					charOffsets[i] = (short) offset;
					offset += charWidth;
				}
				
				// the rest of the resource is the glyph image
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buf = new byte[3072];
				int n;
				while ((n = in.read(buf, 0, buf.length)) != -1) {
					bout.write(buf, 0, n);
				}
				byte[] png = bout.toByteArray();
				image = Image.createImage(png, 0, png.length);
				imageHeight = image.getHeight();
				// Cleared only after a successful load; a non-null image is what prevents
				// reloading.
				resourcePath = null;
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {}
				}
			}
		}

		if (!this.caseSensitive) {
			s = s.toLowerCase();
		}
		int[] charIndices = new int[s.length()];
		for (int i = (s.length() - 1); i >= 0; i--) {
			char c = s.charAt(i);
			if (c == '\n') {
				// -2 marks a line break, and characters absent from the charset get -1 from
				// indexOf.
				charIndices[i] = -2;
			} else {
				charIndices[i] = charset.indexOf(c);
			}
		}
		return new TextLayout(image, charIndices, charOffsets, charWidths, imageHeight, spaceIndex, 1);
	}

	public static BitmapFont getFont(String resourcePath) {
		BitmapFont font = (BitmapFont) cache.get(resourcePath);
		if (font == null) {
			font = new BitmapFont(resourcePath);
			cache.put(resourcePath, font);
		}
		return font;
	}
}
