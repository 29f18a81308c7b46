/*
 * Builds algebraic notation for one move from the position before the move is played. Other
 * generated moves of the same piece code that reach the same square decide how the source square
 * is disambiguated. The notation is then assembled from castling, piece letter, capture and
 * target. Finally the move is played on the position to test for check or mate and taken back,
 * leaving the position as it was; the lock keeps code that synchronizes on the same position from
 * seeing the temporary move.
 */
package unnamed;

public final class MoveFormatter {

  /**
   * Format move using algebraic notation.
   * This operation requires generation of moves.
   *
   * The move is made on the position and taken back again.
   * @param position position before making move, so that we can make move on it to check possible check/checkmate.
   * @param move move which notation should be constructed.
   * @return move notation.
   */
  public static String formatMove(Position position, Move move) {
    if (position == null || move == null) {
      return "";
    }

    synchronized (position) {

      char piece = move.piece;
      int fr = move.from;
      // Squares run 0..63 with row = index / 8 and column = index & 7, so square 12 is row 1,
      // column 4.
      int frR = fr / 8;
      int frC = fr & 7;
      int to = move.to;
      boolean promotion = move.isPromotion();
      boolean capture = move.isCapture();
      
      // Generate moves and check if there are other pieces of the same kind which can also move to the target square.
      MoveList mvs;
      mvs = MoveGenerator2.generateMoves(position);
      int moveCount = mvs.size();
      
      boolean someMoveHasSameColumn = false;
      boolean someMoveHasSameRow = false;
      boolean pieceTypeMovesAlso = false;

      for (int i = 0; i < moveCount; i++) { // loop through moves.
        Move m = (Move) mvs.elementAt(i);
        if (m.to == to && m.piece == piece && m.from != fr) { // found another move with the same type and target square
          pieceTypeMovesAlso = true; // flag it and set interesting attributes of the other move.
          int rM = m.from / 8;
          int cM = m.from & 7;
          if (rM == frR) {
            someMoveHasSameRow = true;
          }
          if (cM == frC) {
            someMoveHasSameColumn = true;
          }
        }
      }

      boolean isCastles = false;
      
      StringBuffer notation = new StringBuffer(10);
      // Castling is recognised only by piece code and squares: code 1 moving from 4 to 6 or 2, or
      // code 7 moving from 60 to 62 or 58.
      if (piece == 1 && fr == 4 && to == 6) {
        notation.append("O-O");
        isCastles = true;
      } else if (piece == 1 && fr == 4 && to == 2) {
        notation.append("O-O-O");
        isCastles = true;
      } else if (piece == 7 && fr == 60 && to == 62) {
        notation.append("O-O");
        isCastles = true;
      } else if (piece == 7 && fr == 60 && to == 58) {
        notation.append("O-O-O");
        isCastles = true;
      }
      
      if (!isCastles) { // castles have no normal notation

        notation.append(Strings.pieceLetters[piece]);
        // Example: two moves of the same code to one square, from 1 and from 6, differ in column,
        // so the first character of names[1] is added. The second character is used only when the
        // columns match, and the full square only when both row and column clash. Codes 6 and 12
        // are never disambiguated this way.
        if (pieceTypeMovesAlso && piece != 6 && piece != 12) {
          if (!someMoveHasSameColumn) {
            notation.append(SquareNames.names[fr].charAt(0));
          } else if (!someMoveHasSameRow) {
            notation.append(SquareNames.names[fr].charAt(1));
          } else {
            notation.append(SquareNames.names[fr]);
          }
        }
        if (capture) {
          // Codes 6 and 12 have the first character of their source square's name written before
          // the x instead.
          if (piece == 6 || piece == 12) {
            notation.append(SquareNames.names[fr].charAt(0));
          }
          notation.append("x");
        }
        notation.append(SquareNames.names[to]);
      }
      if (promotion) {
        notation.append("(");
        // The letter in parentheses is taken from move.promotion.
        notation.append(Strings.pieceLetters[move.promotion]);
        notation.append(")");
      }
      // # is written only when the side to move is in check and has no moves; check alone gives +.
      position.makeMove(move);
      if (position.isKingInCheck()) {
        if (position.hasNoMoves()) {
          notation.append("#");
        } else {
          notation.append("+");
        }
      }
      position.takeBack();
      
      return notation.toString();
    }
  }
}
