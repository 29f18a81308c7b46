/*
 * Sits between the UCI driver and the search: UciProtocol feeds it positions, move lists and go
 * limits, and Search calls back into it to print info lines and to ask whether to stop.
 * setGoLimits must run before startSearch, which clears the per-search stability state. The three
 * stop checks share stopRequested and softStopRequested: shouldStopSearch also drains input, applies
 * clock limits and prints node rates, while shouldStopNow applies the node limit. A bestmove found
 * while infinite or pondering is held in pendingBestMove until stop or ponderHit sends it through
 * protocol.output.
 */
package unnamed;

/**
 * UCI engine side and search controller.
 *
 * The search routine calls back into this class's methods to report info lines (depth, score, nodes, pv, etc.)
 * and to decide when it is allowed to stop searching.
 *
 *  - Set up the position and play moves on it.
 *  - Configure limits (depth, movetime, clocks, nodes).
 *  - Start/stop a search.
 *  - Emit UCI output lines requested by the search.
 */
public final class Engine {
    private UciProtocol protocol;
    /**
     * Public so UciProtocol can read sideToMove when choosing which clock applies; the same
     * instance is handed to Search.
     */
    public Position2 board;
    private Search searcher;

    /* --- search limits & time management --- */
    private int maxDepth;
    /**
     * Without clock times this is the whole time for the move; with them it holds 95% of the clock
     * less one second and caps both bounds.
     */
    private long timeLimit;
    private long nodeLimit; // node limit
    private boolean timeManaged;
    /**
     * Past lowerTimeBound the search may be cut short at the next check, and past upperTimeBound
     * it is always stopped; both are set only when clock times were given.
     */
    private long lowerTimeBound;
    private long upperTimeBound;
    private boolean infinite;
    private boolean pondering;
    private boolean bestMovePending;
    private String pendingBestMove;
    private int lastDepth;
    /**
     * Elapsed milliseconds of the last periodic stats line, rounded down to a whole second and
     * zeroed for each search.
     */
    private long lastInfoTime;

    // Move stability tracking for time management
    private int previousScore;
    private int currentScore;
    private boolean wasFailLow;
    private boolean unstable;
    private int previousPvChanges;
    private int pvChanges;
    /**
     * Once set, shouldStopSearch and shouldStopIterating return true after depth 1, unless the
     * search is infinite or pondering.
     */
    private boolean softStopRequested;
    private boolean stopRequested;

    public Engine(UciProtocol protocol) {
        this.protocol = protocol;
        this.board = new Position2();
        // Search receives the same Position2 that setPosition and applyMoves change, plus this
        // engine for its reporting and stop callbacks.
        this.searcher  = new Search(this.board, this);
        this.bestMovePending = false;
    }
    
    //=================================================
    //
    //     SETUP
    //
    //=================================================
    
    // ucinewgame between games: clears the search table.
    public final void newGame() {
        this.searcher.clearTable();
    }
    
    public final void setStartPosition() {
        this.setPosition("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }
    
    // Set the start position of the game
    public final void setPosition(String fen) {
        this.board.loadFen(fen);
    }
    
    // Play uci moves from the given start position
    public final void applyMoves(String movesLine) {
        Tokenizer st = new Tokenizer(movesLine);
        String moveText;
        while ((moveText = st.nextToken()) != null) {
            applyMove(moveText);
        }
    }
    
    // Succeeding moves from uci game
    private void applyMove(String moveText) {
        int move = PieceIndex.parse(moveText);
        this.board.makeMove(move, Bounds.instance);
    }

    /**
     * Set up search limits and time control from the UCI "go" parameters.
     *
     * @param movesToGo moves until the next time control (0 or more than 30 means 30).
     * @param timeMs remaining clock time.
     * @param incMs increment per move.
     * @param depthLimit maximum depth (0 or 24 and above means 23).
     * @param nodeLimit maximum number of nodes (0 means no limit).
     * @param infinite search until stopped.
     * @param haveTimeControl clock times were given, so the time bounds are used.
     */
    public final void setGoLimits(int movesToGo, long timeMs, long incMs, int depthLimit, long nodeLimit,
                                  boolean infinite, boolean haveTimeControl) {
        // movesleft
        if (movesToGo == 0 || movesToGo > 30) {
            movesToGo = 30;
        }
        
        // Depth limit
        if (depthLimit == 0 || depthLimit >= 24) {
            depthLimit = 23;
        }

        // Node limit
        if (nodeLimit == 0) {
            nodeLimit = Long.MAX_VALUE;
        }

        this.maxDepth    = depthLimit;
        // For example, timeMs 60000, incMs 1000 and movesToGo 0 give 60000 / 30 + 1000 = 3000 ms.
        this.timeLimit = timeMs / movesToGo + incMs;
        this.nodeLimit = nodeLimit;
        this.infinite      = infinite;
        this.timeManaged   = haveTimeControl;

        if (haveTimeControl) {
            // Use 95% of the clock minus one second
            this.timeLimit = (timeMs * 95) / 100 - 1000L;
            if (this.timeLimit < 0) this.timeLimit = 0;

            // Lower bound: per-move share, scaled up by 20%
            this.lowerTimeBound = (this.timeLimit + incMs * (movesToGo - 1)) / movesToGo;
            this.lowerTimeBound = (this.lowerTimeBound * 120) / 100;
            if (this.lowerTimeBound > this.timeLimit) {
                this.lowerTimeBound = this.timeLimit;
            }

            // Upper bound: half of the remaining time
            this.upperTimeBound = (this.timeLimit + incMs * (movesToGo - 1)) / 2;
            if (this.upperTimeBound < this.lowerTimeBound) {
                this.upperTimeBound = this.lowerTimeBound;
            }
            if (this.upperTimeBound > this.timeLimit) {
                this.upperTimeBound = this.timeLimit;
            }
        }
    }

    // Called immediately after setGoLimits.
    public final void startSearch(boolean ponderMode) {
        // The stability counters are cleared so that a fail-low from the previous search cannot
        // hold back the new one.
        this.pondering = ponderMode;
        this.lastInfoTime = 0L;

        // Reset move stability tracking
        wasFailLow = false;
        unstable = false;
        previousPvChanges = 0;
        pvChanges = 0;
        lastDepth = -1;
        softStopRequested = false;
        stopRequested = false;

        searcher.iterativeDeepening();
    }


    /**
     * On a ponderhit, send the pending best move immediately.
     */
    public final void ponderHit() {
        // A search that already finished while pondering has its bestmove sent now; otherwise
        // clearing pondering lets softStopRequested end the running search at its next check.
        if (bestMovePending) {
            protocol.output.put(this.pendingBestMove);
            this.bestMovePending = false;
        }
        this.pondering = false;
    }

    /**
     * Stop the search immediately, flagging time manager state.
     */
    public final void stop() {
        if (bestMovePending) {
            protocol.output.put(this.pendingBestMove);
            this.bestMovePending = false;
        }
        // With infinite and pondering cleared, a later reportBestMove sends its line at once
        // instead of holding it again.
        this.infinite = false;
        this.pondering = false;
        stopRequested = true;
    }

    public static String engineName() {
        String name = "Java Chess 06/01/12";
        return name;
    }
    
    //=================================================
    //
    //     REPORTING
    //
    //=================================================

    /**
     * Report the start of a new depth.
     * @param depth The current depth being searched.
     */
    public final void reportDepthStart(int depth) {
        lastDepth = -1;
        unstable = false;
        pvChanges = 0;
        protocol.output.put("info depth " + depth);
    }

    public final void reportScore(int depth, int seldepth, int score, long elapsedMs, long nodes, PrincipalVariation pv) {
        //Track instability for time management
        currentScore = score;
        final int failLowThreshold = 50;
        // A drop of 50 or more from the last finished iteration counts as unstable. For example,
        // previousScore 30 and score -20 give -20 <= -20, so the iteration is unstable.
        unstable = depth > 1 && currentScore <= previousScore - failLowThreshold;
        pvChanges++;

        if (unstable) {
            softStopRequested = false; // Don't stop early during unstable iterations
        }

        if (MateScore.isMateScore(score)) {
            int mateIn = MateScore.mateInMoves(score);
            protocol.output.put("info depth " + depth + " seldepth " + seldepth + " score mate " + mateIn + " time " + elapsedMs + " nodes " + nodes + " pv " + pv);
        } else {
            protocol.output.put("info depth " + depth + " seldepth " + seldepth + " score cp " + score + " time " + elapsedMs + " nodes " + nodes + " pv " + pv);
        }
    }
    
    // Emit extra report stats (seldepth, nodes, etc.)
    public final void reportDepthStats(int depth, int seldepth, long elapsedMs, long nodes) {
        //Track instability
        previousScore = currentScore;
        // wasFailLow keeps the instability of the finished iteration's last report, which makes
        // both time checks skip their stop request during the next iteration.
        wasFailLow = unstable; // Carry forward the previous iteration's instability
        previousPvChanges = pvChanges; // Number of score reports in the finished iteration
        lastDepth = -1;
        unstable = false; // Reset for next iteration
        pvChanges = 0; // Reset for next iteration

    	protocol.output.put("info depth " + depth + " seldepth " + seldepth + " time " + elapsedMs  + " nodes " + nodes);
    }
    
    // Print overall time, node and nps stats.
    public final void reportTimeStats(long timeMs, long nodes, long nodesPerSec) {
        protocol.output.put("info time " + timeMs + " nodes " + nodes + " nps " + nodesPerSec);
    }
    
    // Send Uci best move, and finalize (if needed) the response (wait for ponderhit or stop).
    public final void reportBestMove(int bestMove, int ponderMove) {
    	String msg = "";
        
    	// Print best announced move
    	msg = msg + "bestmove " + PieceIndex.toText(bestMove);

        // Print move to ponder
        if (ponderMove != 0) {
            // A ponder move of 0 means there is none.
            msg += " ponder " + PieceIndex.toText(ponderMove);
        }

        // If we're infinite or in ponder mode, the engine waits to respond until it
        // receives a ponderhit or stop.
        if (!infinite && !pondering) {
            // During infinite or ponder searches the line is stored, and stop() or ponderHit()
            // sends it when either arrives.
            protocol.output.put(msg);
        } else {
            bestMovePending = true;
            pendingBestMove = msg;
        }
    }
    
    //=================================================
    //
    //     STOPPING
    //
    //=================================================

    // Stop signal once past depth 1, if a stop was flagged or the node limit is reached.
    public final boolean shouldStopNow() {
        // With a node limit of 0 it is Long.MAX_VALUE, which is
        // never reached in practice, and infinite searches skip the check.
        if (!infinite && searcher.nodesVisited >= nodeLimit) {
            stopRequested = true;
        }
        // Stops are refused while currentDepth is 1 or less, so this check never cuts the first
        // iteration.
        if (stopRequested && searcher.currentDepth > 1) {
            return true;
        }
        return false;
    }

    /**
     * Softer stop condition than shouldStopNow(), for use between iterations.
     */
    public final boolean shouldStopIterating() {
        int depth = searcher.currentDepth;
        if (depth <= 1) {
            return false;
        }

        // Obey max depth limit flagged by game protocol.
        if (depth > this.maxDepth) {
            stopRequested = true;
        }

        if (! infinite) {
            long elapsed = searcher.elapsedTime();

            if (timeManaged && !wasFailLow) {
                // Base the soft stop on the elapsed share of the lower bound
                if (elapsed >= lowerTimeBound) {
                    softStopRequested = true;
                } else if (elapsed >= (lowerTimeBound * 3) / 4) {
                    softStopRequested = true;
                } else if (previousPvChanges == 1 && elapsed >= (lowerTimeBound * 1) / 2) {
                	 softStopRequested = true;
                }
            }
        }

        // softStopRequested ends the search only when neither infinite nor pondering holds;
        // stopRequested ends it in any mode.
        if (depth > 1 && (stopRequested || (softStopRequested && !infinite && !pondering))) {
            return true;
        }

        return false;
    }
    
    /**
     * Stop check that can be queried regularly during the search.
     * Also handles pending input, time limits and periodic info output.
     */
    public final boolean shouldStopSearch() {
        // Handle UCI input that arrives during the search.
        while (protocol.hasInput() && (!stopRequested || pondering)) {
            // Once a stop is flagged, input is no longer read here unless pondering, so later
            // commands stay queued.
            protocol.handleWhileSearching();
        }
        
        long nodes = searcher.nodesVisited;
        long elapsed = searcher.elapsedTime();

        if (!infinite) {
            if (timeManaged) {
    	    	// If we go past the upper bound, we must stop.
            	if (elapsed >= upperTimeBound) {
                    stopRequested = true;
                }

            	// Past the lower bound, end the search unless the last iteration failed low.
                if (elapsed >= lowerTimeBound) {
                    if (lastDepth <= 0 && !wasFailLow) {
                        softStopRequested = true;
                    }
                }
            } else {
                // Without clock times, timeLimit is a hard cutoff. For example, go movetime
                // 5000 gives 5000 / 1 + 0 = 5000 ms.
                if (elapsed >= timeLimit) {
                    stopRequested = true;
                }
            }
        }

        if (elapsed >= lastInfoTime + 1000L) {
            // For example, elapsed 2500 sets lastInfoTime to 2000, so the next stats line comes
            // at 3000 ms or later.
            lastInfoTime = elapsed - (elapsed % 1000L);

            long nps;
            if (elapsed >= 100L) {
                // For example, 1,000,000 nodes in 2500 ms gives 400000 nps. Below 100 ms the rate
                // is reported as 0, so a measured time of 0 is never divided by.
                nps = (nodes * 1000L) / elapsed;
            } else {
                nps = 0L;
            }

            if (nps > 3L) {
                // CHECK_INTERVAL becomes a quarter of the node rate, for example 100000 at 400000
                // nps; rates of 3 or less leave it unchanged.
                Search.CHECK_INTERVAL = (int) (nps >> 2);
            }

            reportTimeStats(elapsed, nodes, nps);
        }

        // Periodic yield once 375 ms have passed since the last frame
        if (System.currentTimeMillis() - ChessBoardCanvas.lastFrameTime >= 375) {
            // The comparison uses wall-clock time against ChessBoardCanvas.lastFrameTime, not the
            // search's elapsed time.
            WaitSignal.INSTANCE.await();
        }

        if (searcher.currentDepth > 1 && (stopRequested || (softStopRequested && !infinite && !pondering))) {
            return true;
        }

        return false;
    }
}
