/*
 * Unit tests for ProfileManager, built on a ConfigManager over a bare EventBus and on a
 * PlainClient. The first test drives evaluate through changing held and worn items, recording
 * listener callbacks and the bank tags opened. The second checks that add, update and remove
 * persist through the config, so a new manager reads back the same list.
 */
package com.example;

import com.example.model.Profile;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.PlainClient;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileManagerTest
{
	@Test
	public void firstProfileWithAllItemsHeldBecomesActiveAndListenersHearOnlyChanges()
	{
		ProfileManager manager = new ProfileManager(new ConfigManager(new EventBus()), new Gson());
		manager.addProfile(profile("Both", "tagA", 1, 2));
		manager.addProfile(profile("Worn", "tagB", 3));
		List<String> changes = new ArrayList<>();
		manager.addListener(new ProfileManager.ProfileChangeListener()
		{
			@Override
			public void onActiveProfileChanged(Profile oldProfile, Profile newProfile)
			{
				changes.add(name(oldProfile) + ">" + name(newProfile));
			}

			@Override
			public void onProfileListUpdated()
			{
			}
		});
		List<String> openedTags = new ArrayList<>();
		PlainClient client = new PlainClient();
		ItemManager itemManager = new ItemManager();

		// Only "Worn" has all its items (item 3, worn), so it activates and opens tagB.
		hold(client, new int[]{1}, new int[]{3});
		manager.evaluate(client, itemManager, openedTags::add);
		// Items 1 and 2 are now held too. "Both" was added first and wins, so its tag tagA is
		// opened.
		hold(client, new int[]{1, 2}, new int[]{3});
		manager.evaluate(client, itemManager, openedTags::add);
		// Same items as before: no change, so no callback, and the null tag opener is never
		// needed.
		manager.evaluate(client, itemManager, null);
		// Holding nothing deactivates the profile.
		hold(client, new int[]{}, new int[]{});
		manager.evaluate(client, itemManager, null);

		// Three entries for four evaluations show that the unchanged third call reported nothing.
		assertEquals(List.of("none>Worn", "Worn>Both", "Both>none"), changes);
		assertEquals(List.of("tagB", "tagA"), openedTags);
	}

	@Test
	public void profilesAreKeptAsJsonInTheConfig()
	{
		ConfigManager configManager = new ConfigManager(new EventBus());
		ProfileManager manager = new ProfileManager(configManager, new Gson());
		Profile first = profile("A", null, 1);
		first.setTiles(List.of(new WorldPoint(3200, 3201, 1)));
		manager.addProfile(first);
		manager.addProfile(profile("B", "tag", 2));
		manager.addProfile(profile("C", null, 3));
		Profile changed = profile("B2", "tag", 2, 5);
		// Index 1 is B, which is replaced by the changed profile. After that, index 2 is C, which
		// is removed.
		manager.updateProfile(manager.getProfiles().get(1), changed);
		manager.removeProfile(manager.getProfiles().get(2));

		// A second manager over the same ConfigManager must read back A with its tile, then B2, in
		// order. Equality comes from Lombok @Data on Profile.
		assertEquals(List.of(first, changed), new ProfileManager(configManager, new Gson()).getProfiles());
	}

	private static Profile profile(String name, String bankTag, Integer... activationItems)
	{
		Profile profile = new Profile();
		profile.setName(name);
		profile.setBankTag(bankTag);
		profile.setActivationItems(List.of(activationItems));
		return profile;
	}

	private static String name(Profile profile)
	{
		return profile != null ? profile.getName() : "none";
	}

	private static void hold(PlainClient client, int[] inventory, int[] worn)
	{
		client.setItemContainer(container(InventoryID.INVENTORY, inventory));
		// Both containers are replaced on each call, so items from an earlier step do not linger.
		client.setItemContainer(container(InventoryID.EQUIPMENT, worn));
	}

	private static ItemContainer container(InventoryID id, int[] itemIds)
	{
		Item[] items = new Item[itemIds.length];
		for (int i = 0; i < itemIds.length; i++)
		{
			items[i] = new Item(itemIds[i], 1);
		}
		return new ItemContainer(id.getId(), items);
	}
}
