/*
 * Counts tenths of a second for whichever side's clock is running, on a background thread that the
 * constructor starts at once, and pushes each change to the registered listeners. clockMode
 * selects the side: 1 charges white, 2 charges black, and 0 pauses the clock. The setters,
 * resetElapsed, addIncrement and every running tick all end in publishState. publishState reloads
 * the four counters from state's getters and then hands state to each listener in the order they
 * were added.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.util.Vector;

public final class ChessClock extends Thread {

    public volatile int whiteElapsed;
    public volatile int blackElapsed;
    public volatile int whiteRemaining;
    public volatile int blackRemaining;
    public int clockMode;
    private Vector listeners;
    private boolean running;
    private long lastTick;
    public MoveAccessor state;

    public ChessClock() {
        state = new MoveAccessor(this);
        whiteElapsed = 0;
        blackElapsed = 0;
        whiteRemaining = 0;
        blackRemaining = 0;
        clockMode = 0;
        listeners = new Vector();
        running = false;
        lastTick = 0;
        start();
    }

    public final void addListener(ChessBoardCanvas.ClockListener listener) {
        listeners.addElement(listener);
    }

    private void notifyListeners(MoveAccessor state) {
        whiteElapsed = state.getWhiteElapsed();
        blackElapsed = state.getBlackElapsed();
        whiteRemaining = state.getWhiteRemaining();
        blackRemaining = state.getBlackRemaining();

        for (int i = 0; i < listeners.size(); i++) {
            ((ChessBoardCanvas.ClockListener) listeners.elementAt(i)).onClockUpdate(state);
        }
    }

    public final void setElapsed(int white, int black) {
        whiteElapsed = white;
        blackElapsed = black;
        publishState();
    }

    public final void setRemaining(int white, int black) {
        whiteRemaining = white;
        blackRemaining = black;
        publishState();
    }

    private void publishState() {
        notifyListeners(state);
    }

    public final void run() {
        running = true;
        lastTick = System.currentTimeMillis();

        // The loop ends once ShredderMobile.destroyed is set or running becomes false. Any
        // exception, including an interrupted sleep, is swallowed and the loop carries on.
        while (!ShredderMobile.destroyed && running) {
            try {
                if (clockMode != 0) {
                    long now = System.currentTimeMillis();
                    long elapsed = now - lastTick;
                    // advance only by whole tenths so the remainder carries over
                    lastTick += (elapsed / 100) * 100;

                    if (clockMode == 1) {
                        // Time is counted in whole tenths only. For example, 250 ms since lastTick
                        // counts 2 tenths and moves lastTick forward 200 ms, so the 50 ms left
                        // over is counted on a later tick.
                        whiteElapsed += (int) (elapsed / 100);
                        whiteRemaining -= (int) (elapsed / 100);
                    } else if (clockMode == 2) {
                        blackElapsed += (int) (elapsed / 100);
                        blackRemaining -= (int) (elapsed / 100);
                    }
                    publishState();
                    // While running, the clock ticks and publishes about every 200 ms.
                    sleep(200);
                } else {
                    sleep(500);
                    // Resetting lastTick while paused keeps the paused time from being charged to
                    // a side when clockMode becomes non-zero again.
                    lastTick = System.currentTimeMillis();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void resetElapsed(boolean isWhite) {
        if (isWhite) {
            whiteElapsed = 0;
        } else {
            blackElapsed = 0;
        }
        publishState();
    }

    public final void addIncrement(boolean isWhite, long increment) {
        if (isWhite) {
            // increment is given in seconds and converted to tenths, so an increment of 5 adds 50.
            whiteRemaining += (int) (increment * 10L);
        } else {
            blackRemaining += (int) (increment * 10L);
        }
        publishState();
    }
}
