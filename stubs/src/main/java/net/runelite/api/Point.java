// Stand-in for RuneLite's Point (game client): a point on the game canvas.
package net.runelite.api;

import lombok.Value;

@Value
public class Point
{
	int x;
	int y;
}
