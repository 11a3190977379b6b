/*
 * Declares the settings RuneLite stores in the "example" group: a greeting text and a switch that
 * decides whether it is posted on login, both shown in one section.
 */
package com.example;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigSection;

@ConfigGroup("example")
public interface ExampleConfig extends Config
{
	// Config Section für Übersichtlichkeit im RuneLite Settings Menü
	@ConfigSection(
			name = "General Settings",
			description = "Allgemeine Einstellungen für das Plugin",
			position = 0
	)
	String generalSection = "generalSection";

	/**
	 * The plugin's chat helper adds the orange [Profile] prefix to this text, so an empty greeting
	 * still posts the bare prefix.
	 */
	@ConfigItem(
			keyName = "greeting",
			name = "Welcome Greeting",
			description = "The message to show in game chat when logging in or enabling the plugin",
			section = generalSection,
			position = 1
	)
	default String greeting()
	{
		return "Hello World!";
	}

	/**
	 * This switch only controls the greeting; profile activation messages are sent whether it is
	 * on or off.
	 */
	@ConfigItem(
			keyName = "showOnLogin",
			name = "Show on Login",
			description = "Whether to send the greeting message when logging in",
			section = generalSection,
			position = 2
	)
	default boolean showOnLogin()
	{
		return true;
	}
}
