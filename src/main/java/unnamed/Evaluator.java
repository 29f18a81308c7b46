package unnamed;

/** Static evaluation: piece-square values, mobility, pawn structure, rooks on open files,
 *  bishop pair and pins, blended by game phase.
 *
 *  Per-square piece values are pre-computed into lookup tables when the class loads;
 *  computePieceSquareValue / computeKingValue fill them, the evaluation loop only reads
 *  pieceSquareTable[][] and kingTable[][][].
 */
public final class Evaluator {

    // ------------------------------------------------------------------
    // Per-file / per-rank bonus tables (indexed by file-4 or rank-4)
    // ------------------------------------------------------------------
    private static final int[] backRank    = {-1, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] seventhRank = { 0, 0, 0, 0, 0, 0, 1,  0};
    private static final int[] centreBonus = { 0, 0, 0, 1, 1, 0, 0,  0};
    private static final int[] pawnFile    = {-3,-1, 0, 1, 1, 0,-1, -3};
    private static final int[] pawnRank    = {-3,-2,-1, 0, 1, 2, 3,  4};
    private static final int[] knightLine  = {-4,-2, 0, 1, 1, 0,-2, -4};
    private static final int[] knightRank  = {-2,-1, 0, 1, 2, 3, 2,  1};
    private static final int[] bishopLine  = {-3,-1, 0, 1, 1, 0,-1, -3};
    private static final int[] rookFile    = {-2,-1, 0, 1, 1, 0,-1, -2};
    private static final int[] queenLine   = {-3,-1, 0, 1, 1, 0,-1, -3};
    private static final int[] kingLine    = {-3,-1, 0, 1, 1, 0,-1, -3};
    private static final int[] kingFile    = { 3, 4, 2, 0, 0, 2, 4,  3};
    private static final int[] kingRank    = { 1, 0,-2,-3,-4,-5,-6, -7};

    // ------------------------------------------------------------------
    // Pre-computed 256-entry lookup tables, built once at class-load.
    //
    // pieceSquareTable[piece][sq] — signed piece-square value
    // kingTable[side][sq][half]   — signed king-square value
    //
    //   half=0 → midgame value
    //   half=1 → endgame value
    //
    // Off-board entries (Square88.isOnBoard == false) are 0.
    // ------------------------------------------------------------------
    private static final int[][]   pieceSquareTable = buildPieceSquareTable();
    private static final int[][][] kingTable        = buildKingTable();

    // Per-piece mobility baseline and weight.
    // score = (mobility - mobilityBase[piece]) * mobilityWeight[piece]
    private static final int[] mobilityBase   = { 0, 0, 0, 0, 6, 6, 8, 8, 14, 14, 0, 0 };
    private static final int[] mobilityWeight = { 0, 0, 0, 0, 4, 4, 2, 2,  1,  1, 0, 0 };

    /** Returns the static eval from the side-to-move perspective. */
    public static int evaluate(Position2 pos) {
        int score = 0;
        int phase   = GamePhase.computePhase(pos);

        int sq;

        // --- side 0 pieces ---
        int pawnFiles = 0;
        int bishops   = 0;
        for (int n = 0; (sq = pos.pieceList[0][n]) != 0; n++) {
            int piece = pos.board[sq];

            // Piece-square value
            score += pieceSquareValue(piece, sq);

            if (PieceDirections.isPawn(piece)) {
                int fileBit   = 1 << Square88.getFile(sq);
                if (PieceDirections.isPassedPawn(pos, sq)) {
                    score += GamePhase.interpolate(0, passedPawnBonus(sq, 0), phase);
                }
                if ((pawnFiles & fileBit) != 0) {
                    score += GamePhase.interpolate(-10, -20, phase);
                }
                pawnFiles |= fileBit;
            } else if (PieceDirections.isSlider(piece)) {
                score += mobilityScore(piece, countMobility(pos, sq));
                if (PieceDirections.isBishop(piece)) {
                    bishops++;
                    if (sq == 0x67 || sq == 0x68) {
                        // Bishop blocking an own pawn
                        int ownPawn = PieceDirections.makePiece(0, 0);
                        if (pos.board[sq - PieceDirections.pawnStep(ownPawn)] == ownPawn)
                            score -= 25;
                    }
                } else if (PieceDirections.isRook(piece)) {
                    score += rookFileScore(pos, sq, phase);
                }
            } else if (PieceDirections.isKing(piece)) {
                score -= pieceSquareValue(piece, sq); // king uses the phase-blended table instead
                score += GamePhase.interpolate(kingValue(0, sq, 0), kingValue(0, sq, 1), phase);
            }
            if (!PieceDirections.isPawn(piece)
                    && Attacks.isPawnAttacked(pos, sq, BoardMath.opposite(0))) {
                score -= 20;
            }
        }
        score += countIsolatedPawnFiles(pawnFiles) * GamePhase.interpolate(-8, -14, phase);
        if (bishops > 1) score += 40;

        // --- side 1 pieces ---
        pawnFiles = 0;
        bishops   = 0;
        for (int n = 0; (sq = pos.pieceList[1][n]) != 0; n++) {
            int piece = pos.board[sq];

            score += pieceSquareValue(piece, sq);

            if (PieceDirections.isPawn(piece)) {
                int fileBit   = 1 << Square88.getFile(sq);
                if (PieceDirections.isPassedPawn(pos, sq)) {
                    score -= GamePhase.interpolate(0, passedPawnBonus(sq, 1), phase);
                }
                if ((pawnFiles & fileBit) != 0) {
                    score -= GamePhase.interpolate(-10, -20, phase);
                }
                pawnFiles |= fileBit;
            } else if (PieceDirections.isSlider(piece)) {
                score -= mobilityScore(piece, countMobility(pos, sq));
                if (PieceDirections.isBishop(piece)) {
                    bishops++;
                    if (sq == 0x97 || sq == 0x98) {
                        // Bishop blocking an own pawn
                        int ownPawn = PieceDirections.makePiece(0, 1);
                        if (pos.board[sq - PieceDirections.pawnStep(ownPawn)] == ownPawn)
                            score += 25;
                    }
                } else if (PieceDirections.isRook(piece)) {
                    score -= rookFileScore(pos, sq, phase);
                }
            } else if (PieceDirections.isKing(piece)) {
                score -= pieceSquareValue(piece, sq); // king uses the phase-blended table instead
                score += GamePhase.interpolate(kingValue(1, sq, 0), kingValue(1, sq, 1), phase);
            }
            if (!PieceDirections.isPawn(piece)
                    && Attacks.isPawnAttacked(pos, sq, BoardMath.opposite(1))) {
                score += 20;
            }
        }
        score -= countIsolatedPawnFiles(pawnFiles) * GamePhase.interpolate(-8, -14, phase);
        if (bishops > 1) score -= 40;

        if (pos.sideToMove != 0) {
            score = -score;
        }
        return score;
    }

    /** Counts files holding a pawn with no pawn on either neighbouring file. */
    private static int countIsolatedPawnFiles(int x) {
        int count = 0;
        for (int f = 4; f <= 11; f++)
            if ((x & (7 << (f - 1))) == (1 << f)) count++;
        return count;
    }

    private static int passedPawnBonus(int sq, int color) {
        int d = Square88.getRankFlipped(sq, color) - 4;
        return d * d * 6;
    }

    private static int rookFileScore(Position2 pos, int sq, int phase) {
        boolean halfOpen = false;
        int color        = PieceDirections.pieceColor(pos.board[sq]);
        // Walk up the file; 13 marks an off-board square
        for (int s = Square88.makeSquare(Square88.getFile(sq), 4) + 0x10;
             pos.board[s] != 13; s += 0x10) {
            if (PieceDirections.isPawn(pos.board[s])) {
                if (PieceDirections.pieceColor(pos.board[s]) == color) return 0;
                halfOpen = true;
            }
        }
        int kingFile = Square88.getFile(pos.getKingSquare(BoardMath.opposite(color)));
        int dist     = Math.abs(Square88.getFile(sq) - kingFile);
        return halfOpen ? 9  + (dist <= 1 ? (phase - dist * phase / 2) / 2 : 0)
                        : 18 + (dist <= 1 ? (phase - dist * phase / 2)      : 0);
    }

    /** Counts squares reachable along the piece's directions (12 = empty, 13 = off-board). */
    private static int countMobility(Position2 pos, int sq) {
        int total = 0;
        int piece = pos.board[sq];
        int[] dirs = PieceDirections.stepsFor(piece);
        for (int d = 0; dirs[d] != 0; d++) {
            int s = sq + dirs[d];
            while (pos.board[s] == 12) { total++; s += dirs[d]; }
            if (pos.board[s] != 13) total++;
        }
        return total;
    }

    private static int mobilityScore(int piece, int mobility) {
        return (mobility - mobilityBase[piece]) * mobilityWeight[piece];
    }

    // ------------------------------------------------------------------
    // Table builders — called once from the static initialisers above.
    // ------------------------------------------------------------------

    private static int[][] buildPieceSquareTable() {
        int[][] t = new int[12][256];
        for (int piece = 0; piece < 12; piece++)
            for (int sq = 0; sq < 256; sq++)
                t[piece][sq] = Square88.isOnBoard(sq)
                    ? computePieceSquareValue(piece, sq) : 0;
        return t;
    }

    private static int[][][] buildKingTable() {
        int[][][] t = new int[2][256][2];
        for (int color = 0; color < 2; color++)
            for (int sq = 0; sq < 256; sq++)
                for (int half = 0; half < 2; half++)
                    t[color][sq][half] = Square88.isOnBoard(sq)
                        ? computeKingValue(color, sq, half) : 0;
        return t;
    }

    // ------------------------------------------------------------------
    // Public table accessors
    // ------------------------------------------------------------------

    /**
     * Signed piece-square value of a piece on a square.
     */
    public static int pieceSquareValue(int piece, int sq) {
        return pieceSquareTable[piece][sq];
    }

    /**
     * Signed midgame or endgame value for a king.
     *
     * @param color 0 or 1
     * @param sq    0x88 square index
     * @param half  0 = midgame, 1 = endgame
     */
    private static int kingValue(int color, int sq, int half) {
        return kingTable[color][sq][half];
    }

    // ------------------------------------------------------------------
    // Pure score computations used only to fill the tables
    // ------------------------------------------------------------------

    private static int computePieceSquareValue(int piece, int sq) {
        int score = 0;
        boolean white = PieceDirections.pieceColor(piece) == 0;
        if (!white) sq = Square88.mirrorRank(sq);
        switch (PieceDirections.pieceIndex(piece)) {
            case 0: // pawn
                score = 100 + lookupFile(sq, pawnFile) * 4
                            + lookupRank(sq, pawnRank) * 1
                            + product(sq, centreBonus, centreBonus) * 25;
                break;
            case 1: // knight
                score = 325 + sumLookup(sq, knightLine, knightLine) * 4
                            + lookupRank(sq, knightRank) * 2;
                break;
            case 2: // bishop
                score = 325 + sumLookup(sq, bishopLine, bishopLine) * 2
                            + lookupRank(sq, backRank) * 10;
                break;
            case 3: // rook
                score = 500 + lookupFile(sq, rookFile) * 2
                            + lookupRank(sq, seventhRank) * 20;
                break;
            case 4: // queen
                score = 950 + sumLookup(sq, queenLine, queenLine) * 2
                            + lookupRank(sq, backRank) * 5;
                break;
            case 5: // king
                score = 0 + lookupFile(sq, kingFile) * 10
                           + lookupRank(sq, kingRank) * 10;
                break;
            default:
                break;
        }
        return white ? score : -score;
    }

    private static int computeKingValue(int color, int sq, int half) {
        int score = 0;
        boolean white = color == 0;
        if (!white) sq = Square88.mirrorRank(sq);
        switch (half) {
            case 0: // midgame
                score = 0 + lookupFile(sq, kingFile) * 10
                           + lookupRank(sq, kingRank) * 10;
                break;
            case 1: // endgame
                score = 0 + sumLookup(sq, kingLine, kingLine) * 10;
                break;
            default:
                break;
        }
        return white ? score : -score;
    }

    // ------------------------------------------------------------------
    // Table helpers — direct array reads
    // ------------------------------------------------------------------

    /** Value of the table at the square's file (file - 4). */
    private static int lookupFile(int sq, int[] table) {
        return table[Square88.getFile(sq) - 4];
    }

    /** Value of the table at the square's rank (rank - 4). */
    private static int lookupRank(int sq, int[] table) {
        return table[Square88.getRank(sq) - 4];
    }

    /** fileTable at the file plus rankTable at the rank. */
    private static int sumLookup(int sq, int[] fileTable, int[] rankTable) {
        return fileTable[Square88.getFile(sq) - 4]
             + rankTable[Square88.getRank(sq) - 4];
    }

    /** fileTable at the file times rankTable at the rank. */
    private static int product(int sq, int[] fileTable, int[] rankTable) {
        return fileTable[Square88.getFile(sq) - 4]
             * rankTable[Square88.getRank(sq) - 4];
    }
}
