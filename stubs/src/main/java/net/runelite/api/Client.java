// Stand-in for RuneLite's Client interface (the game client). PlainClient is its one
// implementation: it holds the state that the game would set, and computes nothing.
package net.runelite.api;

import java.util.List;

/**
 * Declares only a small part of the methods of RuneLite's Client interface. Code that calls any
 * other client method will not compile against this stub.
 */
public interface Client
{
	GameState getGameState();

	int getTickCount();

	long getAccountHash();

	ItemContainer getItemContainer(int id);

	ItemContainer getItemContainer(InventoryID inventory);

	int getVarbitValue(int varbit);

	int getVarpValue(int varp);

	void addChatMessage(ChatMessageType type, String name, String message, String sender);

	Player getLocalPlayer();

	int getBoostedSkillLevel(Skill skill);

	int getRealSkillLevel(Skill skill);

	int getSkillExperience(Skill skill);

	ItemComposition getItemDefinition(int id);

	ObjectComposition getObjectDefinition(int objectId);

	boolean isMenuOpen();

	MenuEntry[] getMenuEntries();

	java.util.Set<WorldType> getWorldType();

	boolean isPrayerActive(Prayer prayer);

	List<NPC> getNpcs();

	int getEnergy();

	int getWorld();

	int getCameraYaw();

	int getCameraPitch();

	int getWeight();

	int getBaseX();

	int getBaseY();

	CollisionData[] getCollisionMaps();

	net.runelite.api.widgets.Widget getWidget(int componentId);

	int getPlane();

	Scene getScene();

	int getCanvasWidth();

	int getCanvasHeight();

	void playSoundEffect(int id);

	GrandExchangeOffer[] getGrandExchangeOffers();

	net.runelite.api.widgets.Widget getWidget(int groupId, int childId);

	net.runelite.api.hooks.Callbacks getCallbacks();

	void getMapIcons();

	EnumComposition getEnum(int id);

	Menu getMenu();

	Object[] getObjectStack();

	int getObjectStackSize();
}
