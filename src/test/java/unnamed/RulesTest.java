package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on, as plain unit tests on the app's classes. */
public class RulesTest {

    // perft positions with known node counts: start, "kiwipete" (castling, pins, en passant),
    // an en-passant / discovered-check ending, promotions with castling rights, and a mixed middlegame
    private static final String[][] PERFT = {
        {"rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", "20 400 8902"},
        {"r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R w KQkq - 0 1", "48 2039 97862"},
        {"8/2p5/3p4/KP5r/1R3p1k/8/4P1P1/8 w - - 0 1", "14 191 2812 43238"},
        {"r3k2r/Pppp1ppp/1b3nbN/nP6/BBP1P3/q4N2/Pp1P2PP/R2Q1RK1 w kq - 0 1", "6 264 9467"},
        {"rnbq1k1r/pp1Pbppp/2p5/8/2B5/8/PPP1NnPP/RNBQK2R w KQ - 1 8", "44 1486 62379"},
    };

    private static Position fen(String fen) {
        Position p = new Position();
        p.asyncEnabled = false;
        assertTrue(fen, FenCodec.parseFen(fen, p, false));
        return p;
    }

    /** Legal-move count tree of the board model (MoveGenerator2 + Position), as Smart Entry and the toasts use it. */
    private static long boardPerft(Position p, int depth) {
        MoveList moves = MoveGenerator2.generateMoves(p);
        if (depth == 1) {
            return moves.size();
        }
        long n = 0;
        for (int i = 0; i < moves.size(); i++) {
            Position q = p.copy();
            q.makeMove((Move) moves.elementAt(i));
            n += boardPerft(q, depth - 1);
        }
        return n;
    }

    /** The same for the engine's own model (MoveGenerator4 + Position2). */
    private static long enginePerft(Position2 p, int depth) {
        MoveList2 l = new MoveList2();
        l.clear();
        new MoveGenerator4().generateMoves(l, p);
        int[] moves = new int[l.count];
        for (int i = 0; i < l.count; i++) {
            moves[i] = l.get(i);
        }
        long n = 0;
        Bounds u = new Bounds();
        for (int m : moves) {
            p.makeMove(m, u);
            if (p.isLastMoveLegal()) {
                n += depth <= 1 ? 1 : enginePerft(p, depth - 1);
            }
            p.unmakeMove(m, u);
        }
        return n;
    }

    @Test
    public void legalMovesOfBoardAndEngineMatchPerftCounts() {
        for (String[] c : PERFT) {
            String[] expected = c[1].split(" ");
            for (int d = 1; d <= expected.length; d++) {
                assertEquals("board perft " + d + " " + c[0], Long.parseLong(expected[d - 1]), boardPerft(fen(c[0]), d));
                Position2 p = new Position2();
                p.loadFen(c[0]);
                assertEquals("engine perft " + d + " " + c[0], Long.parseLong(expected[d - 1]), enginePerft(p, d));
            }
        }
    }

    @Test
    public void mateAndStalemateAreDetected() {
        assertEquals(2, fen("rnb1kbnr/pppp1ppp/8/4p3/6Pq/5P2/PPPPP2P/RNBQKBNR w KQkq - 1 3").getResult());
        assertEquals(1, fen("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1").getResult());
        assertEquals(0, fen("7k/5Q2/6K1/8/8/8/8/8 w - - 0 1").getResult());
        assertTrue(fen("4k3/4Q3/4K3/8/8/8/8/8 b - - 0 1").isKingInCheck());
    }

    @Test
    public void fenRoundTripKeepsEveryField() {
        String[] fens = {
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
            "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1",
            "r3k2r/8/8/8/8/8/8/R3K2R b Kq - 7 42",
            "4k3/8/8/8/8/8/8/3QK3 b - - 0 1",
        };
        for (String f : fens) {
            assertEquals(f, FenCodec.toFen(fen(f)));
        }
        assertFalse(fen(fens[1]).whiteToMove);
        // a move made on the board model shows in the FEN it writes (e.p. square only where a pawn can take)
        Position p = fen("rnbqkbnr/ppp1pppp/8/8/3p4/8/PPPPPPPP/RNBQKBNR w KQkq - 0 3");
        p.makeMove(ChessUtil.parseMove("e2e4", p));
        assertEquals("rnbqkbnr/ppp1pppp/8/8/3pP3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 3", FenCodec.toFen(p));
    }

    @Test
    public void storedGameAfterALongRecordIsDecoded() throws Exception {
        byte[] shipped = new byte[1024];
        int n = GameDecoder.class.getResourceAsStream("/tactics0.data").read(shipped);
        byte[] data = new byte[201 + n];
        data[0] = (byte) 200;  // a record of 200 bytes, then the shipped first record
        System.arraycopy(shipped, 0, data, 201, n);
        Game game = GameDecoder.decodeAt(new java.io.ByteArrayInputStream(data), 1);
        assertTrue(game != null);
        assertEquals(FenCodec.toFen(GameDecoder.decodeAt(new java.io.ByteArrayInputStream(shipped, 0, n), 0)), FenCodec.toFen(game));
    }

    @Test
    public void searchTableTakesANewEntryWhenItsBucketHoldsDeepCurrentOnes() {
        TranspositionTable table = new TranspositionTable();
        for (long k = 1; k <= 5; k++) {
            table.save(k << 32 | 5, 24, 0, 2, 0);
        }
        assertTrue(table.probe(5L << 32 | 5) != 1027);
    }

    @Test
    public void textWrapsAtTheFirstLineWidthAndTakesManyLines() {
        // glyph 0 is 5 pixels wide, glyph 1 (the wrap glyph) 3: "aaaa aaaa aaaa", 12 pixels for line one, then 100
        TextLayout text = new TextLayout(null, new int[] {0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0},
                new short[] {0, 5}, new byte[] {5, 3}, 10, 1, 0);
        text.layout(12, 100, 0, 1);
        assertEquals(20, text.totalHeight);
        int[] breaks = new int[25];
        java.util.Arrays.fill(breaks, -2);
        assertEquals(260, new TextLayout(null, breaks, new short[0], new byte[0], 10, 1, 0).totalHeight);
    }

    @Test
    public void malformedOrInvalidLicenceKeysAreRefused() {
        assertFalse(CodeValidator.isValidKey(null));
        assertFalse(CodeValidator.isValidKey("12345-67890-12345-6789"));
        assertFalse(CodeValidator.isValidKey("00000-00000-00000-00000"));
        assertFalse(CodeValidator.isValidKey("99999-99999-99999-99999"));
    }
}
