/*
 * A developer entry point that starts the RuneLite client with the three plugins loaded as
 * built-ins. It first points WikiApi's base URL at a local WikiServer that answers from
 * stubs/wiki.
 */
package com.example;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.wiki.WikiApi;
import com.example.livedashboard.LiveDashboardPlugin;
import java.io.File;
import net.runelite.client.RuneLite;
import net.runelite.client.externalplugins.ExternalPluginManager;
import osrswiki.WikiServer;

public class PluginLauncher
{
	public static void main(String[] args) throws Exception
	{
		// the OSRS wiki's local stand-in, answering from stubs/wiki
		System.setProperty(WikiApi.BASE_URL_PROPERTY, new WikiServer(new File("stubs/wiki")).getUrl());
		// Registered before RuneLite.main runs, so the plugins are present when the client starts.
		ExternalPluginManager.loadBuiltin(ExamplePlugin.class, LiveDashboardPlugin.class, EssentialsPlusPlugin.class);
		RuneLite.main(args);
	}
}
