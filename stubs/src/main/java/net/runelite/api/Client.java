// Stand-in for RuneLite's Client interface (the game client). PlainClient is its one
// implementation: it holds the state that the game would set, and computes nothing.
package net.runelite.api;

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
}
