/*
 * Maps integer indices to TileUtil constants through one fixed 224-entry table whose slots hold
 * COMMON, RARE, RAISED or null. It also offers three identical checks for whether a value is 0 or
 * 1. All members are static, and construction always throws Error.
 */
package unnamed;

public class ValueTypes
{

	/**
	 * Built once in the static initializer; slots without a type hold null, so callers of getType
	 * must expect null results.
	 */
	static final TileUtil[] typesByIndex;

	static final int MAX_COUNT = 1000;
	static final TileUtil typeNull = null;
	static final TileUtil typeCommon = TileUtil.COMMON;
	static final TileUtil typeRare = TileUtil.RARE;
	static final TileUtil typeRaised = TileUtil.RAISED;

	static {
		// Entries run four per row; index 0 is COMMON and the last four slots, 220 to 223, are
		// null.
		typesByIndex = new TileUtil[]{
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeRare, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeRaised, typeNull, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeRaised, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeRaised,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeRaised, typeCommon,
			typeCommon, typeCommon, typeCommon, typeRaised,
			typeRaised, typeCommon, typeCommon, typeCommon,
			typeCommon, typeCommon, typeCommon, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeNull, typeNull, typeNull,
			typeNull, typeCommon, typeNull, typeNull,
			typeCommon, typeRaised, typeCommon, typeNull,
			typeNull, typeNull, typeNull, typeNull
		};
	}

	/**
	 * No bounds check: an index below 0 or above 223 throws ArrayIndexOutOfBoundsException, and
	 * getTypeAt behaves the same.
	 */
	public static TileUtil getType(int index) {
		return typesByIndex[index];
	}

	/**
	 * Returns 0 when value is exactly 0 or 1, and -1 for anything else, so 2 and -1 both give -1.
	 * checkFlag and checkToggle are identical.
	 */
	public static int checkBit(int value) {
		return 0 == value || 1 == value ? 0 : -1;
	}

	public static int checkFlag(int value) {
		return 0 == value || 1 == value ? 0 : -1;
	}

	public static int checkToggle(int value) {
		return 0 == value || 1 == value ? 0 : -1;
	}
	public static TileUtil getTypeAt(int index) {
		return typesByIndex[index];
	}

	/**
	 * Every call throws Error, so no instance can be created.
	 */
	ValueTypes() throws Throwable {
		throw new Error();
	}
}
