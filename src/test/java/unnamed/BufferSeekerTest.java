/*
 * Runs BufferSeeker.skipSamples and skipSamplesAlt on two identical cursors and requires equal
 * returned flags, final index and loop count. Cursor replaces SampleCursor's accessors with plain
 * fields that start at index 4 with no loops. block supplies a SampleBlock with 5 entries, loop
 * offset 2 and at most 10 loops.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BufferSeekerTest {

    /**
     * The getters ignore their arguments, and setIndexAndLoops is the only write path, so index
     * and loops show exactly what the seeker stored.
     */
    static class Cursor extends SampleCursor {
        final SampleBlock block;
        int index = 4;
        int loops;

        Cursor(SampleBlock block) {
            this.block = block;
        }

        @Override
        SampleBlock getBlock(byte a) {
            return block;
        }

        @Override
        int getIndex(int a) {
            return index;
        }

        @Override
        int getLoopCount(int a) {
            return loops;
        }

        @Override
        void setIndexAndLoops(int index, int loops, int c) {
            this.index = index;
            this.loops = loops;
        }
    }

    static SampleBlock block() {
        SampleBlock block = new SampleBlock() {
            @Override
            int getEntryCount(int a) {
                return 5;
            }
        };
        // loopOffset and maxLoops are stored multiplied by their field constants.
        block.loopOffset = 2 * 1039941295;
        block.maxLoops = 10 * 1860155365;
        return block;
    }

    @Test
    public void skipSamplesAltMatchesSkipSamples() {
        Cursor plain = new Cursor(block());
        Cursor alt = new Cursor(block());
        int flags = BufferSeeker.skipSamples(plain, 3, null);
        assertEquals(flags, BufferSeeker.skipSamplesAlt(alt, 3, null));
        // Skipping 3 from index 4 in a 5-entry block ends at 3 rather than 7, so the skip wrapped
        // inside the block.
        assertEquals(3, plain.index);
        assertEquals(plain.index, alt.index);
        assertEquals(plain.loops, alt.loops);
    }
}
