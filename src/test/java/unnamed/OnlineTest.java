package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.ChessServerStandIn;

/**
 * The online jobs as the app joins them (menu item, ShredderMobile request, ShredderMobileClosure reply
 * handling, the screen) against the chess server stand-in (stubs/server) on a free local port, reached as
 * the emulator's HTTP proxy like in the README start command, its account set paid here. The reply-rule
 * tests use a canned reply server instead, for replies the stand-in does not make.
 */
public class OnlineTest {

    static final String MIDLET = AppHarness.MIDLET;
    static final String SETTINGS = "unnamed.GameSettings";
    /** Three puzzles in the online letter form (from the protocol notes, ../shared/gaps/server.md §4.5). */
    static final String[] PUZZLES = {
        "dbdpbanpggpgppppppopaimmpmhnaaaalbgdemap",
        "abppnppbppppppnppgphapaabagdllobie",
        "dbnppbacggpgppppppppmammjphaaaaeebglmpab",
    };

    static ChessServerStandIn server;
    static HttpServer canned;
    static volatile String cannedReply = "SYS:DONE\n";
    static volatile String cannedRequest;
    static AppHarness h;
    static String startLevel;

    @BeforeClass
    public static void start() throws Exception {
        ChessServerStandIn.paid = true;
        server = ChessServerStandIn.start(0);
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                java.util.Scanner body = new java.util.Scanner(exchange.getRequestBody(), "ISO-8859-1").useDelimiter("\\A");
                cannedRequest = exchange.getRequestURI() + " " + (body.hasNext() ? body.next() : "");
                byte[] bytes = cannedReply.getBytes("ISO-8859-1");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        canned.start();
        proxy(server.port());
        h = AppHarness.boot();
        startLevel = (String) h.staticCall(SETTINGS, "getLevel");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (h != null) {
            h.close();
        }
        server.stop();
        canned.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void toMenu() throws Exception {
        settle();
        proxy(server.port());
        h.staticCall(SETTINGS, "setUsePostMethod", Boolean.TRUE);
        h.call(h.app(), "showMenu");
        h.idle();
    }

    @After
    public void restoreLevel() throws Exception {
        h.staticCall(SETTINGS, "setLevel", startLevel);
        h.staticCall(MIDLET, "resetClockForLevel");
    }

    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    // ---------------------------------------------------------------- online jobs against the stand-in

    @Test
    public void onlineBookListsTheBookMovesAndPlaysThePickedOne() throws Exception {
        newGame();
        h.menu(h.text("onlineBook"));
        List<String> rows = waitRows(2);
        assertEquals("[e4, d4, Nf3, c4]", rows.toString());
        assertTrue(lastRequest().startsWith("POST OpeningViewerprobe.php?"));
        assertTrue(lastRequest().contains("&fen=rnbqkbnr,pppppppp,8,8,8,8,PPPPPPPP,RNBQKBNR,w,KQkq,-,0,1_s9_en&"));
        h.key(AppHarness.DOWN, AppHarness.LEFT_SOFT);
        h.waitActive("gameView", 5000);
        assertLastMove(11, 27);  // d2-d4
    }

    @Test
    public void onlineBookOnTheUnpaidAccountShowsNotEnoughCoins() throws Exception {
        ChessServerStandIn.paid = false;
        try {
            newGame();
            h.menu(h.text("onlineBook"));
            waitServerMessage(h.text("notEnoughCoinsFullMessage"));  // the trial's text
            h.key(AppHarness.RIGHT_SOFT);
            settle();
        } finally {
            ChessServerStandIn.paid = true;
        }
    }

    @Test
    public void onlineEgtbListsTheLegalMovesOfTheSideToMoveAndPlaysThePickedOne() throws Exception {
        load("8/8/8/4k3/8/8/4P3/4K3 w - - 0 1");
        h.menu(h.text("onlineEgtb"));
        List<String> rows = waitRows(1);
        assertEquals(legalMoves(), rows.size());
        assertTrue(rows.contains("e2-e4"));
        Vector lines = (Vector) h.get("messageBox.lines");
        for (Object line : lines) {
            assertEquals(h.text("notFound"), h.get(line, "label"));
        }
        assertTrue(lastRequest().contains("&fen=8,8,8,4k3,8,8,4P3,4K3,w,-,-,0,1&"));
        pick(rows.indexOf("e2-e4"));
        assertLastMove(12, 28);

        // a Black promotion picked from the list
        load("8/8/8/8/8/2k5/2p5/K7 b - - 0 1");
        h.menu(h.text("onlineEgtb"));
        pick(waitRows(1).indexOf("c2-c1(Q)"));
        assertLastMove(10, 2);
        assertEquals('\b', h.call(game(), "squareAt", 2));  // a black queen
    }

    @Test
    public void onlineEngineShowsTheEnginesLineAndPlaysItsMove() throws Exception {
        newGame();
        h.menu(h.text("onlineEngineMenu"));
        waitEngine();
        assertTrue((Integer) h.get("messageBox.entryCount") > 0);
        String[] texts = (String[]) h.get("messageBox.entryTexts");
        assertTrue(texts[0], texts[0].startsWith(h.text("score") + ": "));
        assertTrue(lastRequest().contains("&pos=startpos&mode=short&multipv=" + h.staticCall(SETTINGS, "getOnlineMpv") + "&"));
        String move = ((String[]) h.get("messageBox.entryMoves"))[0];
        h.key(AppHarness.LEFT_SOFT);
        h.waitActive("gameView", 5000);
        Object last = h.get(game(), "currentMove");
        assertNotNull(last);
        assertEquals(move, h.staticCall("unnamed.ChessUtil", "moveToString", last));
    }

    @Test
    public void onlineLevelAndVariantsCycleAndAreSent() throws Exception {
        newGame();
        int mpv = (Integer) h.staticCall(SETTINGS, "getOnlineMpv");
        h.menu(h.text("onlineVariants"));
        assertTrue(menuItems().contains(h.text("onlineVariants") + ": " + (mpv % 3 + 1)));
        h.menu(h.text("onlineEngineMenu"));
        waitEngine();
        assertTrue(lastRequest().contains("&mode=short&multipv=" + (mpv % 3 + 1) + "&"));
        h.call(h.app(), "showMenu");
        h.menu(h.text("onlineVariants"));
        h.menu(h.text("onlineVariants"));
        assertTrue(menuItems().contains(h.text("onlineVariants") + ": " + mpv));

        int requests = server.received().size();
        h.menu(h.text("onlineLevel"));
        assertTrue(menuItems().contains(h.text("onlineLevel") + ": " + h.text("tenSecs")));
        h.menu(h.text("onlineEngineMenu"));  // 10 s: full version only
        waitMessage(h.text("onlineAnalysisFullMessage"));
        assertEquals(requests, server.received().size());
        h.key(AppHarness.RIGHT_SOFT);
        h.call(h.app(), "showMenu");
        h.menu(h.text("onlineLevel"));
        h.menu(h.text("onlineLevel"));
        assertTrue(menuItems().contains(h.text("onlineLevel") + ": " + h.text("threeSecs")));
    }

    @Test
    public void onlineEngineLevelAsksOncePerGameThenPlaysTheServersMoves() throws Exception {
        h.staticCall(SETTINGS, "setLevel", "s");
        h.staticCall(MIDLET, "resetClockForLevel");
        newGame();
        h.call(h.app(), "showGameView");
        String gid = (String) h.staticGet(SETTINGS, "gameId");
        h.key(AppHarness.LEFT_SOFT);  // Go: the server plays White
        waitServerMessage("Start a new game against the online engine?");
        h.key(AppHarness.RIGHT_SOFT);  // OK
        waitPly(1, 20000);
        settle();
        List<String> asked = requests("playshredder.php?");
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).contains("gid=" + gid + "&pos=startpos&"));
        assertTrue(asked.get(1).contains("&acc=yes&gid=" + gid + "&pos=startpos&"));

        // the next move of the same game: no question
        Object reply = h.get(game(), "currentMove");
        play(52, 36);  // e7-e5
        h.key(AppHarness.LEFT_SOFT);
        waitPly(3, 20000);
        settle();
        asked = requests("playshredder.php?");
        assertEquals(3, asked.size());
        assertFalse(asked.get(2).contains("acc=yes"));
        assertTrue(asked.get(2).contains("gid=" + gid + "&pos=startpos,moves,"
                + h.staticCall("unnamed.ChessUtil", "moveToString", reply) + ",e7e5,&"));

        // a new game asks again; Cancel plays nothing
        newGame();
        h.call(h.app(), "showGameView");
        h.key(AppHarness.LEFT_SOFT);
        waitServerMessage("Start a new game against the online engine?");
        h.key(AppHarness.LEFT_SOFT);  // Cancel
        settle();
        h.waitActive("gameView", 5000);
        Thread.sleep(500);
        assertEquals(0, h.get(game(), "plyCount"));
        assertEquals(4, requests("playshredder.php?").size());
    }

    @Test
    public void tacticsOnlineStoresTenPuzzlesPlaysThemAndOffersNewOnesWhenAllAreSolved() throws Exception {
        h.menu(h.text("tacticsOnline"));
        waitMessage(h.text("noExercisesMessage"));
        h.key(AppHarness.RIGHT_SOFT);  // Now
        h.waitFor("the first puzzle", 10000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return h.isActive("gameView") && (Integer) h.get("gameView.gameMode") == 2;
            }
        });
        settle();
        assertTrue(lastRequest().startsWith("POST getTacticsMobile.php?") && lastRequest().contains("&level=0&"));
        for (int i = 0; i < 10; i++) {
            assertNotNull(h.staticCall(SETTINGS, "getOnlineTactic", i));
        }
        assertFalse(((boolean[]) h.staticCall(SETTINGS, "getOnlineSolved"))[0]);

        for (int n = 0; n < 10; n++) {
            solve((String) h.staticCall(SETTINGS, "getOnlineTactic", h.staticCall(SETTINGS, "getCurrentOnline")));
            if (n == 0) {  // the puzzle just solved is marked, not the next one
                boolean[] solved = (boolean[]) h.staticCall(SETTINGS, "getOnlineSolved");
                assertTrue(solved[0] && !solved[1]);
            }
        }
        waitMessage(h.text("allSolvedMessage"));
        assertEquals(h.text("later"), h.get("messageBox.leftLabel"));
        assertEquals(h.text("now"), h.get("messageBox.rightLabel"));
        for (boolean solved : (boolean[]) h.staticCall(SETTINGS, "getOnlineSolved")) {
            assertTrue(solved);
        }
        h.key(AppHarness.RIGHT_SOFT);  // Now: ten new ones
        h.waitFor("new puzzles", 10000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return !((boolean[]) h.staticCall(SETTINGS, "getOnlineSolved"))[0] && h.isActive("gameView");
            }
        });
        settle();
        assertEquals(2, requests("getTacticsMobile.php?").size());
    }

    @Test
    public void emailGameSendsTheGameByPostAndByGet() throws Exception {
        newGame();
        play(12, 28);  // e2-e4
        h.call(h.app(), "showMenu");
        h.menu(h.text("emailGame"));
        h.waitActive("infoScreen", 5000);
        assertEquals(1, h.get("infoScreen.mode"));
        // multi-tap: a, @ (0 x4), b (2 x2), . (0), c (2 x3), d (3)
        h.key(50, 48, 48, 48, 48, 50, 50, 48, 50, 50, 50, 51);
        assertEquals("a@b.cd", h.get("infoScreen.inputText"));
        h.key(AppHarness.RIGHT_SOFT);
        waitServerMessage("(to: a@b.cd)");
        assertTrue(lastRequest(), lastRequest().startsWith("POST sendmoves.php?"));
        assertTrue(lastRequest(), lastRequest().contains("&startpos=rnbqkbnr,pppppppp,8,8,8,8,PPPPPPPP,RNBQKBNR,w,KQkq,-,0,1&moves=e4&email=a@b.cd&lang=en&ver=1.1.2"));
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
        h.menu("Protocol");  // Standard -> Alternative
        assertTrue(menuItems().contains(h.text("protocolAlternative")));
        h.menu(h.text("emailGame"));  // the address is kept
        h.waitActive("infoScreen", 5000);
        h.key(AppHarness.RIGHT_SOFT);
        waitServerMessage("(to: a@b.cd)");
        assertTrue(lastRequest(), lastRequest().startsWith("GET sendmoves.php?"));
        assertTrue(lastRequest(), lastRequest().endsWith("&moves=e4&email=a@b.cd&lang=en&ver=1.1.2"));
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
        h.menu("Protocol");
    }

    @Test
    public void requestBalanceShowsTheAnswerAndTheCoins() throws Exception {
        h.menu(h.text("requestBalance"));
        waitServerMessage("Your balance: 0 coins");
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
        assertTrue(menuItems().contains(h.text("coins") + ": 0"));
        assertTrue(lastRequest().startsWith("POST getbalance.php?code="));
    }

    @Test
    public void getPriceInfoShowsThePricesMessage() throws Exception {
        h.menu(h.text("getPriceInfo"));
        waitServerMessage("Prices:\n");
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
    }

    @Test
    public void enterCoinsCodeIsForTheFullVersionOnly() throws Exception {
        int requests = server.received().size();
        h.menu(h.text("enterCoinsCode"));
        waitMessage(h.text("fullVersionOnlyMessage"));
        assertEquals(requests, server.received().size());
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
    }

    // ---------------------------------------------------------------- reply rules (canned replies)

    @Test
    public void egtbReplyIsCutAtEndAndSplitByTheSideToMove() throws Exception {
        proxy(canned.getAddress().getPort());
        cannedReply = "BEGIN\ne1-d1 Draw\nab\ne1-f1 Win in 7\nNEXTCOLOR\ne5-d5 Loss in 7\nEND\ne1-d2 Draw\nSYS:DONE";
        load("8/8/8/4k3/8/8/4P3/4K3 w - - 0 1");
        h.menu(h.text("onlineEgtb"));
        assertEquals("[Ke1-d1, Ke1-f1]", waitRows(1).toString());
        Vector lines = (Vector) h.get("messageBox.lines");
        assertEquals(h.text("draw"), h.get(lines.get(0), "label"));
        assertEquals(h.text("winIn") + " 7", h.get(lines.get(1), "label"));

        load("8/8/8/4k3/8/8/4P3/4K3 b - - 0 1");
        h.menu(h.text("onlineEgtb"));
        assertEquals("[Ke5-d5]", waitRows(1).toString());
        assertEquals(h.text("lossIn") + " 7", h.get(((Vector) h.get("messageBox.lines")).get(0), "label"));
    }

    @Test
    public void bookReplyIsCutAtError() throws Exception {
        proxy(canned.getAddress().getPort());
        cannedReply = "BEGIN\nd4#11#27#0#d2d4#0#5#500#0#0#0#0#0#0\nERROR\ne4#12#28#0#e2e4#0#9#900#0#0#0#0#0#0\nSYS:DONE";
        newGame();
        h.menu(h.text("onlineBook"));
        assertEquals("[d4]", waitRows(2).toString());
    }

    @Test
    public void failedRequestReturnsToTheMenu() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        proxy(closed.getLocalPort());
        closed.close();  // nothing listens there: the connection is refused
        newGame();
        h.menu(h.text("onlineBook"));
        settle();
        h.waitActive("menu", 5000);
    }

    @Test
    public void sysLinesAreConsumedAndShortLinesDropped() throws Exception {
        proxy(canned.getAddress().getPort());
        StringBuffer reply = new StringBuffer("ab\nSYS:COINS=7\n");
        for (int i = 0; i < 10; i++) {
            reply.append(PUZZLES[i % 3]).append(i == 4 ? "\nSYS:MESSAGE=Ten|puzzles\nSYS:SOMETHINGELSE\n" : "\n");
        }
        cannedReply = reply.append("SYS:DONE").toString();
        h.staticCall(SETTINGS, "cycleTacticsLevel", Boolean.FALSE);  // level 2: its own puzzle store
        h.call(h.app(), "requestTactics");
        waitServerMessage("Ten\npuzzles");
        h.key(AppHarness.RIGHT_SOFT);
        h.waitFor("the puzzles stored", 10000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return PUZZLES[2].equals(h.staticCall(SETTINGS, "getOnlineTactic", 2));
            }
        });
        settle();
        for (int i = 0; i < 10; i++) {
            assertEquals(PUZZLES[i % 3], h.staticCall(SETTINGS, "getOnlineTactic", i));
        }
        assertTrue(menuItems(5).contains(h.text("coins") + ": 7"));
        assertTrue(cannedRequest.contains("&level=2&"));
        h.staticCall(SETTINGS, "cycleTacticsLevel", Boolean.TRUE);
    }

    @Test
    public void notEnoughCoinsAndSerialNotOkAreHandled() throws Exception {
        proxy(canned.getAddress().getPort());
        cannedReply = "SYS:NOTENOUGHCOINS\nSYS:SERIALNOTOK\nSYS:DONE";
        String code = (String) h.staticCall(SETTINGS, "getCode");
        h.menu(h.text("requestBalance"));
        waitServerMessage(h.text("notEnoughCoinsFullMessage"));  // the trial's text
        h.key(AppHarness.RIGHT_SOFT);
        settle();
        h.waitActive("menu", 5000);
        String newCode = (String) h.staticCall(SETTINGS, "getCode");
        assertFalse(newCode.equals(code));
        assertTrue(cannedRequest.contains("code=" + code + "&"));
        assertTrue(menuItems(5).contains(h.text("coins") + ": ?"));
    }

    // ---------------------------------------------------------------- helpers

    static Object game() throws Exception {
        return h.staticCall(MIDLET, "getGame");
    }

    /** New Game from the main menu (the app's resetGame), then back to the menu. */
    static void newGame() throws Exception {
        h.call(h.app(), "resetGame");
        h.waitActive("gameView", 5000);
        h.call(h.app(), "showMenu");
        h.idle();
    }

    /** Puts the position on the board as startApp restores a saved one, then back to the menu. */
    static void load(String fen) throws Exception {
        newGame();
        Object position = h.type("unnamed.Position").newInstance();
        assertTrue((Boolean) h.staticCall("unnamed.FenCodec", "parseFen", fen, position, Boolean.TRUE));
        h.call(game(), "loadPosition", position);
        h.call(h.get("gameView.game"), "copyStateFrom", game());
        h.idle();
    }

    static int legalMoves() throws Exception {
        return ((Vector) h.staticCall("unnamed.MoveGenerator2", "generateMoves", game())).size();
    }

    /** Waits for the list of mode (1 EGTB, 2 book) and returns its move texts. */
    static List<String> waitRows(final int mode) throws Exception {
        h.waitFor("the list of mode " + mode, 10000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return h.isActive("messageBox") && (Integer) h.get("messageBox.mode") == mode && requestDone();
            }
        });
        List<String> rows = new ArrayList<String>();
        for (Object line : (Vector) h.get("messageBox.lines")) {
            rows.add(((String) h.get(line, "text")).trim());
        }
        return rows;
    }

    static void waitEngine() throws Exception {
        h.waitFor("the online engine's answer", 30000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return h.isActive("messageBox") && (Integer) h.get("messageBox.mode") == 3 && requestDone();
            }
        });
    }

    /**
     * Waits until the request thread has ended. Keys are sent only then: a view that the request thread
     * renders (under ShredderMobile.lock, then serviceRepaints) while the event thread handles a key that
     * renders too would hold both threads.
     */
    static void settle() throws Exception {
        h.waitFor("the request thread to end", 20000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return requestDone();
            }
        });
        h.idle();
    }

    /** True once no request thread runs (ShredderMobileClosure.run has ended). */
    static boolean requestDone() throws Exception {
        return h.staticGet(MIDLET, "activeRequest") == null;
    }

    /** Plays from-to on the board as a picked list move does (moveByCoordinates), once the board has the move. */
    static void play(final int from, final int to) throws Exception {
        final Object board = h.get("gameView");
        h.waitFor("the board's move " + from + "-" + to, 5000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return h.call(h.get(board, "moveList"), "findMove", from, to) != null;
            }
        });
        final int ply = (Integer) h.get(game(), "plyCount");
        onDisplay(new AppHarness.Check() {
            public boolean ok() throws Exception {
                h.call(board, "moveByCoordinates", from, to, '\0');
                return true;
            }
        });
        waitPly(ply + 1, 5000);
    }

    /** Runs the call on the display's event thread, as a key press would, and waits for it. */
    static void onDisplay(final AppHarness.Check call) throws Exception {
        final Exception[] failed = new Exception[1];
        ((Display) h.get("display")).callSerially(new Runnable() {
            public void run() {
                try {
                    call.ok();
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        h.idle();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /** Selects row index of the list with DOWN and plays it with the left soft key. */
    static void pick(int index) throws Exception {
        assertTrue(index >= 0);
        for (int i = 0; i < index; i++) {
            h.key(AppHarness.DOWN);
        }
        h.key(AppHarness.LEFT_SOFT);
        h.waitActive("gameView", 5000);
    }

    static void assertLastMove(int from, int to) throws Exception {
        Object last = h.get(game(), "currentMove");
        assertNotNull(last);
        assertEquals(from, h.get(last, "from"));
        assertEquals(to, h.get(last, "to"));
    }

    static void waitPly(final int ply, long timeout) throws Exception {
        h.waitFor("ply " + ply, timeout, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return (Integer) h.get(game(), "plyCount") >= ply;
            }
        });
    }

    /** Waits for a message from the server's reply, shown by the request thread until it is answered. */
    static void waitServerMessage(final String part) throws Exception {
        waitMessage(part);
        h.waitFor("the request thread to wait for the answer", 5000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return (Boolean) h.get("messageBox.awaitingAnswer");
            }
        });
    }

    /** Waits for a message box whose text contains part. */
    static void waitMessage(final String part) throws Exception {
        h.waitFor("a message with \"" + part + "\"", 15000, new AppHarness.Check() {
            public boolean ok() throws Exception {
                return h.isActive("messageBox") && (Integer) h.get("messageBox.mode") == 4
                        && ((String) h.get("messageBox.bodyText")).contains(part);
            }
        });
    }

    static List<String> menuItems() throws Exception {
        Object menu = h.get("menu");
        return menuItems((Integer) h.get(menu, "currentMenu"));
    }

    static List<String> menuItems(int which) throws Exception {
        List<String> items = new ArrayList<String>();
        for (String item : (String[]) h.call(h.get("menu"), "getMenuItems", which)) {
            items.add(item);
        }
        return items;
    }

    static String lastRequest() {
        List received = server.received();
        return (String) received.get(received.size() - 1);
    }

    static List<String> requests(String page) {
        List<String> found = new ArrayList<String>();
        for (Object r : new ArrayList<Object>(server.received())) {
            if (((String) r).contains(" " + page)) {
                found.add((String) r);
            }
        }
        return found;
    }

    /** Plays the solver's moves of the puzzle on the board (the odd ones; the first is played by the app). */
    static void solve(String letters) throws Exception {
        Object bytes = h.staticCall(MIDLET, "lettersToBytes", letters);
        Vector moves = (Vector) h.get(h.staticCall("unnamed.GameDecoder", "decode", bytes), "moveHistory");
        for (int i = 1; i < moves.size(); i += 2) {
            final Object move = moves.get(i);
            final Object board = h.get("gameView");
            h.waitFor("the board's move " + i, 5000, new AppHarness.Check() {
                public boolean ok() throws Exception {
                    return h.call(h.get(board, "moveList"), "findPromotion", h.get(move, "from"), h.get(move, "to"), h.get(move, "promotion")) != null;
                }
            });
            onDisplay(new AppHarness.Check() {
                public boolean ok() throws Exception {
                    h.call(board, "moveByCoordinates", h.get(move, "from"), h.get(move, "to"), h.get(move, "promotion"));
                    return true;
                }
            });
        }
    }
}
