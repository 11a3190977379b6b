/*
 * Defines the dashboard's two stored settings, the built-in web server's port and whether the
 * browser opens at start, within one config group.
 */
package com.example.livedashboard;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

/**
 * Konfiguration für das Live Dashboard Plugin.
 */
@ConfigGroup("livedashboard")
public interface LiveDashboardConfig extends Config
{
	String GROUP = "livedashboard";

	@ConfigItem(
		keyName = "port",
		name = "Server Port (0 = auto)",
		description = "Port fuer den integrierten Webserver. Bei 0 wird automatisch ein freier Port gewaehlt.",
		position = 1
	)
	default int port()
	{
		// Default 0 lets a free port be chosen automatically.
		return 0;
	}

	@ConfigItem(
		keyName = "autoOpenBrowser",
		name = "Browser beim Start oeffnen",
		description = "Oeffnet automatisch das Dashboard im Standardbrowser.",
		position = 2
	)
	default boolean autoOpenBrowser()
	{
		return false;
	}
}
