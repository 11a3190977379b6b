// Stand-in for RuneLite's Tile (game client): one tile of the loaded scene and its objects.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Tile
{
	/**
	 * Starts empty; RuneLite gives a fixed-length array with null slots.
	 */
	private GameObject[] gameObjects = new GameObject[0];
}
