// Stand-in for RuneLite's LootManager (host program): only injected by the plugin, never called.
package net.runelite.client.game;

import javax.inject.Singleton;

@Singleton
public class LootManager
{
}
