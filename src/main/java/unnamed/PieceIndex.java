/*
 * Packs a move into one int: the destination in bits 0-5 and the origin in bits 6-11, both as 0-63
 * indexes from Square88, with a promotion code from bit 12 up. parse and toText convert UCI
 * coordinate text to and from this form. The other helpers read a move against a Position2 board
 * to find the moving piece, the taken piece, en passant and related tests.
 */
package unnamed;

public final class PieceIndex {
    /**
     * toText prints this value as 0000.
     */
    public static final int nullMove = PieceIndex.encode(68, 87);
    
    public static int encode(int fromSq88, int toSq88) {
    	// Squares pass through Square88.toIndex64 so that each fits in six bits.
    	return Square88.toIndex64(fromSq88) << 6 | Square88.toIndex64(toSq88);
    }
    
    public static int encodeWithPromotion(int fromSq88, int toSq88, int promotePiece) {
        // For example, a queen promotion (code 4) adds 4 << 12 = 16384 to the plain encoding.
        return promotePiece << 12 | Square88.toIndex64(fromSq88) << 6 | Square88.toIndex64(toSq88);
    }
    
    public static int fromSquare(int move) {
        return Square88.fromIndex64(move >> 6 & 63);
    }
    
    public static int toSquare(int move) {
        return Square88.fromIndex64(move & 63);
    }
    
    /**
     * Extracts promotion piece from encoded promotion move.
     *
     * @param move encoded move
     * @return promotion piece ID
     */
    public static int promotionPiece(int move) {
        // Gives 0 for moves without a promotion, since those bits stay clear.
        return move >> 12;
    }

    /**
     * Returns false when the target square is empty (code 12) and the move is not en passant.
     *
     * @param move encoded move
     * @param b position containing the board state
     * @return true if the move takes a piece
     */
    public static boolean isCapture(int move, Position2 b) {
    	int dest = PieceIndex.toSquare(move);
    	// Code 12 on the target means empty. En passant lands on an empty square yet still takes a
    	// piece, so it is tested separately.
    	if (b.board[dest] == 12 && !PieceIndex.isEnPassant(move, b))
                return false;
    	return true;
    }

    public static boolean isEnPassant(int move, Position2 b) {
    	// Piece index 0 is the pawn of either color, and only a pawn moving onto enPassantSquare
    	// qualifies.
    	if (PieceDirections.pieceIndex(PieceIndex.movingPiece(move, b)) == 0 &&
                PieceIndex.toSquare(move) == b.enPassantSquare)
    		return true;
    	return false;
    }

    public static boolean isPromotion(int move) {
    	if ((move >> 12) != 0) {
    		return true;
    	}
		return false;
    }
    
    /**
     * Returns true when isCapture holds or the move is a promotion.
     *
     * @param move encoded move
     * @param b position containing the board state
     * @return true if the move takes a piece or promotes
     */
    public static boolean isTactical(int move, Position2 b) {
    	if (!isCapture(move, b) && !isPromotion(move)) {
    		return false;
    	}
    	return true;
    }
    
    public static boolean givesCheck(int move, Position2 b) {
    	int dest = toSquare(move);
    	int enemyKing = b.getKingSquare(BoardMath.opposite(b.sideToMove));
    	return Attacks.canReach(b, b.board[fromSquare(move)], dest, enemyKing);
    }

    public static int movingPiece(int move, Position2 b) {
    	return b.board[fromSquare(move)];
    }
    
    public static int capturedPiece(int move, Position2 b) {
    	if (isEnPassant(move, b)) {
                // The taken pawn belongs to the side not to move and is not on the target square,
                // so its code is built rather than read.
                return PieceDirections.makePiece(0, BoardMath.opposite(b.sideToMove));
            }
        return b.board[PieceIndex.toSquare(move)];
    }

    /**
     * Encode a UCI coordinate move text into the internal move format, plus promotion selection.
     *
     * This is the reverse of toText(move).
     * @param moveText e.g. "e2e4", "e7e8q", "e7e8R".
     * @return encoded fromSquare/toSquare (+ optional promotion).
     */
    public static int parse(final String moveText) {
        final int from = Square88.parseSquare(moveText.substring(0, 2));
        final int to = Square88.parseSquare(moveText.substring(2, 4));
        // Four characters mean no promotion. A fifth goes through promotionCode, so 'Q' and 'q'
        // both give 4.
        if (moveText.length() == 4) {
            return PieceIndex.encode(from, to);
        }
        return PieceIndex.encodeWithPromotion(from, to,
                PieceDirections.promotionCode(moveText.charAt(4)));
    }

    public static String toText(int move) {
    	if (move == nullMove) return "0000";
        String moveText = "";
        		
        moveText = moveText + Square88.formatSquare(fromSquare(move)) + Square88.formatSquare(toSquare(move));
        if (isPromotion(move)) {
            moveText += PieceDirections.promotionChar(promotionPiece(move));
        }
        return moveText;
    }
}
