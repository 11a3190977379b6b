// Stand-in for RuneLite's Scene (game client): the loaded 104x104 tiles of each of the 4 planes.
package net.runelite.api;

import lombok.Getter;

@Getter
public class Scene
{
	private final Tile[][][] tiles = new Tile[4][104][104];
}
