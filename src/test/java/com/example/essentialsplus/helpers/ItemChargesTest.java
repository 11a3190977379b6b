/*
 * Posts game chat messages to ItemCharges and reads back the counts it stores in ConfigManager
 * under the essentialsplus group, keyed by item and by account hash 42. Each test checks that a
 * message updates only its own item. The cases are Barrows leg pieces against their body pieces, a
 * compost bucket fill, and essence pouch checks given in digits, in words or as no essence.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.essentialsplus.EssentialsPlusConfig;

import net.runelite.api.ChatMessageType;
import net.runelite.api.PlainClient;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;

import org.junit.Test;

public class ItemChargesTest
{
	private final EventBus eventBus = new EventBus();
	private final ConfigManager configManager = new ConfigManager(eventBus);

	public ItemChargesTest()
	{
		PlainClient client = new PlainClient();
		client.setAccountHash(42);
		// Only the bus registration is kept; the tests reach the service solely through posted
		// chat events.
		eventBus.register(new ItemCharges(client, configManager.getConfig(EssentialsPlusConfig.class), null,
			new ItemManager(), configManager));
	}

	@Test
	public void barrowsLegsAreNotTakenForTheBody()
	{
		// The percentage is stored as the bare number, without the sign.
		chat("Torag's platelegs: 75% remaining.");
		chat("Karil's leatherskirt: 50% remaining.");

		assertEquals("75", count("barrows_torags_platelegs"));
		assertNull(count("barrows_torags_platebody"));
		assertEquals("50", count("barrows_karils_leatherskirt"));
		assertNull(count("barrows_karils_leathertop"));
	}

	@Test
	public void compostFillAndPouchChecksUpdateTheirOwnCounts()
	{
		// The stored count is the total at the end, 14, not the 2 buckets added.
		chat("You fill your bottomless compost bucket with 2 buckets of ultracompost. "
			+ "Your bottomless compost bucket now contains a total of 14 uses.");
		chat("There are 40 pure essences in your colossal pouch.");
		// The word "twelve" is expected to be stored as 12, and "no essence" as 0.
		chat("There are twelve pure essences in your giant pouch.");
		chat("There is no essence in your large pouch.");

		assertEquals("14", count("bottomless_compost_bucket"));
		assertEquals("40", count("colossal_pouch"));
		assertEquals("12", count("essence_pouch_giant"));
		assertEquals("0", count("essence_pouch_large"));
	}

	private void chat(String message)
	{
		eventBus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "", message, ""));
	}

	/** The stored count of the key for account 42, or null. */
	private String count(String key)
	{
		// The key is built as itemCharges.<key>.<account hash>.
		return configManager.getConfiguration("essentialsplus", "itemCharges." + key + ".42");
	}
}
