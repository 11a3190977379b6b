// Stand-in for RuneLite's Prayer (game client).
package net.runelite.api;

public enum Prayer
{
	RAPID_HEAL,
	PROTECT_FROM_MELEE,
	PROTECT_FROM_MISSILES,
	PROTECT_FROM_MAGIC,
	RP_DAMPEN_MELEE,
	RP_DAMPEN_RANGED,
	RP_DAMPEN_MAGIC
}
