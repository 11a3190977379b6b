// Stand-in for RuneLite's WorldPoint (RuneLite API): a tile of the game world, with its
// region arithmetic (64x64 tile regions) and the tile distance.
package net.runelite.api.coords;

import lombok.Value;

@Value
public class WorldPoint
{
	int x;
	int y;
	int plane;

	public int getRegionID()
	{
		return ((x >> 6) << 8) | (y >> 6);
	}

	public int getRegionX()
	{
		return x & 63;
	}

	public int getRegionY()
	{
		return y & 63;
	}

	/** Tiles between the two points (the larger of the x and y distance); Integer.MAX_VALUE across planes. */
	public int distanceTo(WorldPoint other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
	}
}
