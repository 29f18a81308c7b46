package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pasek zawierający nazwy graczy, rysowany na oddzielnym obrazie.
 * Przekazuje też zdarzenia klawiszy do aktywnego widoku.
 */
public final class StatusBar extends BufferedCanvas {

    /* ===================== GŁÓWNE KOMPONENTY ===================== */

    public ShredderMobile app;
    public Image buffer;
    public Graphics bufferGraphics,
            screenGraphics;

    /** nazwy graczy */
    public String whiteName = "XXX",
            blackName = "XXX";


    /* ===================== AKTYWNY WIDOK ===================== */

    private ViewBase activeScreen;


    /* ===================== FUNKCJE STARTUJĄCE ===================== */

    public StatusBar(ShredderMobile app) {
        this.app = app;
    }


    /**
     * Tworzy parametry paska.
     * Bufor ma wysokość tekstu + 1px.
     */
    public final void init() {

        screenGraphics = this.getBufferGraphics();
        buffer = Image.createImage(this.getWidth(),

                GameSettings.notationAxWidth + 1);

        bufferGraphics = buffer.getGraphics();

        // ustawienie pustych nazw
        setPlayerNames("", "");
    }


    /* ===================== NAZWY GRACZY ===================== */

    /**
     * ustawia nazwy graczy, rysuje tylko jeśli nazwy zmienione.
     */
    public final void setPlayerNames(String wn, String bn) {

        if (wn == null) wn = "";
        if (bn == null) bn = "";

        // skip redraw jeśli nic się nie zmieniło
        if (wn.equals(whiteName) && bn.equals(blackName))
            return;

        whiteName = wn;
        blackName = bn;

        // czyszczenie tła
        bufferGraphics.setColor(0xFFFFFF);
        ChessUtil.drawFilledBox(bufferGraphics, 0, 0,
                buffer.getWidth(), buffer.getHeight());

        // biała nazwa (lewo)
        TextLayout tl = GameSettings.notationFont.createText(whiteName);
        tl.layout(this.getWidth(), this.getWidth(),
                0, 16);
        tl.draw(0, 1, bufferGraphics);

        // czarna nazwa (prawo)
        tl = GameSettings.notationFont.createText(blackName);
        tl.layout(this.getWidth(), this.getWidth(),
                0, 16);
        tl.draw(this.getWidth() - tl.maxWidth, 1, bufferGraphics);
    }


    /* ===================== FLUSH BUFORÓW ===================== */

    /**
     * Rysuje bufor paska na dole ekranu.
     */
    public final void flush() {
        screenGraphics.drawImage(buffer, 0,
                this.getHeight() - buffer.getHeight(), Graphics.TOP | Graphics.LEFT);
    }


    /* ===================== OBSŁUGA AKTYWNEGO WIDOKU ===================== */

    /**
     * ustawia nowy aktywny widok i pobiera grafikę.
     */
    public final void setActiveScreen(ViewBase view) {
        screenGraphics = this.getBufferGraphics();

        activeScreen = view;      // zapisanie aktywnego widoku
        activeScreen.setActive(true);
    }


    public final boolean isActiveScreen(ViewBase view) {
        if (activeScreen == view) {
            return true;
        }
        return false;
    }


    /** odświeża aktywny ekran bez zmiany fokusu */
    public final void refreshActive() {
        if (activeScreen != null) {
            activeScreen.setActive(true);
        }
    }


    /** przekazuje zdarzenia klawiszy do aktywnego widoku */
    public final void keyPressed(int code) {
        if (activeScreen != null)
            activeScreen.handleKey(code);
    }
}
