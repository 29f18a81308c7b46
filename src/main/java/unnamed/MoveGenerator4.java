/*
 * Fills outMoves with the pseudo-legal moves of the side to move on Position2's padded board,
 * where 12 marks an empty square. It walks the side's piece list up to its 0 terminator. Pawns get
 * diagonal captures (en passant included), a single push and a double push; these are added
 * through addWithPromotions. Sliders run along each direction until the first non-empty square,
 * and other pieces take one step per direction. Castling is appended last. A move that leaves the
 * mover's own king in check is not filtered out here.
 */
package unnamed;

public final class MoveGenerator4 implements MoveGenerator {

    public final void generateMoves(MoveList2 outMoves, Position2 pos) {
        int side = pos.sideToMove;
        int enemy = BoardMath.opposite(side);
        int sq, piece;

        for (int i = 0; (sq = pos.pieceList[side][i]) != 0; i++) {
            if (PieceDirections.isPawn(piece = pos.board[sq])) {
                int dir = PieceDirections.pawnStep(piece);
                // The capture squares are one file to either side of the push square sq + dir. The
                // en passant square counts as a target even though it is empty.
                int capL = sq + (dir - 1);

                if (PieceDirections.pieceColor(pos.board[capL]) == enemy ||
                        capL == pos.enPassantSquare) {
                    outMoves.addWithPromotions(sq, capL);
                }
                int capR = sq + (dir + 1);

                if (PieceDirections.pieceColor(pos.board[capR]) == enemy ||
                        capR == pos.enPassantSquare) {
                    outMoves.addWithPromotions(sq, capR);
                }
                int fwd = sq + dir;

                if (pos.board[fwd] == 12) {
                    outMoves.addWithPromotions(sq, fwd);
                    // double step from the pawn's starting rank
                    if (Square88.getRankFlipped(sq, side) == 5) {
                        int two = fwd + dir;

                        if (pos.board[two] == 12) {
                            outMoves.addWithPromotions(sq, two);
                        }
                    }
                }
            } else if (PieceDirections.isSlider(piece)) {
                int[] dirs = PieceDirections.stepsFor(piece);
                int d;
                // Each direction table ends with 0, which stops this loop.
                for (int dIndex = 0; (d = dirs[dIndex]) != 0; dIndex++) {
                    int to = sq + d;
                    int tgt;

                    // The ray continues while squares are empty. The first occupied square stops
                    // it and becomes a capture only if it holds an enemy piece.
                    while ((tgt = pos.board[to]) == 12) {
                        outMoves.addMove(sq, to);
                        to += d;
                    }
                    if (PieceDirections.pieceColor(tgt) == enemy) {
                        outMoves.addMove(sq, to);
                    }
                }
            } else {
                int[] dirs = PieceDirections.stepsFor(piece);
                int d;
                for (int dIndex = 0; (d = dirs[dIndex]) != 0; dIndex++) {
                    int to = sq + d;
                    int tgt = pos.board[to];

                    // A leaper may move to an empty square or capture an enemy piece, taking one
                    // step per direction.
                    if (tgt == 12 || PieceDirections.pieceColor(tgt) == enemy) {
                        outMoves.addMove(sq, to);
                    }
                }
            }
        }

        if (side == 0) {
            // White kingside castling needs right bit 1, empty squares 73 and 74, and the king's
            // square 72 and the crossed square 73 not attacked. The landing square 74 is not
            // tested here.
            if ((pos.castlingRights & 1) != 0 &&
                    pos.board[73] == 12 &&
                    pos.board[74] == 12 &&
                    !Attacks.isAttacked(pos, 72, enemy) &&
                    !Attacks.isAttacked(pos, 73, enemy)) {
                outMoves.addMove(72, 74);
            }

            // Queenside castling also needs 69 empty, but only 72 and 71 are checked for attacks,
            // because the king does not cross 69.
            if ((pos.castlingRights & 2) != 0 &&
                    pos.board[71] == 12 &&
                    pos.board[70] == 12 &&
                    pos.board[69] == 12 &&
                    !Attacks.isAttacked(pos, 72, enemy) &&
                    !Attacks.isAttacked(pos, 71, enemy)) {
                outMoves.addMove(72, 70);
            }
        } else {
            if ((pos.castlingRights & 4) != 0 &&
                    pos.board[185] == 12 &&
                    pos.board[186] == 12 &&
                    !Attacks.isAttacked(pos, 184, enemy) &&
                    !Attacks.isAttacked(pos, 185, enemy)) {
                outMoves.addMove(184, 186);
            }

            if ((pos.castlingRights & 8) != 0 &&
                    pos.board[183] == 12 &&
                    pos.board[182] == 12 &&
                    pos.board[181] == 12 &&
                    !Attacks.isAttacked(pos, 184, enemy) &&
                    !Attacks.isAttacked(pos, 183, enemy)) {
                outMoves.addMove(184, 182);
            }
        }
        // terminate closes the list after the last move so that readers know where it ends.
        outMoves.terminate();
    }
}
