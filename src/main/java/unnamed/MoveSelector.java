package unnamed;

/**
 * Hands out the moves of one node one at a time. Moves are generated in
 * stages; each stage's moves are scored and ordered before they are read out.
 * Which stages run, and in which order, is set by a small program of
 * [opcode, filter] pairs.
 *
 * <p>{@link #init} is called once per node with the position and search
 * tables. {@link #startAllMoves}, {@link #startCapturesAndChecks} and
 * {@link #startCaptures} select the program; {@link #nextMove()} is then
 * read until it returns 0.
 */
public final class MoveSelector implements IntSetting
{
    // Stage program: [opcode, filter] pairs.
    private static final int[] allMovesSequence =
    {
        1, 6,   // preferred move, if it is legal
        2, 7,   // captures, skipping the preferred move
        3, 7,   // non-captures and castling, skipping the preferred move
        5, 6    // end of sequence
    };

    private static final int[] capturesAndChecksSequence =
    {
        2, 6,   // captures
        4, 6,   // quiet checks
        5, 6    // end of sequence
    };

    private static final int[] capturesSequence =
    {
        2, 6,   // captures
        5, 6    // end of sequence
    };

    // Stage generators for the opcodes 0, 2, 3 and 4.
    private static final MoveGenerator allMovesStage = new MoveGenerator4();
    private static final MoveGenerator captureStage  = new CheckMapper();
    private static final MoveGenerator quietStage    = new ThreatMapper();
    private static final MoveGenerator checkStage    = new PieceMoveGenerator();

    private Position2 board;   // position being expanded
    private int ply;            // ply of the node, for the killer moves
    private int hashMove;       // move tried first and skipped by the filters
    private KillerTable killerTable;
    private HistoryTable historyTable;

    private int[] currentSequence;
    private int sequenceIndex;

    // Filter for the moves being read out: 7, 8 and 9 drop some moves as they
    // are yielded.
    private int currentFilter;

    private MoveList2 moveList = new MoveList2();
    private int moveIndex;

    /* One-time setup per node, before any sequence runs. */
    public final void init(Position2 position, int ply, int hashMove, KillerTable killers, HistoryTable history)
    {
        board = position;
        this.ply = ply;
        this.hashMove = hashMove;
        killerTable = killers;
        historyTable = history;
    }

    /* Preferred move, then captures, then the remaining moves. */
    public final void startAllMoves()
    {
        startSequence(allMovesSequence);
    }

    /* Captures, then the quiet checks. */
    public final void startCapturesAndChecks()
    {
        startSequence(capturesAndChecksSequence);
    }

    /* Captures only. */
    public final void startCaptures()
    {
        startSequence(capturesSequence);
    }

    private void startSequence(int[] seq)
    {
        currentSequence = seq;
        sequenceIndex = 0;
        moveList.clear();
        moveList.terminate();   // empty until the first stage runs
        moveIndex = 0;
    }

    /* Read the next move, running stages opcode by opcode until one is found
     * past the active filter, or opcode 5 ends the sequence. */
    public final int nextMove()
    {
        while (true)
        {
            int mv;

            while ((mv = moveList.get(moveIndex++)) == 0)
            {
                int op = currentSequence[sequenceIndex];
                sequenceIndex++;
                currentFilter = currentSequence[sequenceIndex];
                sequenceIndex++;

                switch (op)
                {
                    case 0: // generate with allMovesStage
                    {
                        runStage(allMovesStage);
                        moveIndex = 0;
                        break;
                    }

                    case 1: // the preferred move alone, if it is legal
                    {
                        moveList.clear();
                        if (hashMove != 0 && LegalityChecker.isGeneratedMove(hashMove, board))
                        {
                            moveList.addRaw(hashMove);
                        }
                        moveList.terminate();
                        moveIndex = 0;
                        break;
                    }

                    case 2: // generate with captureStage
                    {
                        runStage(captureStage);
                        moveIndex = 0;
                        break;
                    }

                    case 3: // generate with quietStage
                    {
                        runStage(quietStage);
                        moveIndex = 0;
                        break;
                    }

                    case 4: // generate with checkStage
                    {
                        runStage(checkStage);
                        moveIndex = 0;
                        break;
                    }

                    case 5: // end of sequence
                    {
                        return 0;
                    }
                }
            }

            // Filters drop some of the moves read out.
            switch (currentFilter)
            {
                case 7: // skip the preferred move
                {
                    if (mv != hashMove)
                    {
                        return mv;
                    }
                    break;
                }

                case 8: // skip the preferred move and moves passing isBadCapture
                {
                    if (mv != hashMove && !PruneCheck.isBadCapture(mv, board))
                    {
                        return mv;
                    }
                    break;
                }

                case 9: // skip the preferred move and moves failing isBadCapture
                {
                    if (mv != hashMove && PruneCheck.isBadCapture(mv, board))
                    {
                        return mv;
                    }
                    break;
                }

                // Default case: return the move unfiltered.
                default:
                {
                    return mv;
                }
                // END DEFAULT
            }
        }
    }

    /* Intentionally does nothing. */
    public final void setScore(int v)
    {
    }

    /** Generates one stage's moves, scores them and orders the list for readout. */
    private void runStage(MoveGenerator gen)
    {
        moveList.clear();
        gen.generateMoves(moveList, board);
        moveList.terminate();

        int mv;
        int idx = 0;

        // Score every move so the stage can be ordered in place.
        while ((mv = moveList.get(idx)) != 0)
        {
            moveList.setScore(idx, scoreMove(mv));
            idx++;
        }

        moveList.sortByScore();
    }

    /** Tiered move-ordering score: greater grabs the slot first. */
    private int scoreMove(int mv)
    {
        if (mv == hashMove)
        {
            // preferred move: highest score
            return 30;
        }

        if (PieceIndex.isCapture(mv, board))
        {
            // most valuable victim, least valuable aggressor
            int victim = PieceDirections.pieceIndex(PieceIndex.capturedPiece(mv, board)) * 6;
            int aggressor = 5 - PieceDirections.pieceIndex(PieceIndex.movingPiece(mv, board));
            return victim + aggressor;
        }

        if (PieceIndex.isPromotion(mv))
        {
            return -1;
        }

        if (mv == killerTable.getFirst(ply))
        {
            return -2;
        }

        if (mv == killerTable.getSecond(ply))
        {
            return -3;
        }

        // remaining moves: scored from the history table, below all others
        return -10001 + historyTable.get(mv, board);
    }
}
