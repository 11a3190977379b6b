// Stand-in for RuneLite's NPC (game client): an NPC in the scene, with the state the game sets.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NPC extends Actor
{
	/** Index in the client's NPC table. */
	private int index;
	private int id;
	private short[] overheadSpriteIds;
	private NPCComposition composition;
	/** The definition after the game's varbit transforms, or null. */
	private NPCComposition transformedComposition;
}
