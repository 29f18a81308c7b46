/*
 * Extends Position with a result, an optional starting FEN and a ChessClock whose amounts come
 * from EngineSettings. makeMove updates the board first, then credits a timeBudget amount,
 * restarts elapsed time and sets clockMode. setClock and resetClock load both clocks with
 * allocatedTime times 10. loadPosition records a starting position that copyPosition later
 * rebuilds. Methods that change shared state are synchronized on the instance.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A game: a position plus time settings, clock, result and the starting FEN.
 */
public final class Game extends Position {
    // time settings
    public EngineSettings timeControl;
    // clock display
    public ChessClock clock;
    // Result text
    public String result;
    // Flag copied from the last move made.
    public boolean sideFlag;
    private Hashtable positions;
    // Starting position FEN, stored to reproduce original position.
    //   null when starting from standard position.
    private String startFen;

    /**
     * Default constructor. Equivalent to:
     *   timeControl=null; clock=null; sideFlag=false
     * plus: Position() + resetRecord() + positions.clear() + startFen=null.
     */
    public Game() {
        this.sideFlag = false;
        this.timeControl = null;
        this.clock = null;
        // The positions table must exist before resetRecord runs, since it clears it.
        this.positions = new Hashtable<String, Object>();
        this.resetRecord();
        this.startFen = null;
    }

    // ── Clock Setup ────────────────────────────────────────────

    /**
     * Set the time settings and reset the clock to their allocated time.
     * Creates the clock if it does not exist yet.
     */
    public synchronized void setClock(EngineSettings timeControl) {
        this.timeControl = timeControl;
        if (this.clock == null) {
            this.clock = new ChessClock();
        }
        this.clock.clockMode = 0;
        this.clock.setElapsed(0, 0);
        // Both sides get allocatedTime(true) * 10, for example 3000 for an allotment of 300.
        // resetClock uses allocatedTime(false), which differs only in mode 5.
        this.clock.setRemaining(this.timeControl.allocatedTime(true) * 10, this.timeControl.allocatedTime(true) * 10);
    }

    // ── State Reset ────────────────────────────────────────────

    /**
     * Reset the game state: result="*", clear the position table and FEN.
     *
     */
    public synchronized void resetRecord() {
        this.result = "*";
        this.positions.clear();
        this.startFen = null;
    }

    // ── Move & State Tracking ─────────────────────────────────

    /**
     * Make move and update the clock for the side to move.
     */
    public synchronized void makeMove(Move move) {
        final boolean savedEnabled = this.asyncEnabled;
        // Async dispatch is held off during the board and clock updates, then restored.
        // notifyListeners runs afterwards only if it was on before.
        this.asyncEnabled = false;
        super.makeMove(move);
        this.sideFlag = move.searched;
        if (this.clock != null) {
            // plyCount / 2 is passed as the move number, so ply 40 gives 20. inOpening is the
            // inverse of the move's searched flag.
            final long increment = this.timeControl.timeBudget(!this.sideFlag, this.plyCount / 2);
            // whiteToMove is read after super.makeMove. Its negation picks the clock that is
            // credited, and its value picks the clock whose elapsed time restarts; clockMode is 1
            // when white is to move, else 2.
            this.clock.addIncrement(!this.whiteToMove, increment);
            this.clock.resetElapsed(this.whiteToMove);
            this.clock.clockMode = (this.whiteToMove ? 1 : 2);
        }
        this.asyncEnabled = savedEnabled;
        if (savedEnabled) {
            this.notifyListeners();
        }
    }

    // ── Position Management ───────────────────────────────────

    /**
     * Returns true if a non-standard starting position is set via loadPosition.
     */
    public boolean hasCustomStart() {
        return (this.startFen != null);
    }

    /**
     * Returns the starting position FEN, or standard FEN if none set.
     */
    public synchronized String startFenOrDefault() {
        if (this.startFen == null) {
            return "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
        }
        return this.startFen;
    }

    /**
     * Create a new Position instance from this game's current starting position. If no
     * FEN has been set, creates a standard starting Position instance via
     * setupStartPosition.
     */
    public synchronized Position copyPosition() {
        // Only the starting position is rebuilt; moves played since then are not applied.
        final Position pos = new Position();
        if (this.startFen != null) {
            FenCodec.parseFen(this.startFen, pos, true);
        } else {
            pos.setupStartPosition();
        }
        return pos;
    }

    /**
     * Start a new game from the standard position:
     * sideFlag=false, resetRecord(), resetClock(), setupStartPosition().
     */
    public synchronized void newGame() {
        this.sideFlag = false;
        this.resetRecord();
        this.resetClock();
        this.setupStartPosition();
    }

    /**
     * Reset the clock to the allocated time, if clock and time settings are set.
     */
    private synchronized void resetClock() {
        if (this.clock != null && this.timeControl != null) {
            this.clock.clockMode = 0;
            this.clock.setElapsed(0, 0);
            this.clock.setRemaining(this.timeControl.allocatedTime(false) * 10,
                                     this.timeControl.allocatedTime(false) * 10);
        }
    }

    /**
     * Load a starting position into this Game instance.
     * resetRecord(), startFen=FenCodec.toFen(src), normalize standard FEN to null,
     * copyAll(src).
     */
    public synchronized void loadPosition(Position src) {
        this.resetRecord();
        this.startFen = FenCodec.toFen(src);
        // Storing null for the standard start keeps hasCustomStart false, and startFenOrDefault
        // and copyPosition regenerate the position.
        if (this.startFen.equals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")) {
            this.startFen = null;
        }
        // startFen is taken from src before copyAll, so it records src itself.
        this.copyAll(src);
    }

    /**
     * Return the first entry of the move history.
     * @return first Move, or null if no moves played yet.
     */
    public synchronized Move firstMove() {
        if (this.moveHistory.size() > 0) {
            return (Move) this.moveHistory.elementAt(0);
        }
        return null;
    }
}
