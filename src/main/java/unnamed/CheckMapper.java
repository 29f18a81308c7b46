package unnamed;

/**
 * Generates the side to move's captures, including en passant, together with
 * pawn pushes onto the squares accepted by {@code Square88.isBackRank}.
 */
public final class CheckMapper implements MoveGenerator
{
    /** Collect the captures for {@code b}. */
    public final void generateMoves(MoveList2 moves, Position2 b)
    {
        int side = b.sideToMove;
        int enemy = BoardMath.opposite(side);
        int sq = 0;
        int idx = 0;

        // Only the side to move's pieces are examined here; 12 marks an
        // empty square.

        while ((sq = b.pieceList[side][idx]) != 0)
        {
            idx++;
            int pc = b.board[sq]; // current piece

            if (PieceDirections.isPawn(pc))
            {
                // pawn
                int dir = PieceDirections.pawnStep(pc);

                // single-square move
                int destination = sq + dir;

                if (b.board[destination] == 12 && Square88.isBackRank(destination))
                {
                    moves.addWithPromotions(sq, destination);
                }

                // captures
                int captureOne = sq + (dir - 1);

                if (PieceDirections.pieceColor(b.board[captureOne]) == enemy
                 || captureOne == b.enPassantSquare)
                {
                    moves.addWithPromotions(sq, captureOne);
                }

                int captureTwo = sq + (dir + 1);

                if (PieceDirections.pieceColor(b.board[captureTwo]) == enemy
                 || captureTwo == b.enPassantSquare)
                {
                    moves.addWithPromotions(sq, captureTwo);
                }

            } // END PAWN HANDLING

            else if (PieceDirections.isSlider(pc))
            {
                // sliding-pieces
                int[] dirs = PieceDirections.stepsFor(pc);
                int dir;
                int destination;
                int cnt = 0;

                while ((dir = dirs[cnt]) != 0)
                {
                    cnt++;
                    destination = sq + dir;

                    while (b.board[destination] == 12)
                    {
                        destination += dir;
                    }

                    // capture?
                    if (PieceDirections.pieceColor(b.board[destination]) == enemy)
                    {
                        moves.addMove(sq, destination);
                    }

                } // END DIRECTION LOOP

            } // END SLIDING-PIECE HANDLING

            else
            {
                // non-sliding pieces
                int[] dirs = PieceDirections.stepsFor(pc);
                int dir;
                int destination;
                int cnt = 0;

                while ((dir = dirs[cnt]) != 0)
                {
                    cnt++;
                    destination = sq + dir;

                    if (PieceDirections.pieceColor(b.board[destination]) == enemy)
                    {
                        moves.addMove(sq, destination);
                    }
                } // END DIRECTION LOOP

            } // END NON-SLIDING-PIECE HANDLING

        } // END PIECE LOOP

        moves.terminate();
    }
}
