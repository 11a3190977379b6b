/*
 * Sorts Locs in descending order of a score, the third value the static projector returns for
 * their position, with the local player's Loc lowered by 12.
 */
package unnamed;

import java.util.Comparator;

class ScoreComparator implements Comparator
{
	public static Projector projector;

	@Override
	public int compare(Object first, Object second)
	{
		return compareScores((Loc) first, (Loc) second);
	}

	public int compareScores(Loc first, Loc second)
	{
		// Arguments are swapped so higher scores come first.
		return Integer.compare(score(second), score(first));
	}

	public static int score(Loc loc)
	{
		int depth = (int) projector.project(loc.posX * -1405731525, loc.posY * 1269801851, loc.posZ * -1706390585)[2];
		if (loc.owner == PlayerSet.localPlayer)
		{
			// Scores of 100 and 95 become 88 and 95 when the first is the local player's, moving
			// it later.
			depth -= 12;
		}

		return depth;
	}

	public static void resetState(final SelectionState selectionState)
	{
		if (selectionState == null)
			selectionState.ensureState();
		selectionState.state = 739603646;
	}

	public ScoreComparator()
	{
	}
}
