/*
 * Runs an iterative-deepening negamax alpha-beta search on a shared position and reports progress
 * to the Engine listener. iterativeDeepening clears killers and history, ages the table and seeds
 * the root move list with the table's move. It then searches depth 1, 2 and onward until the
 * listener stops it. Every run ends in SearchAbort, whose handler reports timing, the best move
 * and the ponder move from the stored principal variation. negamax adds check extension,
 * mate-distance pruning, table cutoffs, null-move and futility pruning, quiescence at depth 0 and
 * below, and null-window re-searches at PV nodes. Nodes reuse per-ply line, undo and selector
 * objects from the LetterSlots stack.
 */
package unnamed;

public final class Search
{
	private Position2 position;
	private Engine listener;
	private MoveGenerator3 moveSorter;
	private PrincipalVariation pv;

	public int currentDepth;
	public long nodesVisited;

	private int selDepth;
	private Stopwatch timer;
	private TranspositionTable table;
	private KillerTable killer;
	private HistoryTable history;

	private LetterSlots stack;
		
	/**
	 * shouldStopSearch is asked only when the node count is a multiple of this; shouldStopNow is
	 * asked at every node.
	 */
	public static int CHECK_INTERVAL = 10;
	
	public Search(Position2 position, Engine listener)
	{
		this.position = position;
		this.listener = listener;
		
		moveSorter = new MoveGenerator3();
		
		pv = new PrincipalVariation();

		timer = new Stopwatch();
		table = new TranspositionTable();
		killer = new KillerTable();
		history = new HistoryTable();
		stack = new LetterSlots();

		reset();
	}

	private void reset()
	{
		pv.clear();
		
		nodesVisited = 0;
		selDepth = 0;

		timer.reset();
	}

	public final void clearTable()
	{
		table.clear();
	}

	public final long elapsedTime()
	{
		return timer.elapsedMillis();
	}

	public final void iterativeDeepening()
	{
		reset();
		
		table.nextAge();

		killer.clear();
		history.clear();

		long key = position.getHashKey();
		int entry = table.probe(key);

		short ttMove = table.moves[entry];
		
		moveSorter.setPosition(position, ttMove);
		
		timer.start();
		
		try
		{
			currentDepth = 1;

			// shouldStopIterating is checked only between depths; the throw below sends a normal
			// finish down the same reporting path as an abort inside negamax.
			while (!listener.shouldStopIterating())
			{
				listener.reportDepthStart(currentDepth);

				moveSorter.rewind();

				rootSearch(currentDepth);

				// Writing the PV back into the table gives the next, deeper iteration those moves
				// as table moves.
				storePvInTable(currentDepth, 0, pv);

				// Re-sorts the root moves by the scores set at ply 0 during this iteration.
				moveSorter.sortMoves();
				
				listener.reportDepthStats(currentDepth, selDepth, elapsedTime(), nodesVisited);

				currentDepth++;
			}

			throw SearchAbort.INSTANCE;
		}
		catch (SearchAbort stopped)
		{
			timer.stop();
			
			long elapsed = elapsedTime();
			long nodes = nodesVisited;
			long nps = 0;
			
			// nps stays 0 below 100 ms, which also avoids dividing by zero; 50000 nodes in 250 ms
			// give 200000.
			if (elapsed >= 100)
				nps = nodes * 1000 / elapsed;
			
			listener.reportTimeStats(elapsed, nodes, nps);

			int best = 0;
			int ponderMove = 0;

			if (pv.size >= 1)
					best = pv.getMove(0);

			if (pv.size >= 2)
					ponderMove = pv.getMove(1);

			listener.reportBestMove(best, ponderMove);
		}
	}

	private void rootSearch(int depth) throws SearchAbort
	{
		negamax(depth, 0, -10000, 10000, new PrincipalVariation());
	}

	/**
	 * Replays the PV from ply onward and saves each move with depth 0 and bound 0 under its
	 * position's key, deepest first. The end of the line or a null move stops it. depth is
	 * extended on check as in negamax but is never stored.
	 */
	private void storePvInTable(int depth, int ply, PrincipalVariation pv)
	{
		if (ply >= pv.size)
				return;

		int move = pv.getMove(ply);

		if (move == PieceIndex.nullMove)
				return;

		boolean inCheck = position.isInCheck();

		if (inCheck)
				depth++;

		Bounds undo = new Bounds();

		position.makeMove(move, undo);

		storePvInTable(depth - 1, ply + 1, pv);

		position.unmakeMove(move, undo);

		// The key is taken after unmaking, so each move is stored for the position it is played
		// from.
		long key = position.getHashKey();

		table.save(key, 0, 0, 0, move);
	}

	/**
	 * Returns a fail-soft score for the side to move, fills pline with the best line, and throws
	 * SearchAbort to unwind the whole search.
	 */
	private int negamax(int depth, int ply, int alpha, int beta, PrincipalVariation pline) throws SearchAbort
	{
		if (listener.shouldStopNow())
				throw SearchAbort.INSTANCE;

		// The count is tested before the increment, so the first node of every search asks.
		if (nodesVisited % CHECK_INTERVAL == 0)
			if (listener.shouldStopSearch())
				throw SearchAbort.INSTANCE;

		nodesVisited++;

		if (ply > selDepth)
				selDepth = ply;

		int bestscore = -10001;
		int bestmove = 0;

		int oldAlpha = alpha;

		int score;

		pline.clear();

		int nullReduction = 3;

		boolean inCheck = position.isInCheck();

		if (inCheck)
				depth++;

		// A node is PV at the root, or at depth 1 or more with a window wider than one point. Only
		// zero-window nodes use table cutoffs and null-move or futility pruning.
		boolean isPv = (ply == 0 || depth >= 1 && beta != alpha + 1);
		boolean isZw = !isPv;

		if (ply > 0 && position.isDrawByRule())
				return 0;

		// mateDistance(ply) is the score for being mated at ply. Alpha is raised to being mated
		// two plies on, and beta lowered to mating one ply on. If the window closes, the node
		// returns at once.
		int mdp = MateScore.mateDistance(ply + 2);

		if (mdp > alpha && inCheck && !LegalityChecker.hasLegalMove(position))
				return MateScore.mateDistance(ply);
		
		if (mdp > alpha)
		{
			alpha = mdp;

			if (mdp >= beta)
					return mdp;
		}

		mdp = -MateScore.mateDistance(ply + 1);

		if (mdp < beta)
		{
			beta = mdp;

			if (mdp <= alpha)
					return mdp;
		}

		int evaluated = -10001;
		short ttMove = 0;

		long key = position.getHashKey();

		if (depth >= 1)
		{
			int entry = table.probe(key);

			// Bound 3 is exact, 2 is a lower bound that cuts at or above beta, and 1 is an upper
			// bound that cuts at or below alpha; mate scores are rebased to this ply.
			if (isZw && table.depths[entry] >= depth)
			{
				score = MateScore.adjustMateScore(table.scores[entry], ply);

				if (table.bounds[entry] == 3 ||
					table.bounds[entry] == 2 && score >= beta ||
					table.bounds[entry] == 1 && score <= alpha)
						return score;
			}

			ttMove = table.moves[entry];
		}

		// Stand pat: in quiescence, without check, the static evaluation is a lower bound, because
		// the side may decline every capture.
		if (depth <= 0 && !inCheck)
		{
			evaluated = Evaluator.evaluate(position);

			if (evaluated > -10001)
			{
				bestscore = evaluated;
			
				if (evaluated > alpha)
				{
					alpha = evaluated;

					if (evaluated >= beta)
							return evaluated;
				}
			}
		}

		// At ply 25 or deeper, returns the static evaluation before any per-ply slot is touched.
		if (ply >= 25)
				return Evaluator.evaluate(position);
		
		PrincipalVariation line = stack.slots[ply].pv;
		Bounds undo = stack.slots[ply].undo;
		IntSetting moves = null;

		// Null Move
		if (isZw && depth >= 2 && !inCheck && !MateScore.isMateScore(beta))
		{
			// Example: depth 6 gives r = 6 - 3 - 1 = 2, and depth 3 gives 0, which goes straight
			// into quiescence. If beta holds after a null move, the node is stored as a lower
			// bound with no move.
			int r = depth - nullReduction - 1;

			if (r < 0)
					r = 0;
			
			position.makeNullMove(undo);
			
			score = -negamax(r, ply + 1, -beta, -beta + 1, line);

			position.unmakeNullMove(undo);

			if (score >= beta)
			{
				table.save(key, depth, MateScore.unadjustMateScore(score, ply), 2, 0);

				return score;
			}
		}

		// The root keeps the persistent moveSorter so its order and scores carry across
		// iterations.
		if (ply == 0)
		{
			moves = moveSorter;
		}
		else
		{
			MoveSelector selector = stack.slots[ply].selector;

			selector.init(position, ply, ttMove, killer, history);

			// Exactly depth 0 adds checks; below 0, only captures are tried, so checks appear only
			// at the first quiescence ply.
			if (depth == 0 && !inCheck)
			{
				selector.startCapturesAndChecks(); // Quiesce
			}
			else if (depth <= 0 && !inCheck)
			{
				selector.startCaptures();
			}
			else
			{
				selector.startAllMoves();
			}

			moves = selector;
		}

		int move;

		// Quiet, non-checking moves at depth 2 or 1 of zero-window nodes are skipped when the
		// evaluation plus 300 or 100 can't beat alpha. Example: eval 20, alpha 150 and depth 1
		// give 120, so the move is skipped. Each skip raises bestscore to its estimate, which also
		// keeps the node out of the no-move fallback.
		int margin1 = 300;
		int margin2 = 100;
		int margin3 = 50;

		while ((move = moves.nextMove()) != 0)
		{
			if (isZw && depth == 2 && !inCheck &&
				!PieceIndex.isTactical(move, position) && !PieceIndex.givesCheck(move, position))
			{
				if (evaluated == -10001)
						evaluated = Evaluator.evaluate(position);

				score = evaluated + margin1;
				
				if (score <= alpha)
				{
					if (score > bestscore)
					{
						bestscore = score;
						pline.clear();
					}

					continue;
				}
			}

			if (isZw && depth == 1 && !inCheck &&
				!PieceIndex.isTactical(move, position) && !PieceIndex.givesCheck(move, position))
			{
				if (evaluated == -10001)
						evaluated = Evaluator.evaluate(position);

				score = evaluated + margin2;

				if (score <= alpha)
				{
					if (score > bestscore)
					{
						bestscore = score;
						pline.clear();
					}

					continue;
				}
			}

			if (depth <= 0 && !inCheck)
			{
				// In quiescence the margin adds the material won. Example: eval -40 capturing a
				// 325 piece gives 335, which must exceed alpha unless the move checks.
				score = evaluated + margin3;

				if (PieceIndex.isCapture(move, position))
						score += GamePhase.pieceValue(PieceIndex.capturedPiece(move, position));

				if (PieceIndex.isPromotion(move))
						score += GamePhase.pieceValue(PieceIndex.promotionPiece(move) << 1) - 100;
				
				if (score <= alpha && !PieceIndex.givesCheck(move, position))
				{
					if (score > bestscore)
					{
						bestscore = score;
						pline.clear();
					}

					continue;
				}
			}

			// Captures that lose material by exchange aren't searched in quiescence.
			if (depth <= 0 && !inCheck && PruneCheck.isBadCapture(move, position))
					continue;
			
			position.makeMove(move, undo);
			
			// Moves are pseudo-legal; an illegal move is undone and skipped without touching
			// bestscore.
			if (!position.isLastMoveLegal())
			{
				position.unmakeMove(move, undo);
				
				continue;
			}

			// After bestscore is set at a PV node, later moves are tried on a null window first
			// and re-searched with the full window only if they beat alpha.
			if (depth >= 1 && beta != alpha + 1 && bestscore != -10001)
			{
				score = -negamax(depth - 1, ply + 1, -alpha - 1, -alpha, line);

				if (score > alpha)
					score = -negamax(depth - 1, ply + 1, -beta, -alpha, line);
			}
			else
			{
				score = -negamax(depth - 1, ply + 1, -beta, -alpha, line);
			}

			position.unmakeMove(move, undo);
			
			// Root scores are stored clamped to the window, so the next sort sees beta for
			// fail-highs and the starting alpha for fail-lows.
			if (ply == 0)
			{
				if (score >= beta)
						moves.setScore(beta);
				else if (score <= alpha)
						moves.setScore(oldAlpha);
				else
						moves.setScore(score);
			}

			if (score > bestscore)
			{
				bestscore = score;

				// Builds this node's line from the child's line in the ply slot.
				pline.prependMove(move, line);

				if (ply == 0)
				{
					this.pv.copyFrom(pline);
					
					listener.reportScore(depth, selDepth, score, elapsedTime(), nodesVisited, pline);
				}

				if (score > alpha)
				{
					alpha = score;
					bestmove = move;

					if (score >= beta)
					{
						// Quiet moves that cause a cutoff update killers and history for move
						// ordering.
						if (depth >= 1 && !PieceIndex.isTactical(move, position))
						{
							killer.push(move, ply);
							history.increment(move, position);
						}

						if (depth >= 1)
								table.save(key, depth, MateScore.unadjustMateScore(score, ply), 2, move);

						return score;
					}
				}
			}
		}

		if (bestscore == -10001)
		{
			// No legal move: mate when in check, otherwise a draw
			bestscore = inCheck ? MateScore.mateDistance(ply) : 0;
		}

		// Quiescence nodes are never stored.
		if (depth >= 1)
		{
			if (bestscore >= beta)
					table.save(key, depth, MateScore.unadjustMateScore(bestscore, ply), 2, bestmove);
			else if (bestscore <= oldAlpha)
					table.save(key, depth, MateScore.unadjustMateScore(bestscore, ply), 1, 0);
			else
					table.save(key, depth, MateScore.unadjustMateScore(bestscore, ply), 3, bestmove);
		}

		return bestscore;
	}
}
