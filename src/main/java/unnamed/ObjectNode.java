/*
 * Links a tile object, with its frame, hash, plane and coordinates, into Block lists.
 */
package unnamed;

import net.runelite.api.TileObject;

class ObjectNode extends Block
{
	public TileObject tileObject;
	public Frame data;
	public int hash;
	public int plane;
	public int x;
	public int y;

	public ObjectNode()
	{
	}
}
