// Stand-in for RuneLite's ActorDeath event (game client): posted when an actor dies.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;

@Value
public class ActorDeath
{
	Actor actor;
}
