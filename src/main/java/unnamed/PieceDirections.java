/*
 * Defines piece codes, promotion letters and step offsets for a board 16 squares wide, so one rank
 * up is +16. A code packs a piece index and a color as index<<1|color: pieceCode gives uppercase
 * letters even codes (color 0) and lowercase letters odd codes (color 1). pieceIndex and
 * pieceColor split a code back into its parts. stepsFor and pawnStep supply the offsets that
 * isPassedPawn and move walks step through.
 */
package unnamed;

/**
 * Piece codes and step tables for a 16-wide board.
 */
public final class PieceDirections {
    /**
     * Every step table ends with a 0 sentinel. Each knight offset combines two ranks and one file,
     * or one rank and two files; for example -33 = -2*16 - 1.
     */
    public static final int[] knightSteps = new int[]{-33, -31, -18, -14, 14, 18, 31, 33, 0};
    public static final int[] diagonalSteps = new int[]{-17, -15, 15, 17, 0};
    public static final int[] orthogonalSteps = new int[]{-16, -1, 1, 16, 0};
    public static final int[] queenSteps = new int[]{-17, -16, -15, -1, 1, 15, 16, 17, 0};
    public static final int[] kingSteps = new int[]{-17, -16, -15, -1, 1, 15, 16, 17, 0};
    private static final int[][] stepsByPiece;
    private static final int[] pawnSteps;
    
    public static int makePiece(int pieceIndex, int color) {
        // For example, index 1 with color 1 gives 3, the code pieceCode returns for 'n'.
        return pieceIndex << 1 | color;
    }
    
    public static int pieceIndex(int pc) {
        return pc >> 1;
    }
    
    public static int pieceColor(int pc) {
    	// Codes 12 and above carry no color, so they give -1.
    	if (pc >= 12) return -1;
        return pc & 1;
    }
    
    /**
     * Maps promotion piece characters (either case) into internal promotion codes.
     *
     * @param ch promotion piece char (b, n, q, r)
     * @return internal promotion code used in move encoding
     */
    public static int promotionCode(final char ch) {
        // Codes 1 to 4 match promotionChar; any other letter gives -1.
        switch (Character.toLowerCase(ch)) {
            case 'b':
                return 2;
            case 'n':
                return 1;
            case 'q':
                return 4;
            case 'r':
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Converts internal promotion code to lowercase promotion letter for UCI output.
     *
     * @param promoPiece promotion code from PieceIndex
     * @return promotion piece char (n, b, r, q) or '?'
     */
    public static char promotionChar(final int promoPiece) {
        switch (promoPiece) {
            case 1:
                return 'n';
            case 2:
                return 'b';
            case 3:
                return 'r';
            case 4:
                return 'q';
            default:
                return '?';
        }
    }

    public static int pieceCode(final char ch) {
        switch (ch) {
            case 'P':
                return 0;
            case 'N':
                return 2;
            case 'B':
                return 4;
            case 'R':
                return 6;
            case 'Q':
                return 8;
            case 'K':
                return 10;
            case 'p':
                return 1;
            case 'n':
                return 3;
            case 'b':
                return 5;
            case 'r':
                return 7;
            case 'q':
                return 9;
            case 'k':
                return 11;
            default:
                return -1;
        }
    }

    public static boolean isPawn(int pc) {
        // These range tests take the raw code, so each accepts both colors of a pair; this one
        // accepts codes 0 and 1.
        if (pc >= 0 &&
        		pc < 2) {
        	return true;
        }
        return false;
    }
    
    public static boolean isSlider(int pc) {
        if (pc >= 4 &&
        		pc < 10) {
        	return true;
        }
        return false;
    }

    public static boolean isBishop(int pc) {
        if (pc >= 4 && pc < 6) {
        	return true;
        }
        return false;
    }

    public static boolean isRook(int pc) {
        if (pc >= 6 && pc < 8) {
        	return true;
        }
        return false;
    }

    public static boolean isKing(int pc) {
        if (pc >= 10 && pc < 12) {
        	return true;
        }
        return false;
    }
    
    public static int[] stepsFor(int pc) {
        // Pawn codes 0 and 1 give null here; pawns use pawnStep instead.
        return stepsByPiece[pc];
    }
    public static int pawnStep(int color) {
        return pawnSteps[color];
    }
    
    /**
     * Walks forward from the pawn on src until square code 13 and checks that no piece with
     * code 0 or 1 stands on the path and no piece of the opposite pawn code stands beside it.
     *
     * @param b position containing the board state
     * @param src square of the pawn
     * @return true if the path is clear
     */
    public static boolean isPassedPawn(Position2 b, int src) {
    	int pawn = b.board[src];
    	// XOR with 1 flips only the color bit, giving the pawn code of the other color.
    	int enemy = pawn ^ 1;
    	// Passing the pawn code as a color works because pawn codes 0 and 1 equal their colors:
    	// code 0 steps +16 and code 1 steps -16.
    	int step = pawnStep(pawn);
    	int ix = src + step;
    	// The loop depends on a square holding code 13 lying ahead in the pawn's direction.
    	while (b.board[ix] != 13)  {
    		if (isPawn(b.board[ix]))
    			return false;
            // Both neighbouring files of each square ahead are checked for a pawn of the other
            // color.
            if (b.board[ix - 1] == enemy)
            	return false;

            if (b.board[ix + 1] == enemy)
            	return false;
    		ix += step;
    	}
		return true;
    }

    static {
        // The table is indexed by piece code, so both colors of a piece share one offset table.
        stepsByPiece = new int[][]{ null, null, PieceDirections.knightSteps, PieceDirections.knightSteps, PieceDirections.diagonalSteps, PieceDirections.diagonalSteps, PieceDirections.orthogonalSteps, PieceDirections.orthogonalSteps, PieceDirections.queenSteps, PieceDirections.queenSteps, PieceDirections.kingSteps, PieceDirections.kingSteps };
        pawnSteps = new int[]{ 16, -16 };
    }
}
