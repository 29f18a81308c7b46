package unnamed;

public final class Move
{
	public final int from;
	public final int to;

	public final char piece;
	public final char promotion;
	public final char captured;
	public final boolean castling;

	public int score;
	public boolean searched;

	public String comment = null;
	
	public Move(int from, int to, char piece, char promotion, boolean castling, char captured)
	{
		this.from = from;
		this.to = to;

		this.piece = piece;
		this.promotion = promotion;
		this.castling = castling;
		this.captured = captured;

		this.searched = false;
	}

	public final boolean isPromotion()
	{
		return promotion != 0;
	}

	public final boolean isCapture()
	{
		return captured != 0;
	}
	
	public final boolean sameMove(Move move)
	{
		return (move.from == from && move.to == to && move.captured == captured);
	}
}
