// Stand-in for RuneLite's HitsplatApplied event (game client): posted when a hitsplat appears on an actor.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;
import net.runelite.api.Hitsplat;

@Value
public class HitsplatApplied
{
	Actor actor;
	Hitsplat hitsplat;
}
