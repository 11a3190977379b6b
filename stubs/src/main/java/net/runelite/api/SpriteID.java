// Stand-in for RuneLite's SpriteID (game client): sprite archive ids.
package net.runelite.api;

public final class SpriteID
{
	public static final int PRAYER_PROTECT_FROM_MAGIC = 127;
	public static final int PRAYER_PROTECT_FROM_MISSILES = 128;
	public static final int PRAYER_PROTECT_FROM_MELEE = 129;
}
