/*
 * Holds the fixed-size working tables, limits and counters of one block-processing state. The
 * constructor fixes the final limits and allocates the per-instance arrays sized from them; the
 * remaining int, byte and array fields start at Java defaults and get their values from code that
 * uses the state. A static copyState helper, unrelated to these buffers, copies transform fields
 * from one Snapshot into another.
 */
package unnamed;

public final class Bzip2State
{

    boolean[] inUse;
    int[] seqToUnseq;
    final int rangeSize;
    int bitBuffer;
    final int numGroups;
    int[][] groupBases;
	byte[] outputBuffer;

	byte[] selectorMtf;
	byte[] selectors;

    byte[] tempBuffer;
    int blockSize;
    int nblock;
    byte[] block;
    int count;
    int origPtr;
    int bitsLeft;
    byte currentByte;
    int bitCount;
    final int maxSelectors;
    int state;
    final int maxAlphaSize;
    int tPos;
    int nextOut;
    int lastRun;
    final int maxBlockSize;
    int blockCount;
    int[] cftab;
    int[][] groupCodes;
    int writePos;
    boolean[] inUseRange;
    byte[] mtfSymbols;
    final int tableSize = 4096;
    int[] rangeCounts;
    byte[][] groupLengths;
	public static final int BIT_MASK = 63;
    /**
     * Static and not allocated by the constructor, so it stays null until something assigns it.
     */
    static int[] crcTable;
    int[][] groupLimit;
    int[] groupBase;
    int lastIndex;
    int crc;
	/**
	 * When target is non-null, copies eight fields from source: both scales, the mode, the three
	 * offsets, the rotation and the visible flag.
	 */
	public static void copyState(Snapshot target, Snapshot source) {
		if (target == null) {
			target.setDefaults(target);
		} else {
			target.scaleX = 1 * source.scaleX;
			target.mode = source.mode;
			target.scaleY = 1 * source.scaleY;
			target.offsetX = source.offsetX * 1;
			target.offsetY = source.offsetY * 1;
			target.offsetZ = source.offsetZ * 1;
			target.rotation = 1 * source.rotation;
			target.visible = source.visible;
		}

	}
    /**
     * Array sizes follow the limits set here: the six-by-258 group tables match numGroups and
     * maxAlphaSize, the two selector arrays match maxBlockSize, the 16-entry range arrays match
     * rangeSize and outputBuffer matches tableSize. cftab has one more slot than the 256-entry
     * symbol tables, and block and tempBuffer are left null.
     */
    Bzip2State() {
        rangeSize = 16;
        maxAlphaSize = 258;
        numGroups = 6;
        maxSelectors = 50;
        maxBlockSize = 18002;
        selectorMtf = new byte[18002];
        selectors = new byte[18002];
        blockSize = 0;
        count = 0;
        seqToUnseq = new int[256];
        cftab = new int[257];
        inUse = new boolean[256];
        inUseRange = new boolean[16];
        mtfSymbols = new byte[256];
        outputBuffer = new byte[4096];
        rangeCounts = new int[16];
        groupLengths = new byte[6][258];
        groupCodes = new int[6][258];
        groupBases = new int[6][258];
        groupLimit = new int[6][258];
        groupBase = new int[6];
    }
}
