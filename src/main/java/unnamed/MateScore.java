/*
 * Treats scores beyond ±9000 as mate scores lying near ±10000 and offset by ply. The two adjust
 * methods shift such a score ply points toward or away from zero, and they undo each other as long
 * as the shifted value stays beyond ±9000. Scores inside ±9000 pass through unchanged.
 */
package unnamed;

public final class MateScore {


	public static boolean isMateScore(int score) {
		return score < -9000 || score > 9000;
	}
	
	public static int mateDistance(int ply) {
		return -10000 + ply;
	}
	
	public static int unadjustMateScore(int val, int ply) {
		if (val < -9000)
			val -= ply;
		
		else if (val > 9000)
			val += ply;
		
		return val;
	}
	
	public static int adjustMateScore(int val, int ply) {
		if (val < -9000)
			val += ply;
		
		else if (val > 9000)
			val -= ply;
		
		return val;
	}
	
	public static int mateInMoves(int score) {
		int moves = 0;
		
		// A winning score rounds up: 9997 gives (3 + 1) / 2 = 2. A losing score gives a negative
		// count: -9996 gives -4 / 2 = -2.
		if (score < -9000)
			moves = (-10000 - score) / 2;
		else if (score > 9000)
			moves = ( 10000 - score + 1) / 2;		
		
		return moves;
	}
}
