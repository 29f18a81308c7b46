package unnamed;

public final class MoveList3 {
    private Position2 board;
    public int ply;
    private int[] moveCounts = new int[2];
    private int[][] moveLists = new int[2][16];

    public final void setPosition(Position2 position, int ply) {
        board = position;
        this.ply = ply;
        generateMoves(0);
        generateMoves(1);
    }

    private void generateMoves(int color) {
        int sq;
        moveCounts[color] = 0;

        for (int i = 0; (sq = board.pieceList[color][i]) != 0; ++i) {
            int piece = board.board[sq];
            if (Attacks.canReach(board, piece, sq, ply)) {
                insertSorted(color, sq);
            }
        }
    }

    // keeps each list ordered by descending piece code, so pop() returns the least valuable attacker
    private void insertSorted(int color, int sq) {
        int i;
        for (i = moveCounts[color]; i > 0 && board.board[sq] > board.board[moveLists[color][i - 1]]; --i) {
            moveLists[color][i] = moveLists[color][i - 1];
        }

        moveLists[color][i] = sq;
        ++moveCounts[color];
    }

    public final void remove(int color, int sq) {
        int i;
        for (i = 0; i < moveCounts[color] && moveLists[color][i] != sq; ++i) {
        }

        if (i < moveCounts[color]) {
            --moveCounts[color];

            while (i < moveCounts[color]) {
                moveLists[color][i] = moveLists[color][i + 1];
                ++i;
            }
        }

    }

    public final int pop(int color) {
        if (moveCounts[color] == 0) {
            return 0;
        } else {
            int sq = moveLists[color][--moveCounts[color]];
            return sq;
        }
    }

    public final int scoreOf(int sq) {
        return GamePhase.pieceValue(board.board[sq]);
    }
}
