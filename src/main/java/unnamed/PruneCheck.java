/*
 * Decides by static exchange whether a move loses material. isBadCapture accepts any capture of a
 * piece worth at least the mover. Otherwise, exchangeScore loads the attackers of the target
 * square into a static MoveList3 and removes the mover, and evaluateExchange alternates
 * recaptures. A side stops whenever going on would lose. All calls share that one list, so they
 * must not run at the same time.
 */
package unnamed;

public final class PruneCheck
{
	private static final MoveList3 ATTACKERS = new MoveList3();

	public static boolean isBadCapture(int move, Position2 position)
	{
		if (PieceIndex.isCapture(move, position))
		{
			int attackerValue = GamePhase.pieceValue(PieceIndex.movingPiece(move, position));
			int victimValue = GamePhase.pieceValue(PieceIndex.capturedPiece(move, position));
			
			if (victimValue >= attackerValue)
					return false;
		}

		int swapScore = exchangeScore(position, move);

		if (swapScore < 0)
				return true;

		return false;
	}

	private static int exchangeScore(Position2 position, int move)
	{
		int turn = position.sideToMove;

		int from = PieceIndex.fromSquare(move);
		
		ATTACKERS.setPosition(position, PieceIndex.toSquare(move));

		ATTACKERS.remove(turn, from);
		
		int gainedScore = 0;
		// The mover's own value is what the opponent wins by recapturing on the target square.
		int capturedScore = ATTACKERS.scoreOf(from);

		if (PieceIndex.isCapture(move, position))
				gainedScore += GamePhase.pieceValue(PieceIndex.capturedPiece(move, position));

		if (PieceIndex.isPromotion(move))
		{
			// The promotion piece code is doubled before the value lookup; a looked-up 950 adds
			// 850, the piece value less a pawn.
			int promotionGain = GamePhase.pieceValue(PieceIndex.promotionPiece(move) << 1) - 100;
			
			gainedScore += promotionGain;
			capturedScore += promotionGain;
		}		
		
		// Example: a knight (325) takes a pawn (100) defended by a pawn. The reply scores 325
		// minus the knight side's best follow-up, which is 0 with no other attacker, so the result
		// is 100 - 325 = -225 and the capture is bad.
		int replyGain = evaluateExchange(ATTACKERS, BoardMath.opposite(turn), capturedScore);

		return gainedScore - replyGain;
	}

	private static int evaluateExchange(MoveList3 stack, int turn, int capturedScore)
	{
		int attacker;

		if ((attacker = stack.pop(turn)) == 0)
			return 0;
		
		if (capturedScore == 10000)
		{
			// Capturing the king ends the exchange.
			return capturedScore;
		}

		int attackerValue = stack.scoreOf(attacker);
		
		// A capturing pawn on the back rank is counted as promoted.
		if (attackerValue == 100 && Square88.isBackRank(stack.target))
		{
			int promotionScore = 850;
			
			capturedScore += promotionScore;
			attackerValue += promotionScore;
		}

		int score = capturedScore - evaluateExchange(stack, BoardMath.opposite(turn), attackerValue);
		
		// A side may stop the exchange rather than recapture at a loss.
		if (score < 0)
				score = 0;

		return score;
	}
}
