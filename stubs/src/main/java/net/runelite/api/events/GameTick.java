// Stand-in for RuneLite's GameTick event (game client): posted once per game tick.
package net.runelite.api.events;

public class GameTick
{
}
