/*
 * ChessServerStandIn: a stand-in for the chess server that the MIDlet's online jobs talk to
 * (http://www.chess-server.example/mobapp/*.php). It is not part of the MIDlet. It serves HTTP on
 * 127.0.0.1:<port> with the JDK's com.sun.net.httpserver; the emulator's JVM reaches it as its HTTP
 * proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so each request arrives with its full
 * URL and is served by the name of its .php page. GET and POST carry the same form, which is read
 * raw (the client encodes nothing). Each reply is LF-separated text closed by "SYS:DONE".
 *
 * A game's server is not rebuilt: each request is answered from what it carries, by the app's own
 * classes where they do the work (see Work). The account is unpaid: the coin-priced pages (EGTB,
 * opening book, engine, games against the engine) answer SYS:NOTENOUGHCOINS; only the tests set
 * paid, to reach the answers below:
 *   EGTBViewerprobe.php     the legal moves of the received position, labelled "unknown" (no tablebase)
 *   OpeningViewerprobe.php  the moves that the app's opening book (/book.data) holds for the position
 *   startshredder.php       the app's UCI engine on the position for 3 / 10 / 30 s: info lines, bestmove
 *   playshredder.php        the same for 3 s per move, after the SYS:NEWONLINEGAME handshake per game id
 *   getTacticsMobile.php    ten puzzles of the level from the shipped /tactics<level>.data
 *   sendmoves.php           writes the game to stdout and answers with a message
 *   getbalance.php, addcoins.php, getprices.php  unpaid: balance 0, every coins code refused, a prices message
 *
 * Start: java -cp target/test-classes:target/classes:<test classpath> server.ChessServerStandIn <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiFunction;

import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

import unnamed.ChessBoardCanvas;
import unnamed.ChessUtil;
import unnamed.FenCodec;
import unnamed.GameDecoder;
import unnamed.MessageQueue;
import unnamed.Move;
import unnamed.Move2;
import unnamed.MoveGenerator2;
import unnamed.MoveList;
import unnamed.OpeningBook;
import unnamed.Position;
import unnamed.SearchTask;
import unnamed.SquareNames;
import unnamed.WaitSignal;

public final class ChessServerStandIn implements HttpHandler {

    /** Thinking time of the online engine levels short / medium / long (the menu's 3 / 10 / 30 secs). */
    static final int[] ANALYSIS_MILLIS = {3000, 10000, 30000};
    /** Thinking time per move in a game against the online engine. */
    static final int GAME_MILLIS = 3000;
    /** Whether the account has paid for the coin-priced pages; set by the tests only. */
    public static volatile boolean paid;

    private final HttpServer http;
    private final ExecutorService pool;
    private final BiFunction work;
    private final Set games = Collections.synchronizedSet(new HashSet());
    private final List received = Collections.synchronizedList(new ArrayList());
    private volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        ChessServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("chess server stand-in on 127.0.0.1:" + server.port());
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static ChessServerStandIn start(int port) throws Exception {
        return new ChessServerStandIn(port);
    }

    private ChessServerStandIn(int port) throws Exception {
        Class type = loadWork();
        work = (BiFunction) type.getConstructor(new Class[0]).newInstance(new Object[0]);
        // the engine on its own thread at priority 1, and a frame thread that lets it run as the
        // board thread does (ChessBoardCanvas.run)
        Thread engine = new Thread((Runnable) type.getMethod("engineTask", new Class[0]).invoke(null, new Object[0]), "stand-in engine");
        engine.setDaemon(true);
        engine.setPriority(1);
        engine.start();
        final Runnable frame = (Runnable) type.getMethod("frameTask", new Class[0]).invoke(null, new Object[0]);
        Thread frames = new Thread("stand-in frames") {
            public void run() {
                while (running) {
                    frame.run();
                    try {
                        Thread.sleep(125L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        frames.setDaemon(true);
        frames.start();

        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in request");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    /**
     * Loads Work through MicroEmulator's MIDlet class loader, as the emulator loads the MIDlet:
     * it rewrites Class.getResourceAsStream, so that BookCodes, whose static block reads
     * /bookcodes.data through (new Object()).getClass() (null on JDK 9+ outside that loader), and the
     * other app classes find their resources. The engine's threads are made here, not in Work, as
     * plain threads (the loader would make them MIDlet threads). Work is then called only through
     * java.* types (BiFunction, Runnable), which both loaders share.
     */
    private static Class loadWork() throws Exception {
        ClassLoader parent = ChessServerStandIn.class.getClassLoader();
        MIDletClassLoader loader = new MIDletClassLoader(parent);
        URL app = OpeningBook.class.getProtectionDomain().getCodeSource().getLocation();
        URL own = ChessServerStandIn.class.getProtectionDomain().getCodeSource().getLocation();
        loader.addURL(app);
        if (!own.equals(app)) {
            loader.addURL(own);
        }
        loader.disableClassPreporcessing(org.microemu.Injected.class);
        loader.disableClassPreporcessing(org.microemu.app.util.MIDletThread.class);
        // JDK 17 defines a generated reflection accessor (Work.book) under this loader after 15 calls
        loader.disableClassPreporcessing("jdk.internal.reflect.MethodAccessorImpl");
        // in a JVM that also runs the emulator, its MIDlet loader serves the same resources
        if (MIDletResourceLoader.classLoader == null) {
            MIDletResourceLoader.classLoader = loader;
        }
        return loader.loadClass(Work.class.getName());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Each request served so far, as "<method> <page>?<form>". */
    public List received() {
        return received;
    }

    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1);
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(Work.readAll(exchange.getRequestBody()), "UTF-8")
                    : exchange.getRequestURI().getRawQuery();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (form != null && "POST".equals(exchange.getRequestMethod()) ? " " + form : ""));
            received.add(exchange.getRequestMethod() + " " + page + "?" + form);
            reply = answer(page, parseForm(form));
            if (reply == null) {
                status = 404;
                reply = "SYS:MESSAGE=Unknown request: " + page + "\n";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply = "SYS:MESSAGE=The server stand-in failed on this request: " + e + "\n";
        }
        byte[] bytes = (reply + "SYS:DONE\n").getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The reply's lines (each ending in LF) before SYS:DONE, or null for an unknown page. */
    private String answer(String page, Map form) {
        if (!paid && (page.equals("EGTBViewerprobe.php") || page.equals("OpeningViewerprobe.php")
                || page.equals("startshredder.php") || page.equals("playshredder.php"))) {
            return "SYS:NOTENOUGHCOINS\n";
        }
        if (page.equals("EGTBViewerprobe.php")) {
            return (String) work.apply("egtb", new String[] {get(form, "fen")});
        }
        if (page.equals("OpeningViewerprobe.php")) {
            return (String) work.apply("book", new String[] {get(form, "fen")});
        }
        if (page.equals("startshredder.php")) {
            String mode = get(form, "mode");
            int millis = ANALYSIS_MILLIS[mode.equals("long") ? 2 : mode.equals("medium") ? 1 : 0];
            return (String) work.apply("search", new String[] {get(form, "pos"), "" + millis});
        }
        if (page.equals("playshredder.php")) {
            String gid = get(form, "gid");
            if ("yes".equals(form.get("acc"))) {
                games.add(gid);
            }
            if (!games.contains(gid)) {
                return "SYS:NEWONLINEGAME=Start a new game against the online engine?\n";
            }
            return (String) work.apply("search", new String[] {get(form, "pos"), "" + GAME_MILLIS});
        }
        if (page.equals("getTacticsMobile.php")) {
            String lines = (String) work.apply("tactics", new String[] {get(form, "level")});
            return lines != null ? lines : "SYS:MESSAGE=The server stand-in has no tactics for level " + get(form, "level") + ".\n";
        }
        if (page.equals("sendmoves.php")) {
            System.out.println(pgn(form));
            return "SYS:MESSAGE=The server stand-in has written the game to its log. It sends no e-mail (to: " + get(form, "email") + ").\n";
        }
        if (page.equals("getbalance.php")) {
            return "SYS:COINS=0\nSYS:MESSAGE=Your balance: 0 coins\n";
        }
        if (page.equals("addcoins.php")) {
            return "SYS:COINS=0\nSYS:MESSAGE=The coins code " + get(form, "coinscode") + " is not accepted: the server stand-in sells no coins.|Your balance: 0 coins\n";
        }
        if (page.equals("getprices.php")) {
            return "SYS:MESSAGE=Prices:|The server stand-in sells no coins. Its account is unpaid: Online Book, Online EGTB, Online Engine and games against the online engine answer not enough coins.\n";
        }
        return null;
    }

    /** The sent game in PGN, from the form of sendmoves.php (SAN joined with '.', ',' for '#'). */
    static String pgn(Map form) {
        String start = Work.fenOf(get(form, "startpos"));
        String[] fields = start.split(" ");
        boolean white = fields.length < 2 || fields[1].equals("w");
        int number = fields.length < 6 ? 1 : Integer.parseInt(fields[5]);
        StringBuffer pgn = new StringBuffer();
        pgn.append("[Event \"Game sent to ").append(get(form, "email")).append("\"]\n");
        pgn.append("[Date \"").append(get(form, "thedate")).append("\"]\n");
        pgn.append("[White \"").append(get(form, "white").replace('+', ' ')).append("\"]\n");
        pgn.append("[Black \"").append(get(form, "black").replace('+', ' ')).append("\"]\n");
        pgn.append("[Result \"").append(get(form, "result")).append("\"]\n");
        if (!start.equals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")) {
            pgn.append("[SetUp \"1\"]\n[FEN \"").append(start).append("\"]\n");
        }
        String moves = get(form, "moves");
        String[] sans = moves.length() > 0 ? moves.split("\\.") : new String[0];
        for (int i = 0; i < sans.length; i++) {
            if (white) {
                pgn.append(number).append(". ");
            } else if (i == 0) {
                pgn.append(number).append("... ");
            }
            pgn.append(sans[i].replace(',', '#')).append(' ');
            if (!white) {
                number++;
            }
            white = !white;
        }
        return pgn.append(get(form, "result")).toString();
    }

    static Map parseForm(String form) {
        Map map = new HashMap();
        if (form != null) {
            String[] pairs = form.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                if (eq > 0) {
                    map.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static String get(Map form, String name) {
        String value = (String) form.get(name);
        return value != null ? value : "";
    }

    /**
     * The chess side, on the app's own classes. Loaded through the MIDlet class loader (loadWork),
     * so it keeps to what that loader's bytecode tools read: no lambdas, no System.out (the loader
     * would route it to MicroEmulator's log) and no use of the outer class. Its plain helpers
     * (readAll, fenOf) are also used by the outer class.
     */
    public static final class Work implements BiFunction {
        private static MessageQueue toEngine;
        private static MessageQueue fromEngine;
        private static OpeningBook openingBook;
        private static final Random random = new Random();
        private static final Object engineLock = new Object();

        /** The engine as ChessBoardCanvas runs it (EngineWorker's SearchTask over two queues). */
        public static Runnable engineTask() {
            toEngine = new MessageQueue();
            fromEngine = new MessageQueue();
            return new SearchTask(toEngine, fromEngine);
        }

        /** What the board thread does after each frame; the engine pauses without it. */
        public static Runnable frameTask() {
            return new Runnable() {
                public void run() {
                    ChessBoardCanvas.lastFrameTime = System.currentTimeMillis();
                    WaitSignal.INSTANCE.signal();
                }
            };
        }

        /** The job named by the first argument on the request's values. */
        public Object apply(Object job, Object values) {
            String[] v = (String[]) values;
            try {
                if (job.equals("egtb")) {
                    return egtb(v[0]);
                } else if (job.equals("book")) {
                    return book(v[0]);
                } else if (job.equals("search")) {
                    return search(v[0], Integer.parseInt(v[1]));
                } else if (job.equals("tactics")) {
                    return tactics(Integer.parseInt(v[0]));
                }
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
            throw new IllegalArgumentException(String.valueOf(job));
        }

        /** EGTB reply: the legal moves of the side to move in its block, labelled "unknown". */
        public static String egtb(String fen) {
            Position position = new Position();
            if (!FenCodec.parseFen(fenOf(fen), position, true)) {
                return "ERROR\n";
            }
            StringBuffer moves = new StringBuffer();
            MoveList list = MoveGenerator2.generateMoves(position);
            for (int i = 0; i < list.size(); i++) {
                Move move = (Move) list.elementAt(i);
                moves.append(SquareNames.names[move.from]).append('-').append(SquareNames.names[move.to]);
                if (move.isPromotion()) {
                    moves.append('(').append(letter(move.promotion)).append(')');
                }
                moves.append(" unknown\n");
            }
            return "BEGIN\n" + (position.whiteToMove ? moves + "NEXTCOLOR\n" : "NEXTCOLOR\n" + moves) + "END\n";
        }

        /** Book reply: SAN#from#to#promo#uci#0#weight#permille#elo#perf#year#w#d#l per book move. */
        public static synchronized String book(String fen) throws Exception {  // one book, one at a time
            Position position = new Position();
            if (!FenCodec.parseFen(fenOf(fen), position, true)) {
                return "ERROR\n";
            }
            if (openingBook == null) {
                openingBook = new OpeningBook();
                openingBook.load();
            }
            Method find = OpeningBook.class.getDeclaredMethod("findEntries", new Class[] {Position.class});
            find.setAccessible(true);
            Vector entries = (Vector) find.invoke(openingBook, new Object[] {position});
            long total = 0;
            for (int i = 0; i < entries.size(); i++) {
                total += ((Move2) entries.elementAt(i)).getWeight();
            }
            MoveList legal = MoveGenerator2.generateMoves(position);
            StringBuffer lines = new StringBuffer("BEGIN\n");
            for (int i = 0; i < entries.size(); i++) {
                Move2 entry = (Move2) entries.elementAt(i);
                Move stored = entry.toMove();
                Move move = legal.findPromotion(stored.from, stored.to, stored.promotion);
                if (move == null) {
                    continue;
                }
                lines.append(san(position, move, legal)).append('#').append(move.from).append('#').append(move.to)
                     .append('#').append((int) move.promotion).append('#').append(ChessUtil.moveToString(move))
                     .append("#0#").append(entry.getWeight()).append('#').append(total > 0 ? entry.getWeight() * 1000 / total : 0)
                     .append("#0#0#0#0#0#0\n");
            }
            return lines.append("END\n").toString();
        }

        /** Engine reply: the engine's info lines and bestmove for the position, thinking millis. */
        public static String search(String pos, int millis) {
            String[] tokens = tokens(pos);
            int at = 0;
            String fen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
            String uci = "position startpos";
            if (tokens.length > 0 && tokens[0].equals("fen")) {
                at = 1;
                while (at < tokens.length && !tokens[at].equals("moves")) {
                    at++;
                }
                fen = fenOf(pos.substring(pos.indexOf(',') + 1));
                uci = "position fen " + fen;
            } else if (tokens.length > 0) {
                at = 1;
            }
            Position position = new Position();
            if (!FenCodec.parseFen(fen, position, true)) {
                return "";
            }
            if (at < tokens.length && tokens[at].equals("moves")) {
                uci += " moves";
                for (at++; at < tokens.length; at++) {
                    Move move = ChessUtil.parseMove(tokens[at], position);
                    if (move == null) {
                        return "";
                    }
                    position.makeMove(move);
                    uci += " " + tokens[at];
                }
            }
            if (position.hasNoMoves()) {
                return "";
            }
            StringBuffer lines = new StringBuffer();
            synchronized (engineLock) {  // one search at a time
                toEngine.put(uci);
                toEngine.put("go movetime " + millis);
                String line;
                while ((line = fromEngine.take()) != null) {
                    if (line.startsWith("info") || line.startsWith("bestmove")) {
                        lines.append(line).append('\n');
                    }
                    if (line.startsWith("bestmove")) {
                        break;
                    }
                }
            }
            return lines.toString();
        }

        /** Ten puzzles of the level from /tactics<level>.data ([len][body] records), as letters. */
        public static String tactics(int level) throws IOException {
            InputStream in = Work.class.getResourceAsStream("/tactics" + level + ".data");
            if (in == null) {
                return null;
            }
            byte[] data = readAll(in);
            Vector records = new Vector();
            for (int at = 0; at < data.length; at += 1 + (data[at] & 0xff)) {
                byte[] record = new byte[Math.min(1 + (data[at] & 0xff), data.length - at)];
                System.arraycopy(data, at, record, 0, record.length);
                try {
                    GameDecoder.decode(record);
                    records.addElement(record);
                } catch (Exception e) {
                    // not a puzzle the app can play
                }
            }
            if (records.size() == 0) {
                return null;
            }
            StringBuffer lines = new StringBuffer();
            int first = random.nextInt(records.size());
            for (int i = 0; i < 10; i++) {
                byte[] record = (byte[]) records.elementAt((first + i * 7919) % records.size());
                for (int b = 0; b < record.length; b++) {
                    // two letters per byte, low nibble first (ShredderMobile.lettersToBytes)
                    lines.append((char) ('a' + (record[b] & 15))).append((char) ('a' + ((record[b] >> 4) & 15)));
                }
                lines.append('\n');
            }
            return lines.toString();
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        }

        /** A FEN from the client's comma form (FenCodec.replaceSeparators), or a FEN as it is. */
        static String fenOf(String field) {
            if (field.indexOf('_') >= 0) {
                field = field.substring(0, field.indexOf('_'));  // OpeningViewerprobe's "_s9_en"
            }
            if (field.indexOf(',') < 0) {
                return field.trim();
            }
            String[] tokens = tokens(field);
            StringBuffer fen = new StringBuffer();
            for (int i = 0; i < tokens.length && !tokens[i].equals("moves"); i++) {
                fen.append(i == 0 ? "" : i < 8 ? "/" : " ").append(tokens[i]);
            }
            return fen.toString();
        }

        private static String[] tokens(String field) {
            Vector tokens = new Vector();
            String[] parts = ChessUtil.split(field, ",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].length() > 0) {
                    tokens.addElement(parts[i]);
                }
            }
            String[] result = new String[tokens.size()];
            tokens.copyInto(result);
            return result;
        }

        /** SAN with English letters and "(Q)" for promotions, as the client's book list reads it. */
        private static String san(Position position, Move move, MoveList legal) {
            StringBuffer san = new StringBuffer();
            int kind = (move.piece - 1) % 6;  // 0 K, 1 Q, 2 R, 3 B, 4 N, 5 P
            if (kind == 0 && Math.abs(move.to - move.from) == 2) {
                san.append(move.to > move.from ? "O-O" : "O-O-O");
            } else {
                boolean capture = position.squareAt(move.to) != 0 || (kind == 5 && (move.from & 7) != (move.to & 7));
                if (kind != 5) {
                    san.append("KQRBN".charAt(kind));
                    boolean other = false, sameFile = false, sameRank = false;
                    for (int i = 0; i < legal.size(); i++) {
                        Move m = (Move) legal.elementAt(i);
                        if (m.to == move.to && m.piece == move.piece && m.from != move.from) {
                            other = true;
                            sameFile |= (m.from & 7) == (move.from & 7);
                            sameRank |= (m.from >> 3) == (move.from >> 3);
                        }
                    }
                    if (other) {
                        String from = SquareNames.names[move.from];
                        san.append(!sameFile ? from.substring(0, 1) : !sameRank ? from.substring(1) : from);
                    }
                } else if (capture) {
                    san.append(SquareNames.names[move.from].charAt(0));
                }
                if (capture) {
                    san.append('x');
                }
                san.append(SquareNames.names[move.to]);
                if (move.isPromotion()) {
                    san.append('(').append(letter(move.promotion)).append(')');
                }
            }
            position.makeMove(move);
            if (position.isKingInCheck()) {
                san.append('+');  // also for mate: '#' separates the fields
            }
            position.takeBack();
            return san.toString();
        }

        private static char letter(char piece) {
            return "KQRBNP".charAt((piece - 1) % 6);
        }
    }
}
