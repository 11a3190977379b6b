// Stand-in for RuneLite's Perspective (RuneLite API): turns scene tiles into canvas shapes.
// In place of the game's 3D camera it shows the scene from above, north up: the local
// player's tile at the centre of the client's canvas, TILE_PIXELS pixels per tile.
package net.runelite.api;

import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;

public class Perspective
{
	private static final int TILE_PIXELS = 16;

	/** The tile's outline on the canvas, or null when there is no local player to centre on. */
	public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
	{
		Player player = client.getLocalPlayer();
		if (player == null || player.getLocalLocation() == null)
		{
			return null;
		}
		LocalPoint centre = player.getLocalLocation();
		int x = client.getCanvasWidth() / 2 + (point.getX() - centre.getX()) * TILE_PIXELS / 128 - TILE_PIXELS / 2;
		int y = client.getCanvasHeight() / 2 - (point.getY() - centre.getY()) * TILE_PIXELS / 128 - TILE_PIXELS / 2;
		return new Polygon(new int[]{x, x + TILE_PIXELS, x + TILE_PIXELS, x}, new int[]{y, y, y + TILE_PIXELS, y + TILE_PIXELS}, 4);
	}
}
