// Stand-in for RuneLite's AnimationChanged event (game client): posted when an actor's animation changes.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;

@Value
public class AnimationChanged
{
	Actor actor;
}
