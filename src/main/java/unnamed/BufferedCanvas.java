package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas that maintains its own off-screen image. Rendering is performed to
 * the off-screen Image, which is copied on-screen by the paint method,
 * optionally restricted to a clip region.
 *
 * Key presses and releases are recorded as bit sets of game actions.
 */
public abstract class BufferedCanvas extends Canvas {

  private int pressedKeys;
  private int releasedKeys;

  private Image offscreenImage =
    Image.createImage(getWidth(), getHeight());

  private int clipX;
  private int clipY;
  private int clipWidth;
  private int clipHeight;
  private boolean clipDirty;

  public final Graphics getBufferGraphics() {
    return offscreenImage.getGraphics();
  }

  public final void paint(Graphics g) {
    if (clipDirty) {
      g.clipRect(clipX, clipY, clipWidth, clipHeight);
      clipDirty = false;
    }
    g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public final void flushFrame() {
    repaint();
    serviceRepaints();
  }

  public void keyPressed(int keyCode) {
    int gameAction = getGameAction(keyCode);
    if (gameAction != 0) {
      int gameActionBit = 1 << gameAction;
      pressedKeys |= gameActionBit;
      releasedKeys &= ~gameActionBit;
    }
  }

  public final void keyReleased(int keyCode) {
    int gameAction = getGameAction(keyCode);
    if (gameAction != 0) {
      releasedKeys |= (1 << gameAction);
    }
  }
}
