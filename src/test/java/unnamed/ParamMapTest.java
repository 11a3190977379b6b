/*
 * Places three Blocks into a ParamMap of capacity 4 under keys 1, 5 and 2, then walks it with
 * nextItem until it returns null. The walk must give insertion order a, b, c regardless of key,
 * and must leave capacity at 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParamMapTest {

    @Test
    public void nextItemWalksEveryNodeLikeNextEntry() {
        ParamMap map = new ParamMap(4);
        Block a = new Block();
        Block b = new Block();
        Block c = new Block();
        map.placeNode(a, 1);
        map.placeNode(b, 5);
        map.placeNode(c, 2);
        List<Block> walked = new ArrayList<>();
        for (Block node = map.nextItem(); node != null; node = map.nextItem()) {
            walked.add(node);
        }
        assertEquals(Arrays.asList(a, b, c), walked);
        assertEquals(4, map.capacity);
    }
}
