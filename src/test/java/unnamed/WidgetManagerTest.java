/*
 * Checks two behaviours of a WidgetManager built from five null arguments. resetAll keeps the same
 * nodeTable but puts a new tempTable in its place. The flag readers for an uncached Widget2 each
 * give back the same decoded value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WidgetManagerTest {

    @Test
    public void resetAllKeepsNodeTableAndRenewsTempTable() {
        WidgetManager manager = new WidgetManager(null, null, null, null, null);
        NodeHashTable nodeTable = manager.nodeTable;
        NodeHashTable tempTable = manager.tempTable;
        manager.resetAll((byte) 0);
        assertSame(nodeTable, manager.nodeTable);
        assertNotSame(tempTable, manager.tempTable);
    }

    @Test
    public void uncachedWidgetReadsDecodeLikeGetFlagsOfAlt() {
        WidgetManager manager = new WidgetManager(null, null, null, null, null);
        Widget2 widget = new Widget2(null, null);
        // The product overflows int, so reading back 5000 shows the getters undo this
        // multiplication.
        widget.encodedFlags = 5000 * 997939289;
        assertEquals(5000, manager.getFlagsOfAlt(widget));
        assertEquals(5000, WidgetManager.getWidgetFlags(manager, widget));
        assertEquals(5000, manager.getFlagsOf(widget));
        // Only checks that the two attribute readers agree, not what value they return.
        assertEquals(manager.getAttributeValue(widget), manager.getAttributesOf(widget));
    }
}
