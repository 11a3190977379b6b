/*
 * Checks that CollectionLogService marks items as obtained from two sources: the game message for
 * a new log entry, and the arguments of script 4100 when a log page is drawn. Marks are kept per
 * account hash. A second service built with the same client and ConfigManager still sees the marks
 * made by the first.
 */
package com.example.essentialsplus.collectionlog;

import net.runelite.api.ChatMessageType;
import net.runelite.api.ItemComposition;
import net.runelite.api.PlainClient;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectionLogServiceTest
{
	private final PlainClient client = new PlainClient();
	private final ConfigManager configManager = new ConfigManager(new EventBus());

	@Test
	public void newItemMessageMarksItemForThatCharacterAcrossRestart()
	{
		client.setAccountHash(1);
		CollectionLogService service = new CollectionLogService(client, configManager);
		// An array cell, so the listener lambda can count its calls.
		int[] calls = {0};
		service.addListener(() -> calls[0]++);
		service.onChatMessage(new ChatMessage(ChatMessageType.GAMEMESSAGE, "",
			"New item added to your collection log: <col=ef1020>Abyssal whip</col>", ""));
		// The count is checked after the tick: the message and the tick together must give exactly
		// one notification.
		service.onGameTick();
		assertEquals(1, calls[0]);

		CollectionLogService restarted = new CollectionLogService(client, configManager);
		assertTrue(restarted.isObtained("Abyssal whip"));
		// The same item under another account hash: the mark does not carry over.
		client.setAccountHash(2);
		assertFalse(restarted.isObtained("Abyssal whip"));
	}

	@Test
	public void logPageMarksOnlyItemsWithAQuantity()
	{
		client.setAccountHash(1);
		client.getItemDefinitions().put(4151, new ItemComposition(4151, "Abyssal whip"));
		client.getItemDefinitions().put(4153, new ItemComposition(4153, "Granite maul"));
		CollectionLogService service = new CollectionLogService(client, configManager);
		// Each row stands for the script's arguments. The second value is the item id and the
		// third its quantity: 1 for the whip and 0 for the maul, and only the whip is expected to
		// be marked.
		for (Object[] args : new Object[][]{{0, 4151, 1}, {0, 4153, 0}})
		{
			ScriptPreFired event = new ScriptPreFired(4100);
			event.setScriptEvent(() -> args);
			service.onScriptPreFired(event);
		}
		assertTrue(service.isObtained("Abyssal whip"));
		assertFalse(service.isObtained("Granite maul"));
	}
}
