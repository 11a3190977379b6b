/*
 * Runs sortIntIntBand and sortIntIntRange on three keys with Integer.MAX_VALUE in the middle, and
 * requires the parallel values array to be permuted along with the keys.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ArraySortsTest {

    @Test
    public void sortIntIntBandPartitionsMaxPivot() {
        int[] keys = {1, Integer.MAX_VALUE, 2};
        int[] values = {10, 30, 20};
        // 0 and 2 cover all three elements. The MAX_VALUE key moves to the end, and its value 30
        // moves with it.
        ArraySorts.sortIntIntBand(keys, values, 0, 2);
        assertArrayEquals(new int[] {1, 2, Integer.MAX_VALUE}, keys);
        assertArrayEquals(new int[] {10, 20, 30}, values);
    }

    @Test
    public void sortIntIntRangePartitionsMaxPivot() {
        int[] keys = {1, Integer.MAX_VALUE, 2};
        int[] values = {10, 30, 20};
        ArraySorts.sortIntIntRange(keys, values, 0, 2);
        assertArrayEquals(new int[] {1, 2, Integer.MAX_VALUE}, keys);
        assertArrayEquals(new int[] {10, 20, 30}, values);
    }
}
