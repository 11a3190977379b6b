// Stand-in for RuneLite's GameObjectDespawned event (game client): posted when an object leaves its tile.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.GameObject;

@Value
public class GameObjectDespawned
{
	GameObject gameObject;
}
