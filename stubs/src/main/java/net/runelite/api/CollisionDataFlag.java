// Stand-in for RuneLite's CollisionDataFlag (game client): the bits of a scene tile's
// collision flags. A wall sets the flag of its side on the tiles on both sides of it.
package net.runelite.api;

public interface CollisionDataFlag
{
	int BLOCK_MOVEMENT_NORTH = 0x2;
	int BLOCK_MOVEMENT_EAST = 0x8;
	int BLOCK_MOVEMENT_SOUTH = 0x20;
	int BLOCK_MOVEMENT_WEST = 0x80;
	/** The tile itself cannot be entered (object, floor decoration or floor). */
	int BLOCK_MOVEMENT_FULL = 0x100 | 0x40000 | 0x200000;
}
