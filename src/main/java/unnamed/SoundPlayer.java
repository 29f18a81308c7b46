/*
 * A single player thread starts when the class loads. The play methods post a pitch array, a
 * duration array and pendingCount under the instance monitor, then notify. run waits up to 500 ms,
 * takes and clears the posted arrays and plays each tone in turn. A new request replaces one that
 * has not yet been played.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import javax.microedition.media.Manager;

/** Background thread that receives tone sequences to play. */
public final class SoundPlayer extends Thread {

    /**
     * Pitches are MIDI note numbers as Manager.playTone expects (60 is middle C), and durations
     * are in milliseconds.
     */
    public static final int[] beepPitches     = { 60, 67};
    public static final int[] beepDurations   = {120,120};

    /**
     * Constructing the instance starts the thread.
     */
    public static SoundPlayer instance = new SoundPlayer();
    // Read by the owned thread; only updated while holding this object's monitor.
    public static volatile int[] pendingPitches;
    public static volatile int[] pendingDurations;
    /**
     * pendingCount is passed to playTone as its volume argument.
     */
    public static volatile int pendingCount;

    public static final int[] errorPitch      = { 55};
    public static final int[] errorDuration   = { 50};

    /**
     * Win plays C, E, G and the next C, each for 150 ms.
     */
    public static final int[] winPitches      = { 60,   64,  67,  72};
    public static final int[] winDurations    = {150,   150, 150, 150};
    public static final int[] drawPitches     = { 72,   72,  72};
    public static final int[] drawDurations   = {150,   150, 150};
    public static final int[] lossPitch       = { 55};
    public static final int[] lossDuration    = {300};
    public static final int[] alertPitch      = { 67};
    public static final int[] alertDuration   = {400};

    /**
     * muted is checked both when a sound is requested and again before playback, so muting after a
     * request still keeps it silent.
     */
    public static volatile boolean muted = false;

    public SoundPlayer() {
        start();
    }

    public final void run() {
        // The loop ends once ShredderMobile.destroyed is set; the 500 ms wait timeout means it
        // notices within about that long.
        while (!ShredderMobile.destroyed)
        {
            int[] pit = null;
            int[] dur = null;
            int volume = 0;
            // A notify sent while tones are playing finds no waiter, but the timed wait still
            // picks up the posted arrays on its next pass.
            synchronized (this) {
                try {
                    this.wait(500);
                } catch (Exception e) {
                    // interrupted
                }
                pit = pendingPitches;
                dur = pendingDurations;
                volume = pendingCount;
                // Clearing the arrays marks the request as taken; pendingCount is left as it is
                // until the next request overwrites it.
                pendingPitches = null;
                pendingDurations = null;
            }
            // In every shown pitch and duration pair, both arrays have the same length, so
            // indexing dur by i stays in range.
            if (pit != null && dur != null && !muted) {
                for (int i = 0; i < pit.length; i++) {
                    try {
                        long started = System.currentTimeMillis();
                        Manager.playTone(pit[i], dur[i], volume);
                        // playTone may return before the tone ends: wait out the rest before the next one
                        long left = dur[i] - (System.currentTimeMillis() - started);
                        if (left > 0) Thread.sleep(left);
                    } catch (Exception e) {
                        // no sound device: stay silent
                    }
                }
            }
        }
    }

    /**
     * Under the monitor, the request is dropped if muted or if soundVolume is at most 0. Otherwise
     * it replaces any pending request and wakes the thread.
     */
    public static void playBeep() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = beepPitches;
            pendingDurations = beepDurations;
            pendingCount = repeat;
            instance.notify();
        }
    }

    /**
     * Same pattern as playBeep, with a single short low tone.
     */
    public static void playError() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = errorPitch;
            pendingDurations = errorDuration;
            pendingCount = repeat;
            instance.notify();
        }
    }

    /**
     * Same pattern, with the four-note rising sequence.
     */
    public static void playWin() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = winPitches;
            pendingDurations = winDurations;
            pendingCount = repeat;
            instance.notify();
        }
    }

    public static void playDraw() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = drawPitches;
            pendingDurations = drawDurations;
            pendingCount = repeat;
            instance.notify();
        }
    }

    /**
     * Same pattern, with one 300 ms tone.
     */
    public static void playLoss() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = lossPitch;
            pendingDurations = lossDuration;
            pendingCount = repeat;
            instance.notify();
        }
    }

    /**
     * Same pattern, with one 400 ms tone.
     */
    public static void playAlert() {
        synchronized (instance) {
            if (muted) return;
            int repeat = GameSettings.soundVolume;
            if (repeat <= 0) return;
            pendingPitches = alertPitch;
            pendingDurations = alertDuration;
            pendingCount = repeat;
            instance.notify();
        }
    }
}
