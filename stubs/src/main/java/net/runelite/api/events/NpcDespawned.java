// Stand-in for RuneLite's NpcDespawned event (game client): posted when an NPC leaves the scene.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.NPC;

@Value
public class NpcDespawned
{
	NPC npc;
}
