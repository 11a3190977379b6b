/*
 * Tests Pathfinder.findPath on a 104 by 104 collision grid held by a PlainClient whose scene base
 * is world 3000,3000, and tests Pathfinder.findNearbyShortcuts against the first entry of
 * ShortcutData.SHORTCUTS. The helpers client and point build every fixture. point adds BASE to
 * scene coordinates and uses plane 0, so expected tiles can be written in scene terms and compared
 * with the WorldPoints that findPath returns.
 */
package com.example.livedashboard.pathfinding;

import java.util.List;

import net.runelite.api.CollisionData;
import net.runelite.api.CollisionDataFlag;
import net.runelite.api.PlainClient;
import net.runelite.api.coords.WorldPoint;

import org.junit.Assert;
import org.junit.Test;

public class PathfinderTest
{
    /**
     * The same offset is used on both axes, and client and point must agree on it or every
     * expected WorldPoint shifts.
     */
    private static final int BASE = 3000;

    /** A wall between scene x 49 and 50, open only at y 60: the shortest path goes through the gap. */
    @Test
    public void findsShortestPathThroughGapInWall()
    {
        // The grid is indexed [sceneX][sceneY], and an all-zero entry is an open tile.
        int[][] flags = new int[104][104];
        for (int y = 0; y < 104; y++)
        {
            if (y != 60)
            {
                // Both sides of the wall edge are flagged, east on x 49 and west on x 50, so the
                // edge is blocked whichever way a step crosses it.
                flags[49][y] |= CollisionDataFlag.BLOCK_MOVEMENT_EAST;
                flags[50][y] |= CollisionDataFlag.BLOCK_MOVEMENT_WEST;
            }
        }
        // A fully blocked tile at 52,55 sits on the way back down from the gap, and the last
        // assertion requires the path to step around it.
        flags[52][55] = CollisionDataFlag.BLOCK_MOVEMENT_FULL;
        PlainClient client = client(flags);

        List<WorldPoint> path = Pathfinder.findPath(client, point(45, 50), point(55, 50));
        // With diagonal steps, going from 45,50 to 49,60 takes 10 moves, crossing to 50,60 takes 1
        // and going down to 55,50 takes 10 more, so 21 tiles end on the target and the start tile
        // is not in the list.
        Assert.assertEquals(21, path.size());
        Assert.assertEquals(point(55, 50), path.get(20));
        Assert.assertTrue(path.contains(point(49, 60)) && path.contains(point(50, 60)));
        Assert.assertFalse(path.contains(point(52, 55)));
    }

    /** A target outside the loaded scene: the path ends on the scene tile nearest to it. */
    @Test
    public void leadsToNearestSceneTileForTargetOutsideScene()
    {
        // Scene x stops at 103, so the tile nearest 300,40 is 103,40. From 50,50 that is 53
        // columns away, and the 10-row drop fits into diagonal steps, which gives 53 tiles.
        List<WorldPoint> path = Pathfinder.findPath(client(new int[104][104]), point(50, 50), point(300, 40));
        Assert.assertEquals(point(103, 40), path.get(path.size() - 1));
        Assert.assertEquals(53, path.size());
    }

    /** Shortcuts within a few tiles of the path are found, those further away are not. */
    @Test
    public void findsShortcutsNearPath()
    {
        ShortcutData shortcut = ShortcutData.SHORTCUTS.get(0);
        WorldPoint at = shortcut.getLocation();
        // The client argument is null here. A path point 3 tiles east of the shortcut counts as
        // near, and one 10 tiles east does not.
        List<ShortcutData> near = Pathfinder.findNearbyShortcuts(null, List.of(new WorldPoint(at.getX() + 3, at.getY(), 0)));
        Assert.assertEquals(List.of(shortcut), near);
        Assert.assertTrue(Pathfinder.findNearbyShortcuts(null, List.of(new WorldPoint(at.getX() + 10, at.getY(), 0))).isEmpty());
    }

    /**
     * The single collision map sits at index 0 of the array, which matches the plane 0 that point
     * produces.
     */
    private static PlainClient client(int[][] flags)
    {
        PlainClient client = new PlainClient();
        client.setBaseX(BASE);
        client.setBaseY(BASE);
        client.setCollisionMaps(new CollisionData[]{new CollisionData(flags)});
        return client;
    }

    private static WorldPoint point(int sceneX, int sceneY)
    {
        return new WorldPoint(BASE + sceneX, BASE + sceneY, 0);
    }
}
