/*
 * Compares pairs of NpcDefinition methods by decoding definitions from scripted ValuesPackets. A
 * ValuesPacket returns its ints in order whatever the read width, so an opcode stream is written
 * as a flat list of numbers. RecordingDefinition overrides buildComposedModel and supplies
 * ObjectCache and Sequence subclasses that append to calls. record installs those caches in the
 * static fields while one build runs and restores them afterwards, so two builds can be compared
 * as lists of strings.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NpcDefinitionTest {

    /** Packet that hands out the given values, one per read. */
    static class ValuesPacket extends Packet {
        /**
         * next only moves forward. Once values run out, every read returns 0, which the test
         * streams use as the end marker.
         */
        private final int[] values;
        private int next;

        ValuesPacket(int... values) {
            super(null);
            this.values = values;
            this.array = new byte[0];
        }

        private int take() {
            return next < values.length ? values[next++] : 0;
        }

        @Override
        int readUnsignedByte(int a) {
            return take();
        }

        @Override
        int readUnsignedShort(int a) {
            return take();
        }

        @Override
        byte readByte(byte a) {
            // The cast narrows to a byte, so values above 127 come back negative.
            return (byte) take();
        }

        @Override
        int readShort(int a) {
            return take();
        }

        @Override
        int readId(int a, int b) {
            return take();
        }
    }

    /** Definition whose model building is recorded in calls. */
    static class RecordingDefinition extends NpcDefinition {
        final List<String> calls = new ArrayList<>();

        RecordingDefinition(Packet packet) {
            // 42 is the definition id, and it reappears as the key in "cached models 42".
            super(packet, 42);
        }

        @Override
        ModelData buildComposedModel(int[] modelIds, PlayerSet overrides, int check) {
            calls.add("models " + Arrays.toString(modelIds));
            return new ModelData(null, 0) {
                @Override
                Model light(int a, int b, int c, int d, int e) {
                    calls.add("lit " + a + " " + b + " " + c + " " + d + " " + e);
                    return null;
                }

                @Override
                Model bake(int a, int b, int c, int d, int e) {
                    return light(a, b, c, d, e);
                }
            };
        }

        /**
         * put and store both log the cache name and key, so the two storing paths record
         * identically.
         */
        ObjectCache cache(String name) {
            return new ObjectCache(1) {
                @Override
                void put(Model model, long key) {
                    calls.add("cached " + name + " " + key);
                }

                @Override
                void store(Model model, long key) {
                    put(model, key);
                }
            };
        }

        /**
         * apply ignores its input and returns a Model whose resize and rescale both log "scaled"
         * with the three factors.
         */
        Sequence sequence() {
            return new Sequence() {
                @Override
                Model apply(Model model, int frame, byte check) {
                    return new Model() {
                        @Override
                        void resize(int x, int y, int z) {
                            calls.add("scaled " + x + " " + y + " " + z);
                        }

                        @Override
                        void rescale(int x, int y, int z) {
                            resize(x, y, z);
                        }
                    };
                }
            };
        }

        /**
         * Saves the static caches, installs recording ones, clears calls and runs build. The
         * finally block restores the originals even if the build throws. A copy is returned
         * because calls is cleared again by the next record.
         */
        List<String> record(Runnable build) {
            ObjectCache models = NpcDefinition_cachedModels;
            ObjectCache definitions = NpcDefinition_cached;
            NpcDefinition_cachedModels = cache("models");
            NpcDefinition_cached = cache("definitions");
            try {
                calls.clear();
                build.run();
                return new ArrayList<>(calls);
            } finally {
                NpcDefinition_cachedModels = models;
                NpcDefinition_cached = definitions;
            }
        }
    }

    // width 100, height 200, ambient 10, contrast 3 * 5
    private static final int[] SCALED_LIT = {97, 100, 98, 200, 100, 10, 101, 3};
    /**
     * The order shows the model is cached before the sequence's scaling is applied. The scale logs
     * width 100 on both horizontal axes and height 200 vertically.
     */
    private static final List<String> SCALED_LIT_CALLS = Arrays.asList("models [5]", "lit 74 865 -30 -50 -30", "cached models 42", "scaled 100 200 100");

    private static RecordingDefinition scaledLitDefinition() {
        // A format is installed only when none is set yet.
        if (IdFormat.current == null) {
            IdFormat.current = new IdFormat.Format();
        }
        // copyOf pads seven zero slots, and arraycopy then fills them with the trailing opcodes.
        int[] values = Arrays.copyOf(SCALED_LIT, SCALED_LIT.length + 7);
        // models [5], chatheads [6], then end
        System.arraycopy(new int[] {61, 1, 5, 62, 1, 6, 0}, 0, values, SCALED_LIT.length, 7);
        return new RecordingDefinition(new ValuesPacket(values));
    }

    @Test
    public void buildModelWithTransformOtherBuildsLikeBuildModelWithTransform() {
        RecordingDefinition def = scaledLitDefinition();
        Sequence primary = def.sequence();
        // The same Sequence object is used for both builds, so only the method under test differs.
        assertEquals(SCALED_LIT_CALLS, def.record(() -> def.buildModelWithTransform(primary, 0, null, 0, null)));
        assertEquals(SCALED_LIT_CALLS, def.record(() -> def.buildModelWithTransformOther(primary, 0, null, 0, null)));
    }

    @Test
    public void buildModelWithTransformCheckedBuildsLikeItsStaticTwin() {
        RecordingDefinition def = scaledLitDefinition();
        Sequence primary = def.sequence();
        assertEquals(SCALED_LIT_CALLS, def.record(() -> NpcDefinition.buildModelWithTransformStatic(def, primary, 0, null, 0, null, -520150610)));
        assertEquals(SCALED_LIT_CALLS, def.record(() -> def.buildModelWithTransformChecked(primary, 0, null, 0, null, -520150610)));
        // unscaled: neither twin resizes
        RecordingDefinition plain = new RecordingDefinition(new ValuesPacket(0));
        Sequence plainPrimary = plain.sequence();
        assertEquals(plain.record(() -> NpcDefinition.buildModelWithTransformStatic(plain, plainPrimary, 0, null, 0, null, -520150610)), plain.record(() -> plain.buildModelWithTransformChecked(plainPrimary, 0, null, 0, null, -520150610)));
    }

    @Test
    public void getHeadIconIndexAtReadsHeadIconIndexWithRecoloursAndNoRetextures() {
        // recolour 11 -> 22, head icon slot 0 with index 7
        NpcDefinition def = new NpcDefinition(new ValuesPacket(40, 1, 11, 22, 102, 1, 7, 0), 1);
        assertEquals(7, def.getHeadIconIndexAt(0, (byte) -1));
        assertEquals(NpcDefinition.getHeadIconIndexAtStatic(def, 0, (byte) -1), def.getHeadIconIndexAt(0, (byte) -1));
    }

    @Test
    public void getHeightScaleRawDecodesHeightScale() {
        // Opcode 98 with 200, then the end marker.
        NpcDefinition def = new NpcDefinition(new ValuesPacket(98, 200, 0), 1);
        assertEquals(200, def.getHeightScaleRaw());
        assertEquals(def.getHeightScale(), def.getHeightScaleRaw());
    }

    @Test
    public void getRenderPriorityThirdDecodesRenderPriority() {
        NpcDefinition def = new NpcDefinition(new ValuesPacket(146, 500, 0), 1);
        assertEquals(500, def.getRenderPriorityThird());
        assertEquals(def.getRenderPriority(), def.getRenderPriorityThird());
    }

    @Test
    public void getTransformStaticSkipsUnsetVarp() {
        // transforms [-1, -1] with neither varbit nor varp
        NpcDefinition def = new NpcDefinition(new ValuesPacket(106, 65535, 65535, 0, 65535, 0), 1);
        int[] values = Varps.values;
        // Replaced with four zeros for the test, and restored in finally whatever the outcome.
        Varps.values = new int[4];
        try {
            assertNull(def.resolveConfigTransform(652890385));
            assertNull(NpcDefinition.getTransformStatic(def));
        } finally {
            Varps.values = values;
        }
    }

    @Test
    public void hasMorphDefinitionVariantsDecodeUnsetBaseId() {
        NpcDefinition def = new NpcDefinition(new ValuesPacket(0), 1);
        // baseId is stored multiplied, so -1 is written through its constant.
        def.morphBase.baseId = -1 * -418754533;
        assertFalse(def.hasMorphDefinition());
        assertFalse(def.hasMorphDefinitionAlt());
        assertFalse(def.hasMorphDefinitionAltTwo());
    }
}
