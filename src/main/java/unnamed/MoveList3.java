/*
 * Gathers, for one target square, the squares of each color's pieces that can reach it, and hands
 * them out one at a time. setPosition must run first, since it stores the position and target and
 * rebuilds both lists. pop and remove then shrink those lists, and scoreOf values the piece
 * standing on a square.
 */
package unnamed;

public final class MoveList3 {
    private Position2 position;
    public int target;
    private int[] attackerCounts = new int[2];
    private int[][] attackers = new int[2][16];

    public final void setPosition(Position2 position, int target) {
        this.position = position;
        this.target = target;
        collectAttackers(0);
        collectAttackers(1);
    }

    private void collectAttackers(int color) {
        int sq;
        attackerCounts[color] = 0;

        // The piece list is read until its first 0 entry, so it must end with 0. Each color holds
        // at most 16 attackers.
        for (int i = 0; (sq = position.pieceList[color][i]) != 0; ++i) {
            int piece = position.board[sq];
            if (Attacks.canReach(position, piece, sq, target)) {
                insertSorted(color, sq);
            }
        }
    }

    // keeps each list ordered by descending piece code, so pop() returns the least valuable attacker
    private void insertSorted(int color, int sq) {
        int i;
        for (i = attackerCounts[color]; i > 0 && position.board[sq] > position.board[attackers[color][i - 1]]; --i) {
            attackers[color][i] = attackers[color][i - 1];
        }

        attackers[color][i] = sq;
        ++attackerCounts[color];
    }

    public final void remove(int color, int sq) {
        int i;
        for (i = 0; i < attackerCounts[color] && attackers[color][i] != sq; ++i) {
        }

        if (i < attackerCounts[color]) {
            --attackerCounts[color];

            while (i < attackerCounts[color]) {
                attackers[color][i] = attackers[color][i + 1];
                ++i;
            }
        }

    }

    /**
     * Takes the last square in the list, or returns 0 once none are left.
     */
    public final int pop(int color) {
        if (attackerCounts[color] == 0) {
            return 0;
        } else {
            int sq = attackers[color][--attackerCounts[color]];
            return sq;
        }
    }

    public final int scoreOf(int sq) {
        return GamePhase.pieceValue(position.board[sq]);
    }
}
