// Stand-in for RuneLite's GameObjectSpawned event (game client): posted when an object appears on a tile.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.GameObject;

@Value
public class GameObjectSpawned
{
	GameObject gameObject;
}
