/*
 * Declares region operations such as resizing, clamping, range overlap and flag tests, plus two
 * static helpers.
 */
package unnamed;

public interface Region {

	Region clampTo(int x, int y);

	Region expandBy(int amount);

	boolean overlapsRange(int start, int end);

	boolean isWalkable();

	boolean isSolid();

	boolean isEmpty();

	int getWidth();

	int getHeight();

	/**
	 * Returns true only when both axes overlap, with edges inclusive, so rectangles that touch
	 * along an edge count as overlapping.
	 */
	static boolean overlapsBounds(Rect a, Rect b) {
		if (-1357616065 * a.x <= b.getRight(549785370) && b.getLeft(1940515483) <= a.getRight(1322764876) && 926655743 * a.y <= b.getBottom((byte) 13) && Rect.getTop(b, (byte) -92) <= a.getBottom((byte) 13)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports whether the model's data array has been set.
	 */
	static boolean hasDataLoaded(Model model) {
		if (model == null) {
			model.validate();
		}

		return model.data != null;
	}

	int getDepth();

	Region shrinkBy(int amount);

	int indexFor(short index);

	String describeWith(int depth, int[] data, byte result);

	boolean isFlat(byte flag);

	String describeAt(int index, int[] data);

	boolean hasFlag(int flag);

	boolean isBlocked(int value);

	Region mirrorBy(int scale);
}
