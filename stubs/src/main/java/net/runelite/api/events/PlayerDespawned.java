// Stand-in for RuneLite's PlayerDespawned event (game client): posted when a player leaves the scene.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Player;

@Value
public class PlayerDespawned
{
	Player player;
}
