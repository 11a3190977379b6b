// Stand-in for RuneLite's LocalPoint (RuneLite API): a point in the loaded scene, in local
// units (128 per tile, tile centre at +64), converted from a WorldPoint through the scene base.
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Client;

@Value
public class LocalPoint
{
	private static final int SCENE_SIZE = 104;

	int x;
	int y;

	public int getSceneX()
	{
		return x >> 7;
	}

	public int getSceneY()
	{
		return y >> 7;
	}

	/** The point of that world tile's centre, or null when the tile lies outside the loaded scene. */
	public static LocalPoint fromWorld(Client client, WorldPoint world)
	{
		int sceneX = world.getX() - client.getBaseX();
		int sceneY = world.getY() - client.getBaseY();
		if (sceneX < 0 || sceneY < 0 || sceneX >= SCENE_SIZE || sceneY >= SCENE_SIZE)
		{
			return null;
		}
		return new LocalPoint((sceneX << 7) + 64, (sceneY << 7) + 64);
	}
}
