package unnamed;

public final class MateScore {


	public static boolean isMateScore(int score) {
		return score < -9000 || score > 9000;
	}
	
	public static int mateDistance(int score) {
		return -10000 + score;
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
	
	public static int matePlyOffset(int bestScore) {
		int offset = 0;
		
		if (bestScore < -9000)
			offset = (-10000 - bestScore) / 2;
		else if (bestScore > 9000)
			offset = ( 10000 - bestScore + 1) / 2;		
		
		return offset;
	}
}
