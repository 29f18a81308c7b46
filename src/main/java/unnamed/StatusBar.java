package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pasek z napisami klawiszy funkcyjnych, rysowany na oddzielnym obrazie.
 * Przekazuje też zdarzenia klawiszy do aktywnego widoku.
 */
public final class StatusBar extends BufferedCanvas {

    /* ===================== GŁÓWNE KOMPONENTY ===================== */

    public ShredderMobile app;
    public Image buffer;
    public Graphics bufferGraphics,
            screenGraphics;

    /** napisy klawiszy funkcyjnych */
    public String leftLabel = "XXX",
            rightLabel = "XXX";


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

                GameSettings.notationLineHeight + 1);

        bufferGraphics = buffer.getGraphics();

        // ustawienie pustych napisów
        setSoftKeyLabels("", "");
    }


    /* ===================== NAPISY KLAWISZY ===================== */

    /**
     * ustawia napisy klawiszy funkcyjnych, rysuje tylko jeśli się zmieniły.
     */
    public final void setSoftKeyLabels(String left, String right) {

        if (left == null) left = "";
        if (right == null) right = "";

        // skip redraw jeśli nic się nie zmieniło
        if (left.equals(leftLabel) && right.equals(rightLabel))
            return;

        leftLabel = left;
        rightLabel = right;

        // czyszczenie tła
        bufferGraphics.setColor(0xFFFFFF);
        ChessUtil.drawFilledBox(bufferGraphics, 0, 0,
                buffer.getWidth(), buffer.getHeight());

        // lewy napis
        TextLayout tl = GameSettings.notationFont.createText(leftLabel);
        tl.layout(this.getWidth(), this.getWidth(),
                0, 16);
        tl.draw(0, 1, bufferGraphics);

        // prawy napis
        tl = GameSettings.notationFont.createText(rightLabel);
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
