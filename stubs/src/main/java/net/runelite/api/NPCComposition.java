// Stand-in for RuneLite's NPCComposition (game client): an NPC's definition. The client's
// NpcDefinition implements it.
package net.runelite.api;

public interface NPCComposition
{
	int getId();

	String getName();

	String[] getActions();

	Object getOps();

	int[] getModels();

	int[] getChatheadModels();

	short[] getColorToReplace();

	short[] getColorToReplaceWith();

	int getCombatLevel();

	int[] getStats();

	int getSize();

	int getFootprintSize();

	int getWidthScale();

	int getHeightScale();

	boolean isFollower();

	boolean isInteractible();

	boolean isMinimapVisible();

	int[] getConfigs();

	IterableHashTable getParams();

	NPCComposition transform();
}
