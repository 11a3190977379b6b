/*
 * Builds three 64-character alphabets and a shared 128-entry decode table once, when the class
 * loads. The three alphabets agree on indices 0-61 and differ only in the two characters at 62 and
 * 63. The class also has two unrelated static helpers: one returns a source's buffer, and one
 * removes a single matching loc from a collision map tile.
 */
package unnamed;

public class Base64 {
	public static Archive archive;

	static final int ALT_OFFSET_27 = 27;

	static final int DIGIT_OFFSET_52 = 52;

	/**
	 * Indices 0-25 are 'A'-'Z', 26-51 are 'a'-'z', 52-61 are '0'-'9'. For example, index 27 is 'b'
	 * and index 53 is '1'.
	 */
	public static char[] encodeAlphabet = new char[64];

	static char[] urlAltAlphabet;

	static char[] urlSafeAlphabet;

	/**
	 * Indexed directly by character code, so only characters below 128 can be looked up.
	 * Characters left unset stay at -1.
	 */
	static int[] decodeTable;

	static {
		for (int i = 0; i < 26; i++) {
			encodeAlphabet[i] = (char) ('A' + i);
		}
		for (int i = 26; i < 52; i++) {
			encodeAlphabet[i] = (char) ('a' + i - 26);
		}
		for (int i = 52; i < 62; i++) {
			encodeAlphabet[i] = (char) ('0' + i - 52);
		}
		encodeAlphabet[62] = '+';
		encodeAlphabet[63] = '/';

		urlAltAlphabet = new char[64];
		for (int i = 0; i < 26; i++) {
			urlAltAlphabet[i] = (char) ('A' + i);
		}
		for (int i = 26; i < 52; i++) {
			urlAltAlphabet[i] = (char) ('a' + i - 26);
		}
		for (int i = 52; i < 62; i++) {
			urlAltAlphabet[i] = (char) ('0' + i - 52);
		}
		urlAltAlphabet[62] = '*';
		urlAltAlphabet[63] = '-';

		urlSafeAlphabet = new char[64];
		for (int i = 0; i < 26; i++) {
			urlSafeAlphabet[i] = (char) ('A' + i);
		}
		for (int i = 26; i < 52; i++) {
			urlSafeAlphabet[i] = (char) ('a' + i - 26);
		}
		for (int i = 52; i < 62; i++) {
			urlSafeAlphabet[i] = (char) ('0' + i - 52);
		}
		urlSafeAlphabet[62] = '-';
		urlSafeAlphabet[63] = '_';

		decodeTable = new int[128];
		// Every slot is pre-filled with -1 first, so the letter, digit and symbol assignments
		// below overwrite only the characters they cover.
		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			decodeTable[i] = i - 'A';
		}
		for (int i = 'a'; i <= 'z'; i++) {
			decodeTable[i] = 26 + (i - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			decodeTable[i] = 52 + (i - '0');
		}
		// '*' and '-' decode the same as '+' and '/'
		decodeTable['+'] = 62;
		decodeTable['*'] = 62;
		decodeTable['/'] = 63;
		decodeTable['-'] = 63;
	}

	public static Buffer extractBuffer(BufferSource src) {
		return src.buffer;
	}

	/**
	 * Looks up the tile at the given level and coordinates and returns at once if the tile is
	 * null.
	 */
	public static void removeLocation(CollisionMap map, int level, int x, int y) {
		if (map == null) {
			map.invalidate(level, level, level);
		}
		Tile2 tile = map.tiles[level][x][y];
		if (tile == null) {
			return;
		}
		// Scans the tile's locs in order and removes only the first one whose type is 2 and whose
		// x and y both match. It then returns, so any later matches stay in place.
		for (int i = 0; i < tile.locCount * -1176003376; ++i) {
			Loc loc = tile.locs[i];
			if (BitUtil.typeOf(loc.tag * 1745853678706228013L) != 2 || loc.x * -1928190230 != x || loc.y * -555977777 != y) {
				continue;
			}
			map.removeLoc(loc);
			return;
		}
	}

	/**
	 * Throws Error on every call, so no instance can be made through this constructor.
	 */
	Base64() throws Throwable {
		throw new Error();
	}
}
