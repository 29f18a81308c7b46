/*
 * Holds one move: its squares, plus the moving, captured and promotion pieces as chars, where 0
 * means none. undoState and searched are mutable, unlike the rest.
 */
package unnamed;

public final class Move
{
	public final int from;
	public final int to;

	public final char piece;
	public final char captured;
	public final char promotion;
	public final boolean enPassant;

	public int undoState;
	public boolean searched;

	public String comment = null;
	
	public Move(int from, int to, char piece, char captured, boolean enPassant, char promotion)
	{
		this.from = from;
		this.to = to;

		this.piece = piece;
		this.captured = captured;
		this.enPassant = enPassant;
		this.promotion = promotion;

		this.searched = false;
	}

	public final boolean isCapture()
	{
		return captured != 0;
	}

	public final boolean isPromotion()
	{
		return promotion != 0;
	}
	
	/**
	 * The moving and captured pieces are ignored, so moves from different positions can match.
	 */
	public final boolean sameMove(Move move)
	{
		return (move.from == from && move.to == to && move.promotion == promotion);
	}
}
