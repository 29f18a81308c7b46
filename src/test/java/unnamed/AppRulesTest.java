package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules that need the MIDP host: the opening book (its key table is a class-path resource read as the
 * emulator's class loader serves it) and the trial clock kept in the record store.
 */
public class AppRulesTest {

    private AppHarness h;

    @Before
    public void boot() throws Exception {
        h = AppHarness.boot();
    }

    @After
    public void close() throws Exception {
        h.close();
    }

    private Object settings(String method, Object... args) throws Exception {
        return h.staticCall("unnamed.GameSettings", method, args);
    }

    private Object position(String moves) throws Exception {
        Object p = h.type("unnamed.Position").getConstructor().newInstance();
        h.call(p, "setupStartPosition");
        for (String m : moves.split(" ")) {
            if (m.length() > 0) {
                h.call(p, "makeMove", h.staticCall("unnamed.ChessUtil", "parseMove", m, p));
            }
        }
        return p;
    }

    @Test
    public void openingBookGivesLegalMovesForBothSides() throws Exception {
        Object book = h.get("gameView.openingBook");
        for (String line : new String[] {"", "e2e4"}) {
            Object p = position(line);
            for (int i = 0; i < 10; i++) {
                Object move = h.call(book, "pickRandomMove", p);
                assertNotNull("no book move after [" + line + "]", move);
                String text = (String) h.staticCall("unnamed.ChessUtil", "moveToString", move);
                assertNotNull(text + " illegal after [" + line + "]", h.staticCall("unnamed.ChessUtil", "parseMove", text, p));
            }
        }
    }

    @Test
    public void expiredTrialIsNotRevivedByAResetDate() throws Exception {
        long now = System.currentTimeMillis();
        settings("putSetting", "firsttime", "" + (now - 73 * 3600000L));
        assertTrue((Integer) settings("getPerOverRemaining") < 0);
        // once over, a reset first-use time does not bring the trial back, also after a restart
        settings("putSetting", "firsttime", "" + now);
        assertEquals(-1, settings("getPerOverRemaining"));
        h.restart();
        assertEquals(-1, settings("getPerOverRemaining"));
        assertFalse((Boolean) settings("getCodeValidFlag"));
    }
}
