// Stand-in for RuneLite's ItemEquipmentStats (host program): an item's attack and strength
// bonuses and attack speed in ticks.
package net.runelite.client.game;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ItemEquipmentStats
{
	int astab;
	int aslash;
	int acrush;
	int amagic;
	int arange;
	int aspeed;
	/** Melee and ranged strength bonuses. */
	int str;
	int rstr;
}
