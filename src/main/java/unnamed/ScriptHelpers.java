/*
 * Returns an entry's name, or scales item.total by a constant and divides it by
 * Board.divisorFor(item.level).
 */
package unnamed;

public interface ScriptHelpers {
	public static String getLabel(NamedEntry entry) {
		return entry.name;
	}

	public static int computeScale(ScaledItem item) {
		return 177023888 * item.total / Board.divisorFor(item.level, (byte) 26);
	}
}
