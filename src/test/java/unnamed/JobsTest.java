package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppHarness.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** One test per job: the MIDlet booted in MicroEmulator, driven by the keys a user presses. */
public class JobsTest {

    private AppHarness h;

    @After
    public void close() throws Exception {
        if (h != null) {
            h.close();
        }
    }

    private Object game() throws Exception {
        return h.staticCall(MIDLET, "getGame");
    }

    private int plies() throws Exception {
        return (Integer) h.get(game(), "plyCount");
    }

    private void waitPlies(final int n, long timeoutMs) throws Exception {
        h.waitFor(n + " plies", timeoutMs, new Check() {
            public String toString() {
                try {
                    return plies() + " plies, engine state " + h.get("gameView.engineState");
                } catch (Exception e) {
                    return e.toString();
                }
            }

            public boolean ok() throws Exception {
                return plies() == n;
            }
        });
    }

    private String lastMove() throws Exception {
        return moveText(h.get(game(), "currentMove"));
    }

    private String moveText(Object move) throws Exception {
        String[] names = (String[]) h.staticGet("unnamed.SquareNames", "names");
        return names[(Integer) h.get(move, "from")] + names[(Integer) h.get(move, "to")];
    }

    private String setting(String key) throws Exception {
        return (String) h.staticCall("unnamed.GameSettings", "getSetting", key);
    }

    @Test
    public void startShowsSplashThenMenuWithTrialStateAndExpiredTrialAsksForKey() throws Exception {
        h = AppHarness.boot();
        assertEquals(Arrays.asList("SplashScreen", "MainMenuScreen"), h.screensSeen());
        assertEquals(h.text("limitedDemoVersion") + "\n3 " + h.text("daysLeft"), h.staticCall(MIDLET, "getStatusText"));
        String[] items = (String[]) h.call(h.get("menu"), "getMenuItems", 0);
        assertEquals(h.text("registerLabel"), items[items.length - 1]);

        // the trial began 73 hours ago: the next start opens the licence-key screen
        h.staticCall("unnamed.GameSettings", "putSetting", "firsttime", "" + (System.currentTimeMillis() - 73 * 3600000L));
        h.staticCall("unnamed.GameSettings", "saveSettings");
        h.restart();
        assertTrue(h.isActive("infoScreen"));
        assertEquals(4, h.get("infoScreen.mode"));
        assertEquals(h.text("testPeriodExpired"), h.staticCall(MIDLET, "getStatusText"));
    }

    @Test
    public void newGameUserMoveGetsLegalEngineReply() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("newGame"));
        assertTrue(h.isActive("gameView"));
        long t0 = System.currentTimeMillis();
        h.playMove("a2a3"); // not in the opening book: the UCI engine replies
        waitPlies(2, 10000);
        assertTrue(System.currentTimeMillis() - t0 < 3000 + 1500); // level: 3 s per move
        assertEquals("a2a3", moveText(h.call(game(), "previousMove", h.get(game(), "currentMove"))));
        Set<String> replies = new HashSet<String>(Arrays.asList("b8a6", "b8c6", "g8f6", "g8h6"));
        for (char f = 'a'; f <= 'h'; f++) {
            replies.add(f + "7" + f + "6");
            replies.add(f + "7" + f + "5");
        }
        String reply = lastMove();
        assertTrue(reply, replies.contains(reply));
        Object board = h.get("gameView.game");
        assertEquals('\0', h.call(board, "squareAt", h.square(reply.substring(0, 2))));
        assertTrue((Character) h.call(board, "squareAt", h.square(reply.substring(2))) >= 7); // a black piece
        assertTrue((Boolean) h.get(board, "whiteToMove"));
    }

    @Test
    public void boardKeysGoTakeBackForwardFlipAndSmallBoard() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("newGame"));
        h.key(LEFT_SOFT); // Go: the engine plays White's move
        waitPlies(1, 10000);
        String first = lastMove();
        assertFalse((Boolean) h.get("gameView.game.whiteToMove"));
        h.waitFor("engine idle", 5000, new Check() {
            public boolean ok() throws Exception {
                return (Boolean) h.get("gameView.engineIdle");
            }
        });
        h.key(digit(1)); // take back
        assertEquals(0, plies());
        assertTrue((Boolean) h.get("gameView.game.whiteToMove"));
        assertEquals(1, h.get(game(), "clock.clockMode")); // White's clock runs
        h.key(digit(3)); // forward
        assertEquals(1, plies());
        assertEquals(first, lastMove());
        h.key(digit(7)); // flip
        assertFalse((Boolean) h.get("gameView.whiteAtBottom"));
        assertEquals("false", setting("whiteonbottom"));
        h.key(digit(0)); // small board
        assertEquals(2, h.get("gameView.viewMode"));
        h.key(RIGHT_SOFT); // Menu
        assertTrue(h.isActive("menu"));

        // 9 (hint) on a mated position leaves the keys working
        h.menu(h.text("setupPosition"));
        h.key(POUND); // clear
        h.cursorTo(h.square("a1"));
        h.key(FIRE); // white king
        for (int i = 0; i < 7; i++) {
            h.key(digit(3)); // next piece: Q R B N P k q
        }
        h.cursorTo(h.square("b2"));
        h.key(FIRE); // black queen
        h.key(digit(1)); // previous piece: k
        h.cursorTo(h.square("c3"));
        h.key(FIRE);
        h.key(digit(9)); // side to move: White (Black in the game before)
        h.key(LEFT_SOFT); // Done: White to move is mated
        assertEquals(1, h.get("gameView.gameMode"));
        h.dismissToast();
        h.key(digit(9));
        Thread.sleep(1500); // the engine's answer to a hint comes within 1 s
        h.key(RIGHT_SOFT); // Menu
        assertTrue(h.isActive("menu"));
    }

    @Test
    public void levelsAnalysisShowsInfoLinesAndChampionshipRefusesTakeBack() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("secsPerMove")); // Level type: 3 s per move -> blitz
        h.menu(h.text("blitz")); // -> infinite analysis
        assertEquals("a", h.staticCall("unnamed.GameSettings", "getLevel"));
        h.menu(h.text("newGame"));
        h.key(digit(0), LEFT_SOFT); // small board, Go
        h.waitFor("engine info on the small board", 5000, new Check() {
            public boolean ok() throws Exception {
                return ((String) h.get("gameView.infoLine1")).length() > 0 && ((String) h.get("gameView.infoScore")).length() > 0
                        && ((String) h.get("gameView.infoLine2")).length() > 0;
            }
        });
        assertEquals(4, h.get("gameView.engineState"));
        assertEquals(0, plies()); // analysis plays no move
        h.key(LEFT_SOFT); // Stop
        h.waitFor("the engine's answer to stop", 5000, new Check() {
            public boolean ok() throws Exception {
                return (Boolean) h.get("gameView.engineIdle") && !(Boolean) h.get("gameView.discardNextBestMove");
            }
        });
        h.key(RIGHT_SOFT); // Menu

        h.menu(h.text("analysisInfinite")); // -> championship C1
        assertEquals("c1", h.staticCall("unnamed.GameSettings", "getLevel"));
        h.key(RIGHT_SOFT); // leaving the Level menu asks to start a championship game
        h.waitActive("messageBox", 2000);
        h.key(RIGHT_SOFT); // OK
        h.waitActive("gameView", 2000);
        h.playMove("e2e4");
        waitPlies(2, 10000);
        h.key(digit(1));
        assertEquals(2, plies());
        assertEquals(h.text("noTakebacksMessage"), h.get("gameView.toastMessage"));

        // after a restart in C1, going back into the Level menu and Select opens the board without asking
        h.staticCall("unnamed.GameSettings", "saveSettings");
        h.restart();
        assertEquals("c1", h.staticCall("unnamed.GameSettings", "getLevel"));
        h.key(UP, LEFT, LEFT, LEFT);
        assertEquals(3, h.get("menu.currentMenu"));
        h.key(LEFT_SOFT);
        h.waitActive("gameView", 2000);

        // 30 s a move: the engine gets as much time as Black as it does as White
        h.staticCall("unnamed.GameSettings", "setLevel", "t30");
        assertEquals("go wtime 150000 btime 150000 movestogo 5", h.staticCall("unnamed.GameSettings", "getGoCommand"));
    }

    @Test
    public void setupPositionDoneOnlyWhenLegalThenPromotionAndEngineReply() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("setupPosition"));
        assertEquals(3, h.get("gameView.gameMode"));
        h.key(POUND); // clear
        h.cursorTo(h.square("e1"));
        h.key(FIRE); // white king, the piece selected first
        for (int i = 0; i < 5; i++) {
            h.key(digit(3)); // next piece: Q R B N P
        }
        h.cursorTo(h.square("a7"));
        h.key(FIRE); // white pawn
        h.key(LEFT_SOFT); // Done refused: no black king
        assertEquals(3, h.get("gameView.gameMode"));
        h.key(digit(3));
        h.cursorTo(h.square("e8"));
        h.key(FIRE); // black king
        h.key(digit(9)); // side to move
        assertFalse((Boolean) h.get("gameView.game.whiteToMove"));
        h.key(digit(9));
        h.key(LEFT_SOFT); // Done
        assertEquals(1, h.get("gameView.gameMode"));
        assertEquals("4k3/P7/8/8/8/8/8/4K3 w - - 0 1", h.call(game(), "startFenOrDefault"));
        h.playMove("a7a8n"); // the promotion chooser: knight
        assertEquals('\5', h.call(h.get("gameView.game"), "squareAt", h.square("a8")));
        waitPlies(2, 10000); // the engine plays on
        assertTrue(lastMove(), lastMove().startsWith("e8"));
    }

    @Test
    public void settingsLanguageSwitchesToGermanAndIsKeptAfterRestart() throws Exception {
        h = AppHarness.boot();
        String english = h.text("newGame");
        h.menu(h.text("language"));
        assertEquals("de", h.staticCall("unnamed.GameSettings", "getLanguage"));
        String german = h.text("newGame");
        assertFalse(german.equals(english));
        assertEquals(h.text("language") + ": de", ((String[]) h.get("menu.optionsMenu"))[7]);
        h.restart();
        assertEquals(german, h.text("newGame"));
        assertEquals(german, ((String[]) h.call(h.get("menu"), "getMenuItems", 0))[1]);
    }

    @Test
    public void aboutHelpAndInvalidLicenceKeyRefused() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("aboutTitle"));
        assertTrue(h.isActive("messageBox"));
        assertTrue((String) h.get("messageBox.bodyText"), ((String) h.get("messageBox.bodyText")).contains("1.1.2"));
        h.key(RIGHT_SOFT); // OK
        assertTrue(h.isActive("menu"));

        h.menu(h.text("help"));
        String[] pages = (String[]) h.staticGet("unnamed.Strings", "helpTexts");
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], h.get("messageBox.bodyText"));
            h.key(RIGHT_SOFT); // Next
        }
        assertTrue(h.isActive("menu"));

        String code = (String) h.staticCall("unnamed.GameSettings", "getCode");
        h.menu(h.text("registerLabel"));
        assertTrue(h.isActive("infoScreen"));
        for (char c : "12345678901234567890".toCharArray()) {
            h.key(c);
        }
        assertEquals("12345-67890-12345-67890", h.get("infoScreen.inputText"));
        h.key(RIGHT_SOFT); // submit
        assertTrue(h.isActive("menu"));
        assertFalse((Boolean) h.staticGet("unnamed.GameSettings", "codeValid"));
        assertEquals(code, h.staticCall("unnamed.GameSettings", "getCode"));
        String[] items = (String[]) h.call(h.get("menu"), "getMenuItems", 0);
        assertEquals(h.text("registerLabel"), items[items.length - 1]);
    }

    @Test
    public void quitSavesGameAndNextStartRestoresIt() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("newGame"));
        h.playMove("e2e4");
        waitPlies(2, 10000);
        String reply = lastMove();
        h.key(RIGHT_SOFT); // Menu
        h.menu(h.text("quitGame"));
        assertTrue((Boolean) h.staticGet(MIDLET, "destroyed"));
        h.restart();
        assertEquals(2, plies());
        assertEquals(reply, lastMove());
        Object board = h.get("gameView.game");
        assertEquals(2, h.get(board, "plyCount"));
        assertEquals('\6', h.call(board, "squareAt", h.square("e4")));
        assertEquals(h.staticCall("unnamed.FenCodec", "toFen", game()), h.staticCall("unnamed.FenCodec", "toFen", board));
    }

    @Test
    public void tacticsLocalAfterDemoMessageSolvesShippedPuzzleAndLoadsNext() throws Exception {
        h = AppHarness.boot();
        h.menu(h.text("tacticsLocal"));
        h.waitActive("messageBox", 2000);
        assertEquals(h.text("demoRestrictedMessage"), h.get("messageBox.bodyText"));
        h.key(RIGHT_SOFT); // OK
        h.waitActive("gameView", 2000);
        assertEquals(2, h.get("gameView.gameMode"));
        Object puzzle = h.get("gameView.tactic");
        assertEquals(1, made(puzzle)); // its first move is played
        assertEquals(h.staticCall("unnamed.FenCodec", "toFen", puzzle), h.staticCall("unnamed.FenCodec", "toFen", h.get("gameView.game")));

        // a legal move that is not the solution fails
        String solution = solution(puzzle);
        Object moves = h.get("gameView.moveList");
        String wrong = null;
        for (int i = 0; wrong == null || wrong.equals(solution); i++) {
            wrong = (String) h.staticCall("unnamed.ChessUtil", "moveToString", h.call(moves, "elementAt", i));
        }
        h.playMove(wrong);
        assertEquals(h.text("failedTryAgain"), h.get("gameView.toastMessage"));
        assertEquals(1, made(puzzle));

        // the solution's moves, each answered by the app, until "Solved!" brings the next puzzle
        int first = (Integer) h.staticCall("unnamed.GameSettings", "getFirstTactic");
        assertTrue(first < 8); // the demo uses the first eight puzzles only
        while (h.get("gameView.tactic") == puzzle) {
            int before = made(puzzle);
            h.playMove(solution(puzzle));
            assertTrue(h.get("gameView.tactic") != puzzle || made(puzzle) == before + 2);
        }
        assertEquals(2, h.get("gameView.gameMode"));
        assertFalse(first == (Integer) h.staticCall("unnamed.GameSettings", "getFirstTactic"));
        assertEquals(1, made(h.get("gameView.tactic")));
    }

    /** Moves made so far in a puzzle record. */
    private int made(Object puzzle) throws Exception {
        return (Integer) h.call(h.get(puzzle, "moveHistory"), "indexOf", h.get(puzzle, "currentMove")) + 1;
    }

    private String solution(Object puzzle) throws Exception {
        Object next = h.call(puzzle, "nextMove", h.get(puzzle, "currentMove"));
        assertNotNull(next);
        return (String) h.staticCall("unnamed.ChessUtil", "moveToString", next);
    }
}
