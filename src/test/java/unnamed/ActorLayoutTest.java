/*
 * Checks that paired ActorLayout methods give the same result on identically prepared
 * ComponentLayout objects: alignComponent with alignComponentAlt, alignToParent with
 * alignToParentAlt, and layoutChildren with layoutChildrenOther. ComponentLayout fields are stored
 * multiplied by per-field constants. Fixtures therefore write value times constant, and assertions
 * read a field back through a second constant, as in x * 744286069. Each variant gets its own
 * fresh object, so one call cannot change what the other sees.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActorLayoutTest {
    /**
     * Builds a component with the given horizontal and vertical alignment modes, width and height
     * 8192 and position 40,50, each written through its field's multiplier.
     */
    private static ComponentLayout aligned(int alignX, int alignY) {
        ComponentLayout component = new ComponentLayout();
        component.alignX = alignX * 1632281619;
        component.alignY = alignY * 454876301;
        component.width = 8192 * -1076753689;
        component.height = 8192 * 1989424741;
        component.posX = 40 * -1261469175;
        component.posY = 50 * -1358979455;
        return component;
    }

    @Test
    public void alignComponentEncodesLayoutXLikeAltVariant() {
        // Modes 0 through 5 each run against a 200 by 100 size with alignY fixed at 0, so any
        // layoutX difference comes from the alignX mode alone.
        for (int mode = 0; mode <= 5; ++mode) {
            ComponentLayout tiles = aligned(mode, 0);
            ComponentLayout wide = aligned(mode, 0);
            ActorLayout.alignComponent(tiles, 200, 100);
            ActorLayout.alignComponentAlt(wide, 200, 100);
            assertEquals("alignX " + mode, wide.layoutX, tiles.layoutX);
        }
    }

    @Test
    public void alignComponentDecodesAlignYPosYAndHeightLikeAltVariant() {
        // Here alignX stays 0 and alignY varies, so the comparison is on layoutY only.
        for (int mode = 0; mode <= 5; ++mode) {
            ComponentLayout tiles = aligned(0, mode);
            ComponentLayout wide = aligned(0, mode);
            ActorLayout.alignComponent(tiles, 200, 100);
            ActorLayout.alignComponentAlt(wide, 200, 100);
            assertEquals("alignY " + mode, wide.layoutY, tiles.layoutY);
        }
    }

    @Test
    public void alignToParentAndItsAltVariantAlignToParentWidth() {
        final ComponentLayout parent = new ComponentLayout();
        parent.posX = 300 * -1261469175;
        // The manager's other collaborators are null. getComponent returns parent only for id 9,
        // slot 0, and null for any other lookup.
        WidgetManager manager = new WidgetManager(null, null, null, null, null) {
            @Override
            ComponentLayout getComponent(int id, int slot, byte check) {
                return id == 9 && slot == 0 ? parent : null;
            }
        };
        ComponentLayout first = new ComponentLayout();
        ComponentLayout second = new ComponentLayout();
        for (ComponentLayout component : new ComponentLayout[] {first, second}) {
            // parentId 9 routes both children to the parent above. xAlignment is written with the
            // same multiplier as alignX.
            component.parentId = 9 * -676768211;
            component.xAlignment = 2 * 1632281619;
        }
        ActorLayout.alignToParent(first, 200, 100, manager, null);
        ActorLayout.alignToParentAlt(second, 200, 100, manager, null);
        // Both variants must leave the child at x 300, the parent's posX.
        assertEquals(300, first.x * 744286069);
        assertEquals(300, second.x * 744286069);
    }

    @Test
    public void layoutChildrenAndItsOtherVariantSelectChildAndClampScroll() {
        // at and area are built identically: children of 7, with clip 20,30, position 10,15 and
        // scroll 100,90.
        ComponentLayout at = new ComponentLayout();
        ComponentLayout area = new ComponentLayout();
        for (ComponentLayout component : new ComponentLayout[] {at, area}) {
            component.parentId = 7 * -676768211;
            component.xAlignment = 2 * 1632281619;
            component.clipX = 20 * -803344527;
            component.posX = 10 * -1261469175;
            component.scrollX = 100 * 731382367;
            component.clipY = 30 * -251301447;
            component.posY = 15 * -1358979455;
            component.scrollY = 90 * -1148676629;
        }
        // Both calls get the same arguments, and the 7 matches the children's parentId.
        ActorLayout.layoutChildren(new ComponentLayout[] {at}, 0, 0, 7, 0, 200, 100, false, null, null);
        ActorLayout.layoutChildrenOther(new ComponentLayout[] {area}, 0, 0, 7, 0, 200, 100, false, null, null);
        for (ComponentLayout component : new ComponentLayout[] {at, area}) {
            // The scroll read back equals posX 10 and posY 15, not the 100 and 90 written, so both
            // variants replace the scroll values the same way.
            assertEquals(200, component.x * 744286069);
            assertEquals(10, component.scrollX * -34809441);
            assertEquals(15, component.scrollY * -41424189);
        }
    }
}
