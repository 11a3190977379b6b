/*
 * Ranks search states by how close their tile centre lies to the canvas focus point, nearest
 * first; compare casts both arguments and compares the values from distanceTo.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class DistanceComparator implements Comparator
{
	public final Canvas context;

	public DistanceComparator(Canvas canvas)
	{
		this.context = canvas;
	}

	@Override
	public int compare(Object first, Object second)
	{
		return compareByDistance((SearchState) first, (SearchState) second);
	}

	// squared distance between the state's tile centre and the focus point
	public int distanceTo(SearchState state)
	{
		// Shift binds looser than plus and minus, so the centre (x*8+4) minus baseOffset is scaled
		// by 128 as a whole; x=2 with baseOffset 0 gives 20<<7 = 2560.
		int localX = (state.x << 3) + 4 - this.context.baseOffset << 7;
		int localY = (state.y << 3) + 4 - this.context.baseOffset << 7;
		return (localX - this.context.focusX) * (localX - this.context.focusX) + (localY - this.context.focusY) * (localY - this.context.focusY);
	}

	public int compareByDistance(SearchState first, SearchState second)
	{
		return Integer.compare(this.distanceTo(first), this.distanceTo(second));
	}

	public static File getFile(final FileSource source)
	{
		return source.file;
	}
}
