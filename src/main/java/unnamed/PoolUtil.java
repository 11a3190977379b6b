/*
 * Static helpers that pack two ints into one, shift values down by 512, and take PooledBuffer
 * objects from a shared pool, creating a new one when the pool is empty.
 */
package unnamed;

public class PoolUtil {

    static final int MAX_SLOTS = 249;
    static final int FLAG_TWO = 2;
    public static final int BLOCK_SIZE = 16;
    static final int OFFSET_NEGATIVE_TWO = -2;
    static final int OFFSET_NEGATIVE_THREE = -3;
    public static final int SHIFT_EIGHT = 8;
    static final int MASK_FIFTEEN = 15;

    public static int packIndexed(int fileId, int index) {
        // Shift binds after subtraction, so fileId 2 and index 5 give (-5 << 8) + 5 = -1275.
        return index + (-3 - fileId << 8);
    }

    PoolUtil() throws Throwable {
        throw new Error();
    }

    public static int packOffset(int fileId, int index) {
        return index + (-3 - fileId << 8);
    }

    public static int packRegion(int regionX, int regionY) {
        return regionY + (-3 - regionX << 8);
    }

    public static int toSignedOffset(int offset) {
        // Example: 600 becomes 88, and 0 becomes -512.
        return offset - 512;
    }

    public static int toSignedValue(int value) {
        return value - 512;
    }

    public static PooledBuffer acquireBuffer(int size) {
        try {
            // The lock spans the empty check, the count update and both reads, so callers that
            // also lock the pool cannot be handed one entry twice; the entry returned is the one
            // just reset.
            synchronized (PooledBuffer.pool) {
                if (PooledBuffer.poolSize * 1879977691 == 0) {
                    return new PooledBuffer();
                } else {
                    PooledBuffer.reset(PooledBuffer.pool[(PooledBuffer.poolSize -= -272097965) * 1879977691], (byte) 7);
                    return PooledBuffer.pool[PooledBuffer.poolSize * 1879977691];
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ko.az(" + ')');
        }
    }
}
