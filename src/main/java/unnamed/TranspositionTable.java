/*
 * Keeps search results in parallel arrays. Each key maps to a bucket of four consecutive slots
 * chosen by its low bits, and its high bits identify the entry. save reuses a matching slot,
 * keeping the deeper of the old and new results and the old move when the new move is 0. Otherwise
 * save overwrites the bucket slot with the lowest priority: its depth, plus 256 if written in the
 * current age. probe returns the matching slot, or index 1027 on a miss.
 */
package unnamed;

public final class TranspositionTable
{
	private int age;

	public int[] keys;
	public short[] scores;
	public short[] moves;
	public byte[] depths;
	public byte[] bounds;
	public byte[] ages;

	public TranspositionTable()
	{
		keys = new int[1028];
		scores = new short[1028];
		moves = new short[1028];
		depths = new byte[1028];
		bounds = new byte[1028];
		ages = new byte[1028];
		
		clear();
	}

	public final void clear()
	{
		for (int i = 0; i < 1027; i++)
		{
			setEntry(i, 0, 0, 0, 0, 0, 0);
		}

		age = 0;
	}

	private void setEntry(int index, int key, int depth, int score, int bound, int move, int age)
	{
		keys[index] = key;
		scores[index] = (short)score;
		moves[index] = (short)move;
		depths[index] = (byte)depth;
		bounds[index] = (byte)bound;
		ages[index] = (byte)age;
	}

	public final void nextAge()
	{
		// ages is from 0 to 15
		age = (age + 1) % 16;
	}

	public final int probe(long key)
	{
		int startIndex = ZobristHash.lowBits(key);
		int keyPart = ZobristHash.highBits(key);

		for (int index = startIndex; index < startIndex + 4; index++)
		{
			if (keys[index] == keyPart)
					return index;
		}
		
		return 1027;
	}

	public final void save(long key, int depth, int score, int bound, int move)
	{
		int slot = -1;
		int lowestPriority = Integer.MAX_VALUE;

		int startIndex = ZobristHash.lowBits(key);
		int keyPart = ZobristHash.highBits(key);

		for (int index = startIndex; index < startIndex + 4; index++)
		{
			if (keys[index] == keyPart)
			{
				if (depths[index] > depth)
				{
					depth = depths[index];
					score = scores[index];
					bound = bounds[index];

					if (moves[index] != 0)
							move = moves[index];
				}
				else
				{
					if (move == 0)
							move = moves[index];
				}

				setEntry(index, keyPart, depth, score, bound, move, age);

				return;
			}

			int priority = depths[index];

			// Example: a depth-8 entry from an older age (priority 8) is replaced before a depth-2
			// entry of the current age (258).
			if (ages[index] == age)
					priority += 256;

			if (priority < lowestPriority)
			{
				lowestPriority = priority;
				slot = index;
			}
		}

		setEntry(slot, keyPart, depth, score, bound, move, age);
	}
}
