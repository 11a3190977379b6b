// Stand-in for RuneLite's PlayerSpawned event (game client): posted when a player enters the scene.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Player;

@Value
public class PlayerSpawned
{
	Player player;
}
