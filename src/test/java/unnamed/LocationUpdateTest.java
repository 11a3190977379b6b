/*
 * Feeds LocationUpdate.decodeState and decodeVariant the same scripted packets for type bytes 1 to
 * 6, 10 and 11, and requires every decoded field to match. It then decodes type 6 once and checks
 * the alternative getters against the plain ones.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocationUpdateTest {

    /**
     * The first unsigned-byte read returns the type, and later byte reads return 7. Shorts return
     * 300 plus the running read count and ints return 70000 plus it. Because the counter is shared
     * across kinds, a variant that reads fields in a different order sees different values and
     * fails the comparison.
     */
    static Packet packet(int type) {
        return new Packet(null) {
            int reads;

            @Override
            int readUnsignedByte(int a) {
                return reads++ == 0 ? type : 7;
            }

            @Override
            int readUnsignedShort(int a) {
                return 300 + reads++;
            }

            @Override
            int readInt(int a) {
                return 70000 + reads++;
            }
        };
    }

    @Test
    public void decodeVariantMatchesDecodeState() {
        // Only these type bytes are compared, and a fresh packet is used for each decoder.
        for (int type : new int[]{1, 2, 3, 4, 5, 6, 10, 11}) {
            LocationUpdate plain = new LocationUpdate();
            LocationUpdate variant = new LocationUpdate();
            plain.decodeState(packet(type));
            variant.decodeVariant(packet(type));
            assertEquals(plain.mode, variant.mode);
            assertEquals(plain.baseValue, variant.baseValue);
            assertEquals(plain.extraValue, variant.extraValue);
            assertEquals(plain.primaryValue, variant.primaryValue);
            assertEquals(plain.secondaryValue, variant.secondaryValue);
            assertEquals(plain.tertiaryValue, variant.tertiaryValue);
            assertEquals(plain.targetIndex, variant.targetIndex);
        }
    }

    @Test
    public void alternateGettersMatchPlainGetters() {
        LocationUpdate update = new LocationUpdate();
        update.decodeState(packet(6));
        // Decoding type 6 leaves the mode at 2.
        assertEquals(2, update.getModeRaw());
        assertEquals(update.getModeRaw(), update.getModeAlt());
        assertEquals(update.getExtraValue(), update.getExtraAlt());
        // getExtraRaw takes a byte argument and getExtraCopy an int, and both are passed zero.
        assertEquals(update.getExtraRaw((byte) 0), update.getExtraCopy(0));
        assertEquals(update.getBaseAlt(), update.getBaseScaled(0));
    }
}
