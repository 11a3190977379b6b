// Stand-in for RuneLite's Experience (game client utility): the xp table of levels 1-99,
// worked out with the game's formula.
package net.runelite.api;

public class Experience
{
	public static final int MAX_REAL_LEVEL = 99;

	private static final int[] XP_FOR_LEVEL = new int[MAX_REAL_LEVEL];

	static
	{
		int points = 0;
		for (int level = 1; level < MAX_REAL_LEVEL; level++)
		{
			points += (int) Math.floor(level + 300 * Math.pow(2, level / 7.0));
			XP_FOR_LEVEL[level] = points / 4;
		}
	}

	/** The xp at which the level (1-99) starts. */
	public static int getXpForLevel(int level)
	{
		if (level < 1 || level > MAX_REAL_LEVEL)
		{
			throw new IllegalArgumentException(level + " is not a valid level");
		}
		return XP_FOR_LEVEL[level - 1];
	}

	/** The level (1-99) that the xp gives. */
	public static int getLevelForXp(int xp)
	{
		int level = 1;
		while (level < MAX_REAL_LEVEL && XP_FOR_LEVEL[level] <= xp)
		{
			level++;
		}
		return level;
	}
}
