// Stand-in for the game client (not rebuilt): the plain implementation of Client that the
// stand-in host binds. It holds state that tests and the example set, and computes nothing.
package net.runelite.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlainClient implements Client
{
	private GameState gameState = GameState.LOGIN_SCREEN;
	private int tickCount;
	private long accountHash = -1;
	private final Map<Integer, ItemContainer> itemContainers = new HashMap<>();
	private final Map<Integer, Integer> varbits = new HashMap<>();
	private final Map<Integer, Integer> varps = new HashMap<>();
	/** Chat messages added by the plugins, as "type: message". */
	private final List<String> chatMessages = new ArrayList<>();

	@Override
	public ItemContainer getItemContainer(int id)
	{
		return itemContainers.get(id);
	}

	@Override
	public ItemContainer getItemContainer(InventoryID inventory)
	{
		return getItemContainer(inventory.getId());
	}

	public void setItemContainer(ItemContainer container)
	{
		itemContainers.put(container.getId(), container);
	}

	@Override
	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	@Override
	public int getVarpValue(int varp)
	{
		return varps.getOrDefault(varp, 0);
	}

	@Override
	public void addChatMessage(ChatMessageType type, String name, String message, String sender)
	{
		chatMessages.add(type + ": " + message);
	}
}
