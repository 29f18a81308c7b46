/*
 * Tests whether a piece can attack a square on Position2's board, using a precomputed table of
 * move deltas. Each delta index in attackMasks holds the OR of the flags of every piece code that
 * can move by that delta. canReach matches the delta, then runs isClearPath for pieces that
 * PieceDirections.isSlider accepts. hasAttacker applies canReach to every square in one of
 * the position's piece lists.
 */
package unnamed;

public final class Attacks {
    /**
     * Indexed by piece code 0 to 11. Codes 0 and 1 get distinct flags, while later codes share
     * flags in pairs, e.g. 4 and 5 both get 8.
     */
    private static final int[] attackBits;
    private static final int[] attackMasks;

    public static boolean isAttacked(Position2 position, int target, int side) {
        return hasAttacker(position, target, side);
    }

    public static boolean isPawnAttacked(Position2 position, int square, int side) {
        int piece = PieceDirections.makePiece(0, side);
        // Steps back from the square by the pawn step of the packed piece, then checks the cells
        // on either side for that exact piece code.
        int sq = square - (PieceDirections.pawnStep(piece));
        if (position.board[sq - 1] == piece) {
            return true;
        }
        if (position.board[sq + 1] == piece) {
            return true;
        }
        return false;
    }

    private static boolean hasAttacker(Position2 position, int target, int side) {
        int[] pieces = position.pieceList[side];
        int k = 0;
        // The list ends at its first 0 entry, so an empty list returns false.
        for (int from; (from = pieces[k]) != 0; k++) {
            int piece = position.board[from];
            if (canReach(position, piece, from, target)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesDirection(int piece, int delta) {
        if ((attackMasks[AttackTable.toIndex(delta)] & attackFlag(piece)) != 0) {
            return true;
        }
        return false;
    }

    public static boolean canReach(Position2 position, int piece, int from, int to) {
        if (!matchesDirection(piece, to - from)) {
            return false;
        }
        // When isSlider is false, the table match alone decides the result.
        if (!PieceDirections.isSlider(piece)) {
            return true;
        }
        if (!isClearPath(position, from, to)) {
            return false;
        }
        return true;
    }

    // every square strictly between from and to must hold the value 12
    private static boolean isClearPath(Position2 position, int from, int to) {
        // Only reached after the delta matched attackMasks, so the loop relies on this step
        // landing exactly on to.
        int step = AttackTable.lookup(to - from);
        for (int sq = from + step; sq != to; sq += step) {
            if (position.board[sq] != 12) {
                return false;
            }
        }
        return true;
    }

    private static int attackFlag(int piece) {
        return attackBits[piece];
    }

    private static int[] buildAttackMasks() {
        int[] masks = new int[256];
        int k = 0;
        for (; k < 256; k++) {
            masks[k] = 0;
        }
        int[] knights;
        int knightStep;
        // Codes 0 and 1 get opposite single-step deltas, which is why attackBits keeps their flags
        // apart.
        masks[AttackTable.toIndex(15)] |= attackFlag(0);
        masks[AttackTable.toIndex(17)] |= attackFlag(0);
        masks[AttackTable.toIndex(-15)] |= attackFlag(1);
        masks[AttackTable.toIndex(-17)] |= attackFlag(1);


        knights = PieceDirections.knightSteps;
        for (k = 0; (knightStep = knights[k]) != 0; k++) {
            masks[AttackTable.toIndex(knightStep)] |= attackFlag(2);
        }

        int[] diagonals = PieceDirections.diagonalSteps;
        int diagStep;
        for (k = 0; (diagStep = diagonals[k]) != 0; k++) {
            // A step s is marked at s, 2s and so on up to 7s. Blocking squares are checked later
            // by isClearPath.
            for (int dist = 1; dist <= 7; dist++) {
                masks[AttackTable.toIndex(diagStep * dist)] |= attackFlag(4);
            }
        }

        int[] orthogonals = PieceDirections.orthogonalSteps;
        int orthStep;
        for (k = 0; (orthStep = orthogonals[k]) != 0; k++) {
            for (int dist = 1; dist <= 7; dist++) {
                masks[AttackTable.toIndex(orthStep * dist)] |= attackFlag(6);
            }
        }

        int[] queens = PieceDirections.queenSteps;
        int queenStep;
        for (k = 0; (queenStep = queens[k]) != 0; k++) {
            for (int dist = 1; dist <= 7; dist++) {
                masks[AttackTable.toIndex(queenStep * dist)] |= attackFlag(8);
            }
        }

        int[] kings = PieceDirections.kingSteps;
        int kingStep;
        for (k = 0; (kingStep = kings[k]) != 0; k++) {
            masks[AttackTable.toIndex(kingStep)] |= attackFlag(10);
        }

        return masks;
    }

    static {
        attackBits = new int[]{1, 2, 4, 4, 8, 8, 16, 16, 32, 32, 64, 64};


        // attackBits must already be set here, because buildAttackMasks reads it through
        // attackFlag.
        attackMasks = buildAttackMasks();
    }
}
