/*
 * Static helpers that read small fields from a packed int by shifting right and then masking. The
 * common reads take bits 1 to 2 as a two-bit value, bits 3 to 13 as an 11-bit offset, bits 14 to
 * 23 as a 10-bit region value, and bits 24 to 25 as level or layer, while a few methods apply
 * other wide masks instead.
 */
package unnamed;

public class BitFields {
    static final int SHIFT_THREE = 3;
    static final int SHIFT_FOURTEEN = 14;
    static int decodeCounter;
    static final int FLAG_ONE = 1;
    static final int SHIFT_TWENTY_FOUR = 24;
    public static final int MAX_FLAG_BITS = 8388608;
    public static Archive surface;
    static final int MASK_ELEVEN = 2047;
    static final int LAYER_FLAG = 1;

    /**
     * Example: for 0x0201403A, shifting right by 14 gives 2053, and the 1023 mask leaves 5;
     * extractLevel on the same value gives 2.
     */
    public static int extractRegionX(int value) {
        return value >> 14 & 1023;
    }

    public static int extractLevel(int value) {
        return value >> 24 & 3;
    }

    public static int extractLayer(int value) {
        return value >> 24 & 3;
    }

    public static int extractMaskedBits(int value) {
        return value >> 14 & 0x225b38ea;
    }

    BitFields() throws Throwable {
        throw new Error();
    }

    public static int extractRegionY(int value) {
        return value >> 14 & 1023;
    }

    /**
     * With 0x0201403A, shifting by 3 gives 0x402807, and the 2047 mask keeps only 7.
     */
    public static int extractOffsetX(int packed) {
        return packed >> 3 & 2047;
    }

    public static int extractOffsetY(int packed) {
        return packed >> 3 & 2047;
    }

    public static int extractMaskedOffset(int packed) {
        return packed >> 3 & 0xdf472aec;
    }

    public static int extractMaskedIndex(int data) {
        return data >> 3 & 0x5d0a9ded;
    }

    public static int extractOrientation(int value) {
        return value >> 1 & 3;
    }

    public static int extractRotation(int value) {
        return value >> 1 & 3;
    }

    public static int extractMaskedCount(int data) {
        return data >> 3 & 0x64c240a3;
    }

    public static int extractFacing(int data) {
        return data >> 1 & 3;
    }
}
