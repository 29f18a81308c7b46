/*
 * Generates the quiet moves of the side to move into a MoveList2: pawn pushes that do not reach
 * the back rank, slider rays and single steps onto empty squares, and castling. Pieces come from
 * the side's piece list, and each destination is tested against 12, the value of an empty square.
 * Captures and back-rank pushes are left to CheckMapper, which MoveSelector runs as a separate
 * stage. The list is terminated at the end so that readers stop at its 0 entry.
 */
package unnamed;

/**
 * Generates the non-capturing moves of the side to move, including castling.
 */
public final class ThreatMapper implements MoveGenerator
{
    /** Collect the non-capturing moves of the side to move in {@code b}. */
    public final void generateMoves(MoveList2 moves, Position2 b)
    {
        int side = b.sideToMove;
        // Used only by the castling attack checks below.
        int enemy = BoardMath.opposite(side);
        int sq = 0;
        // Walks the side's piece list until the 0 entry that ends it.
        int idx = 0;

        // Only the side to move's pieces are examined; 12 marks an empty square.

        while ((sq = b.pieceList[side][idx]) != 0)
        {
            idx++;
            int pc = b.board[sq];

            if (PieceDirections.isPawn(pc))
            {
                // The origin is kept because sq itself is advanced to the target squares; the next
                // loop pass reloads sq from the piece list, so the change does not carry over.
                int pawnSq = sq;
                int fwd = PieceDirections.pawnStep(pc);

                // pawn-pushes
                sq += fwd;

                if (b.board[sq] == 12)
                {
                    // Pushes onto a back-rank square are skipped here; CheckMapper adds them with
                    // their promotions.
                    if (!Square88.isBackRank(sq))
                    {
                        moves.addWithPromotions(pawnSq, sq);
                    }

                    // double-square move
                    if (Square88.getRankFlipped(pawnSq, side) == 5)
                    {
                        // Reached only when the one-step square was empty and getRankFlipped gives
                        // 5 for the origin, so the pawn never jumps over a piece; adding fwd again
                        // reaches pawnSq + 2 * fwd.
                        sq += fwd;

                        if (b.board[sq] == 12)
                        {
                            moves.addWithPromotions(pawnSq, sq);
                        }
                    }
                } // END EMPTY CHECK

            } // END PAWN HANDLING

            else if (PieceDirections.isSlider(pc))
            {
                // sliding-pieces
                int[] dirs = PieceDirections.stepsFor(pc);
                int dir;
                int destination;
                int i = 0;

                while ((dir = dirs[i]) != 0)
                {
                    i++;
                    destination = sq + dir;

                    // Every empty square along the ray is a move; the first square not marked 12
                    // ends the ray without a move, since captures belong to the capture stage.
                    while (b.board[destination] == 12)
                    {
                        moves.addMove(sq, destination);
                        destination += dir;
                    }
                } // END DIRECTION LOOP

            } // END SLIDER HANDLING

            else
            {
                // non-sliding-pieces
                int[] dirs = PieceDirections.stepsFor(pc);
                int dir;
                int destination;
                int i = 0;

                while ((dir = dirs[i]) != 0)
                {
                    i++;
                    destination = sq + dir;

                    // Non-sliders step once in each direction from stepsFor, whose list ends with
                    // a 0 entry.
                    if (b.board[destination] == 12)
                    {
                        moves.addMove(sq, destination);
                    }
                } // END DIRECTION LOOP

            } // END NON-SLIDER HANDLING

        } // END PIECE LOOP

        // castling: squares between empty, king and passed square not attacked

        if (side == 0)
        {
            // white

            if ((b.castlingRights & 1) != 0)
            {
                // Rights bit 1: squares 73 and 74 must be empty, and neither the king square 72
                // nor the passed square 73 may be attacked; the king moves from 72 to 74.
                if (b.board[73] == 12
                 && b.board[74] == 12)
                {
                    if (!Attacks.isAttacked(b, 72, enemy)
                     && !Attacks.isAttacked(b, 73, enemy))
                    {
                        moves.addMove(72, 74);
                    }
                }
            }

            if ((b.castlingRights & 2) != 0)
            {
                // Rights bit 2: all three squares 71, 70 and 69 must be empty, and only 72 and 71
                // are tested for attack; the king moves from 72 to 70.
                if (b.board[71] == 12
                 && b.board[70] == 12
                 && b.board[69] == 12)
                {
                    if (!Attacks.isAttacked(b, 72, enemy)
                     && !Attacks.isAttacked(b, 71, enemy))
                    {
                        moves.addMove(72, 70);
                    }
                }
            }

        } // END WHITE

        else
        {
            // black

            if ((b.castlingRights & 4) != 0)
            {
                // Black's squares are White's plus 112, for example king 72 + 112 = 184 and target
                // 74 + 112 = 186; rights bits 4 and 8 take the roles of bits 1 and 2.
                if (b.board[185] == 12
                 && b.board[186] == 12)
                {
                    if (!Attacks.isAttacked(b, 184, enemy)
                     && !Attacks.isAttacked(b, 185, enemy))
                    {
                        moves.addMove(184, 186);
                    }
                }
            }

            if ((b.castlingRights & 8) != 0)
            {
                if (b.board[183] == 12
                 && b.board[182] == 12
                 && b.board[181] == 12)
                {
                    if (!Attacks.isAttacked(b, 184, enemy)
                     && !Attacks.isAttacked(b, 183, enemy))
                    {
                        moves.addMove(184, 182);
                    }
                }
            }
        } // END BLACK

        // The terminating entry lets MoveSelector.runStage read the list until it gets 0.
        moves.terminate();
    }
}
