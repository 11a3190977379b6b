// Stand-in for RuneLite's ObjectComposition (game client): a scene object's definition.
package net.runelite.api;

import lombok.Data;

@Data
public class ObjectComposition
{
	private final int id;
	private final String name;
}
