// Stand-in for RuneLite's TileObject (game client): an object on a scene tile.
package net.runelite.api;

public interface TileObject
{
}
