/*
 * Base for views hosted by a StatusBar, copying its app and screen graphics at construction;
 * subclasses must implement activation.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import javax.microedition.lcdui.Graphics;

public abstract class ViewBase
{
    public StatusBar owner;
    public Graphics graphics;
    public ShredderMobile app;

    public ViewBase(StatusBar owner)
    {
        this.app = owner.app;
        this.owner = owner;
        this.graphics = owner.screenGraphics;
    }

    public abstract void setActive(boolean toogle);

    /**
     * Ignores number keys unless a subclass overrides this.
     */
    public void handleKey(int numberKey)
    {
    }
}
