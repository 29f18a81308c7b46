/*
 * Computes a game phase from 0 to 24 by summing per-piece weights over both piece lists, and
 * blends middlegame and endgame values by it; PIECE_VALUES gives material with a pawn at 100.
 */
package unnamed;

public final class GamePhase
{
	private static final int[] PHASE_WEIGHTS = { 0, 0, 1, 1, 1, 1, 2, 2, 4, 4, 0, 0 };
	private static final int[] PIECE_VALUES = { 100, 100, 325, 325, 325, 325, 500, 500, 950, 950, 10000, 10000 };
	
	public static int computePhase(Position2 position)
	{
		int phase = 0;

		for (int color = 0; color < 2; color++)
		{
			int i = 0;
			int sq;
			
			// Each piece list ends at a 0 entry.
			while ((sq = position.pieceList[color][i++]) != 0)
				phase += phaseWeight(position.board[sq]);
		}

		if (phase >= 24)
			phase = 24;

		return phase;
	}

	public static int interpolate(int middlegame, int endgame, int phase)
	{
		// Example: middlegame 40, endgame 10 and phase 12 give 10 + 30 * 12 / 24 = 25.
		return endgame + ((middlegame - endgame) * phase / 24);
	}

	private static int phaseWeight(int piece)
	{
		return PHASE_WEIGHTS[piece];
	}
	
	public static int pieceValue(int piece)
	{
		return PIECE_VALUES[piece];
	}
}
