// Stand-in for RuneLite's GameStateChanged event (game client).
package net.runelite.api.events;

import lombok.Data;
import net.runelite.api.GameState;

@Data
public class GameStateChanged
{
	private GameState gameState;
}
