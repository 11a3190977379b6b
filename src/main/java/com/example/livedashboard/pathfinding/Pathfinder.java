package com.example.livedashboard.pathfinding;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.CollisionData;
import net.runelite.api.CollisionDataFlag;
import net.runelite.api.coords.WorldPoint;

/**
 * Kuerzester begehbarer Weg ueber die Kollisionsdaten der geladenen Szene (Breitensuche, 8 Richtungen).
 */
public class Pathfinder
{
    /** Shortcuts bis zu so vielen Tiles neben dem Weg gelten als "in der Naehe". */
    private static final int NEARBY_TILES = 5;

    /**
     * Der Weg von start (ohne start) bis target. Liegt target ausserhalb der Szene oder ist es
     * unerreichbar, fuehrt der Weg zum erreichbaren Tile, das target am naechsten liegt. Nie null.
     */
    public static List<WorldPoint> findPath(Client client, WorldPoint start, WorldPoint target)
    {
        CollisionData[] maps = client.getCollisionMaps();
        if (maps == null || start.getPlane() >= maps.length || maps[start.getPlane()] == null)
        {
            return Collections.emptyList();
        }
        int[][] flags = maps[start.getPlane()].getFlags();
        int size = flags.length;
        int baseX = client.getBaseX();
        int baseY = client.getBaseY();
        int sx = start.getX() - baseX;
        int sy = start.getY() - baseY;
        if (sx < 0 || sy < 0 || sx >= size || sy >= size)
        {
            return Collections.emptyList();
        }
        int tx = target.getX() - baseX;
        int ty = target.getY() - baseY;

        // prev[x * size + y] = Vorgaenger-Tile, -1 = noch nicht besucht
        int[] prev = new int[size * size];
        Arrays.fill(prev, -1);
        int first = sx * size + sy;
        prev[first] = first;
        int best = first;
        long bestDist = dist(sx, sy, tx, ty);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(first);
        while (!queue.isEmpty())
        {
            int cur = queue.poll();
            int cx = cur / size;
            int cy = cur % size;
            long d = dist(cx, cy, tx, ty);
            if (d < bestDist)
            {
                best = cur;
                bestDist = d;
            }
            if (d == 0)
            {
                break;
            }
            for (int dx = -1; dx <= 1; dx++)
            {
                for (int dy = -1; dy <= 1; dy++)
                {
                    int nx = cx + dx;
                    int ny = cy + dy;
                    if ((dx != 0 || dy != 0) && nx >= 0 && ny >= 0 && nx < size && ny < size
                        && prev[nx * size + ny] == -1 && canMove(flags, cx, cy, dx, dy))
                    {
                        prev[nx * size + ny] = cur;
                        queue.add(nx * size + ny);
                    }
                }
            }
        }

        List<WorldPoint> path = new ArrayList<>();
        for (int t = best; t != first; t = prev[t])
        {
            path.add(new WorldPoint(baseX + t / size, baseY + t % size, start.getPlane()));
        }
        Collections.reverse(path);
        return path;
    }

    /** Die Shortcuts, die hoechstens NEARBY_TILES Tiles neben einem Tile des Weges liegen. */
    public static List<ShortcutData> findNearbyShortcuts(Client client, List<WorldPoint> path)
    {
        List<ShortcutData> nearby = new ArrayList<>();
        for (ShortcutData shortcut : ShortcutData.SHORTCUTS)
        {
            for (WorldPoint p : path)
            {
                if (p.distanceTo(shortcut.getLocation()) <= NEARBY_TILES)
                {
                    nearby.add(shortcut);
                    break;
                }
            }
        }
        return nearby;
    }

    private static long dist(int x, int y, int tx, int ty)
    {
        return (long) (tx - x) * (tx - x) + (long) (ty - y) * (ty - y);
    }

    /** Ein diagonaler Schritt geht nur, wenn auch beide geraden Schritte um die Ecke gehen. */
    private static boolean canMove(int[][] flags, int x, int y, int dx, int dy)
    {
        if (dx != 0 && dy != 0)
        {
            return canMove(flags, x, y, dx, 0) && canMove(flags, x, y, 0, dy)
                && canMove(flags, x + dx, y, 0, dy) && canMove(flags, x, y + dy, dx, 0);
        }
        int blockedFrom = dx > 0 ? CollisionDataFlag.BLOCK_MOVEMENT_WEST
            : dx < 0 ? CollisionDataFlag.BLOCK_MOVEMENT_EAST
            : dy > 0 ? CollisionDataFlag.BLOCK_MOVEMENT_SOUTH
            : CollisionDataFlag.BLOCK_MOVEMENT_NORTH;
        return (flags[x + dx][y + dy] & (CollisionDataFlag.BLOCK_MOVEMENT_FULL | blockedFrom)) == 0;
    }
}
