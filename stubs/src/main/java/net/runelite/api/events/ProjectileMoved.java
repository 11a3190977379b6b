// Stand-in for RuneLite's ProjectileMoved event (game client): posted when a projectile moves.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Projectile;

@Value
public class ProjectileMoved
{
	Projectile projectile;
}
