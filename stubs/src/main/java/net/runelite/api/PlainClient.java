// Stand-in for the game client (not rebuilt): the plain implementation of Client that the
// stand-in host binds. It holds state that tests and the example set, and computes nothing.
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
	/** The host's hooks for the client's events. */
	private net.runelite.api.hooks.Callbacks callbacks;
	private Player localPlayer;
	private final Map<Skill, Integer> boostedSkillLevels = new EnumMap<>(Skill.class);
	private final Map<Skill, Integer> realSkillLevels = new EnumMap<>(Skill.class);
	private final Map<Skill, Integer> skillExperiences = new EnumMap<>(Skill.class);
	/** Item definitions by id. */
	private final Map<Integer, ItemComposition> itemDefinitions = new HashMap<>();
	/** Scene object definitions by id. */
	private final Map<Integer, ObjectComposition> objectDefinitions = new HashMap<>();
	private boolean menuOpen;
	/** The right-click menu's entries, the one under the mouse last. */
	private MenuEntry[] menuEntries = new MenuEntry[0];
	private Set<WorldType> worldType = EnumSet.noneOf(WorldType.class);
	private final Set<Prayer> activePrayers = EnumSet.noneOf(Prayer.class);
	/** NPCs in the scene. */
	private final List<NPC> npcs = new ArrayList<>();
	/** Run energy, 0-10000 (100 per percent). */
	private int energy;
	private int world;
	private int cameraYaw;
	private int cameraPitch;
	private int weight;
	/** World x and y of the loaded scene's south-west tile. */
	private int baseX;
	private int baseY;
	/** Collision flags of the loaded scene, one per plane. */
	private CollisionData[] collisionMaps;
	/** The 8 GE slots' offers. */
	private GrandExchangeOffer[] grandExchangeOffers;
	/** Widgets by group id << 16 | child id. */
	private final Map<Integer, net.runelite.api.widgets.Widget> widgets = new HashMap<>();
	private int plane;
	private Scene scene = new Scene();
	/** Size of the game canvas (fixed mode). */
	private int canvasWidth = 765;
	private int canvasHeight = 503;
	/** Sound effect ids played by the plugins, in order. */
	private final List<Integer> soundEffects = new ArrayList<>();
	/** Cache enums by id. */
	private final Map<Integer, EnumComposition> enums = new HashMap<>();
	/** The running script's object stack, as a script callback sees it. */
	private Object[] objectStack;
	private int objectStackSize;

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

	@Override
	public net.runelite.api.widgets.Widget getWidget(int groupId, int childId)
	{
		return widgets.get(groupId << 16 | childId);
	}

	@Override
	public net.runelite.api.widgets.Widget getWidget(int componentId)
	{
		return widgets.get(componentId);
	}

	@Override
	public void playSoundEffect(int id)
	{
		soundEffects.add(id);
	}

	@Override
	public int getBoostedSkillLevel(Skill skill)
	{
		return boostedSkillLevels.getOrDefault(skill, 0);
	}

	@Override
	public int getRealSkillLevel(Skill skill)
	{
		return realSkillLevels.getOrDefault(skill, 0);
	}

	@Override
	public int getSkillExperience(Skill skill)
	{
		return skillExperiences.getOrDefault(skill, 0);
	}

	@Override
	public ItemComposition getItemDefinition(int id)
	{
		return itemDefinitions.get(id);
	}

	@Override
	public ObjectComposition getObjectDefinition(int objectId)
	{
		return objectDefinitions.get(objectId);
	}

	@Override
	public boolean isPrayerActive(Prayer prayer)
	{
		return activePrayers.contains(prayer);
	}

	@Override
	public EnumComposition getEnum(int id)
	{
		return enums.get(id);
	}

	/** The menu over the menuEntries field; a new entry is put in at its index. */
	@Override
	public Menu getMenu()
	{
		return new Menu()
		{
			@Override
			public MenuEntry[] getMenuEntries()
			{
				return menuEntries;
			}

			@Override
			public MenuEntry createMenuEntry(int index)
			{
				List<MenuEntry> list = new ArrayList<>(java.util.Arrays.asList(menuEntries));
				MenuEntry entry = new MenuEntry();
				list.add(index, entry);
				menuEntries = list.toArray(new MenuEntry[0]);
				return entry;
			}
		};
	}

	@Override
	public void getMapIcons()
	{
	}
}
