/*
 * Draws the startup screen and a bottom progress bar that fills over the duration taken from
 * GameSettings. paintSplash draws the background, ShredderMobile.logoImage at the top left, this
 * screen's own logo, the status text and the website text. animationThread is only created here:
 * once running, it calls updateProgress every 100 ms for as long as animating stays true. Both
 * drawing methods hold ShredderMobile.lock. paintSplash returns without drawing unless this is the
 * owner's active screen, while updateProgress does not check.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends ViewBase {

    private Image logoImage;
    public long startTime;
    public long duration;
    public int barColor = 0xffffff;
    public volatile boolean animating;
    public Thread animationThread;
    public int progressWidth;
    public int progressColor;
    public int trackColor;

    public SplashScreen(StatusBar app) {
        super(app);
        animationThread = new Thread(new Runnable() {
            private final SplashScreen splash;

            {
                // Keeps the outer screen so the loop can read animating and call updateProgress.
                this.splash = SplashScreen.this;
            }

            public final void run() {
                while (splash.animating) {
                    splash.updateProgress();
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
        });
        progressWidth = 0;
        progressColor = 0xb5bdce;
        trackColor = 0xe9ecf0;
        startTime = System.currentTimeMillis();
        duration = GameSettings.getStartDuration();
        try {
            logoImage = Image.createImage("/logo.png");
        } catch (IOException e) {
        }
        animating = true;
    }

    /**
     * Both activation and deactivation lead to a repaint attempt; paintSplash itself skips drawing
     * when this is not the active screen.
     */
    public final void setActive(boolean active) {
        paintSplash();
    }

    private void paintSplash() {
        synchronized (ShredderMobile.lock) {
            if (!owner.isActiveScreen(this)) {
                return;
            }
            graphics.setColor(barColor);
            ChessUtil.drawFilledBox(graphics, 0, 0, owner.getWidth(), owner.getHeight());
            ChessUtil.drawClipped(graphics, ShredderMobile.logoImage, 0, 0, ShredderMobile.logoImage.getWidth(), ShredderMobile.logoImage.getHeight(),
                    0, 0, Graphics.TOP | Graphics.LEFT);
            int logoY;
            // The logo is centred on one third of the height and clamped at the top. For example,
            // height 300 and logo height 120 gives 100 - 60 = 40.
            if ((logoY = owner.getHeight() / 3 - logoImage.getHeight() / 2) < 0) {
                logoY = 0;
            }
            ChessUtil.drawClipped(graphics, logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), (owner.getWidth() - logoImage.getWidth()) / 2, logoY,
                    Graphics.TOP | Graphics.LEFT);
            // The status text starts 12 px below the logo.
            int textY = logoY + (logoImage.getHeight() + 12);
            TextLayout statusLayout;
            (statusLayout = GameSettings.menuItemFont.createText(ShredderMobile.getStatusText())).layout(owner.getWidth(), owner.getWidth(), 0, 1);
            statusLayout.draw(owner.getWidth() / 2, textY, graphics);
            TextLayout siteLayout;
            (siteLayout = GameSettings.menuItemFont.createText(Strings.websiteUrl)).layout(owner.getWidth(), owner.getWidth(), 0, 1);
            // The website text sits above the 10 px bar, with an extra quarter of its own height
            // as a gap.
            siteLayout.draw(owner.getWidth() / 2, owner.getHeight() - 10 - siteLayout.totalHeight - siteLayout.totalHeight / 4, graphics);
            owner.flush();
            owner.flushFrame();
            return;
        }
    }

    public final void updateProgress() {
        synchronized (ShredderMobile.lock) {
            // The full-width track is repainted first, so the bar drawn on top never leaves stale
            // pixels.
            graphics.setColor(trackColor);
            ChessUtil.drawFilledBox(graphics, 0, owner.getHeight() - 10, owner.getWidth(), 10);
            long elapsed = System.currentTimeMillis() - startTime;
            
            // The bar width is proportional to elapsed time. For example, width 240 with 1500 of
            // 3000 ms elapsed gives 120; from the full duration onward it is held at full width.
            if ((progressWidth = (int) (owner.getWidth() * elapsed / duration)) >= owner.getWidth()) {
                progressWidth = owner.getWidth();
            }
            graphics.setColor(progressColor);
            ChessUtil.drawFilledBox(graphics, 0, owner.getHeight() - 10, progressWidth, 10);
            owner.flush();
            owner.flushFrame();
        }
    }
}
