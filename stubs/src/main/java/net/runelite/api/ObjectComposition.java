// Stand-in for RuneLite's ObjectComposition (game client): a scene object's definition.
package net.runelite.api;

import lombok.Data;

@Data
public class ObjectComposition
{
	private final int id;
	private final String name;
	/** Ids the object may turn into by varbit, or null; impostor is the one it shows now. */
	private int[] impostorIds;
	private ObjectComposition impostor;
}
