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
	@Test
	public void barrowsLegsAreNotTakenForTheBody()
	{
		PlainClient client = new PlainClient();
		client.setAccountHash(42);
		EventBus eventBus = new EventBus();
		ConfigManager configManager = new ConfigManager(eventBus);
		eventBus.register(new ItemCharges(client, configManager.getConfig(EssentialsPlusConfig.class), null,
			new ItemManager(), configManager));

		eventBus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "", "Torag's platelegs: 75% remaining.", ""));
		eventBus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "", "Karil's leatherskirt: 50% remaining.", ""));

		assertEquals("75", configManager.getConfiguration("essentialsplus", "itemCharges.barrows_torags_platelegs.42"));
		assertNull(configManager.getConfiguration("essentialsplus", "itemCharges.barrows_torags_platebody.42"));
		assertEquals("50", configManager.getConfiguration("essentialsplus", "itemCharges.barrows_karils_leatherskirt.42"));
		assertNull(configManager.getConfiguration("essentialsplus", "itemCharges.barrows_karils_leathertop.42"));
	}
}
