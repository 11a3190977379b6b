/*
 * Checks that setBounds, the static setBoundsOf and setBoundsScaled each leave the same six fields
 * as setBoundsChecked does when given the same six arguments and a trailing 0. A single differing
 * field fails the array comparison.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ViewBoundsTest {

    private static int[] fields(ViewBounds bounds) {
        // Reads the fields directly, so the test compares whatever the setters store, not values
        // passed through any getter.
        return new int[] {bounds.originX, bounds.originY, bounds.sizeX, bounds.sizeZ, bounds.originZ, bounds.tileSize};
    }

    private static int[] expected() {
        ViewBounds bounds = new ViewBounds();
        // Each test is compared against this call, so the 0 is part of the behaviour the other
        // three setters must match.
        bounds.setBoundsChecked(11, 22, 33, 44, 55, 66, 0);
        return fields(bounds);
    }

    @Test
    public void setBoundsEncodesLikeSetBoundsChecked() {
        ViewBounds bounds = new ViewBounds();
        bounds.setBounds(11, 22, 33, 44, 55, 66);
        assertArrayEquals(expected(), fields(bounds));
    }

    @Test
    public void setBoundsOfEncodesLikeSetBoundsChecked() {
        ViewBounds bounds = new ViewBounds();
        ViewBounds.setBoundsOf(bounds, 11, 22, 33, 44, 55, 66);
        assertArrayEquals(expected(), fields(bounds));
    }

    @Test
    public void setBoundsScaledEncodesLikeSetBoundsChecked() {
        ViewBounds bounds = new ViewBounds();
        bounds.setBoundsScaled(11, 22, 33, 44, 55, 66);
        assertArrayEquals(expected(), fields(bounds));
    }
}
