/*
 * Keeps a list of profiles stored as JSON under one config key and chooses the active profile from
 * the items the player holds. The list is read once in the constructor and written back whole
 * after each add, update or remove, and each write is followed by onProfileListUpdated to every
 * listener. evaluate collects the ids held in the inventory and in worn equipment, picks the first
 * profile in list order whose activation items are all held, and changes the active profile only
 * when the result differs. Both lists are copy-on-write, so loops over them see a fixed snapshot
 * even if they are edited meanwhile.
 */
package com.example;

import com.example.model.Profile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;
import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.ItemManager;
import net.runelite.client.plugins.banktags.BankTagsService;

/**
 * Holds the profiles (kept as JSON in the config) and picks the active one from the items held.
 */
@Singleton
public class ProfileManager
{
	private static final String CONFIG_GROUP = "example";
	private static final String CONFIG_KEY = "profiles";
	private static final Type PROFILE_LIST = new TypeToken<List<Profile>>()
	{
	}.getType();

	public interface ProfileChangeListener
	{
		void onActiveProfileChanged(Profile oldProfile, Profile newProfile);

		void onProfileListUpdated();
	}

	private final ConfigManager configManager;
	private final Gson gson;
	private final List<ProfileChangeListener> listeners = new CopyOnWriteArrayList<>();

	@Getter
	private final List<Profile> profiles = new CopyOnWriteArrayList<>();

	@Getter
	private volatile Profile activeProfile;

	@Inject
	public ProfileManager(ConfigManager configManager, Gson gson)
	{
		this.configManager = configManager;
		this.gson = gson;
		String json = configManager.getConfiguration(CONFIG_GROUP, CONFIG_KEY);
		if (json != null)
		{
			// The config is read only here, so a later change to the stored JSON is not picked up
			// by a running instance.
			profiles.addAll(gson.<List<Profile>>fromJson(json, PROFILE_LIST));
		}
	}

	public void addListener(ProfileChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(ProfileChangeListener listener)
	{
		listeners.remove(listener);
	}

	public void addProfile(Profile profile)
	{
		profiles.add(profile);
		saveProfiles();
	}

	public void updateProfile(Profile oldProfile, Profile newProfile)
	{
		// indexOf matches by equals; if oldProfile is absent it returns -1 and set throws before
		// anything is saved.
		profiles.set(profiles.indexOf(oldProfile), newProfile);
		saveProfiles();
	}

	public void removeProfile(Profile profile)
	{
		profiles.remove(profile);
		saveProfiles();
	}

	private void saveProfiles()
	{
		// The whole list is serialised each time, and listeners are told only after the config
		// holds the new list.
		configManager.setConfiguration(CONFIG_GROUP, CONFIG_KEY, gson.toJson(profiles, PROFILE_LIST));
		listeners.forEach(ProfileChangeListener::onProfileListUpdated);
	}

	/**
	 * Makes the first profile whose activation items are all held (inventory or worn) the active one;
	 * tells the listeners only when that changes.
	 */
	public void evaluate(Client client, ItemManager itemManager, @Nullable BankTagsService bankTagsService)
	{
		Set<Integer> held = new HashSet<>();
		addItemIds(held, client.getItemContainer(InventoryID.INVENTORY));
		addItemIds(held, client.getItemContainer(InventoryID.EQUIPMENT));

		Profile newProfile = null;
		for (Profile profile : profiles)
		{
			// Empty activation lists are skipped because containsAll of an empty list is always
			// true, which would make that profile match every time; a profile needing ids 4151 and
			// 1215 matches only when both are held, in either container.
			if (!profile.getActivationItems().isEmpty() && held.containsAll(profile.getActivationItems()))
			{
				newProfile = profile;
				break;
			}
		}

		Profile oldProfile = activeProfile;
		// Objects.equals also covers null on both sides, so when no profile matches twice in a row
		// nothing is sent.
		if (Objects.equals(oldProfile, newProfile))
		{
			return;
		}
		activeProfile = newProfile;

		// A bank tag is opened only when a profile becomes active; dropping to no profile opens
		// nothing.
		if (newProfile != null && newProfile.getBankTag() != null && bankTagsService != null)
		{
			bankTagsService.openBankTag(newProfile.getBankTag());
		}

		for (ProfileChangeListener listener : listeners)
		{
			listener.onActiveProfileChanged(oldProfile, newProfile);
		}
	}

	private static void addItemIds(Set<Integer> ids, @Nullable ItemContainer container)
	{
		// Returns early when the client hands back no container, so those items count as not held.
		if (container == null)
		{
			return;
		}
		for (Item item : container.getItems())
		{
			// The set keeps distinct ids only, so quantities play no part in matching.
			ids.add(item.getId());
		}
	}
}
