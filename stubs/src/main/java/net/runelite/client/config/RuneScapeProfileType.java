// Stand-in for RuneLite's RuneScapeProfileType (host program): which kind of account profile the
// current world belongs to.
package net.runelite.client.config;

import net.runelite.api.Client;
import net.runelite.api.WorldType;

public enum RuneScapeProfileType
{
	STANDARD,
	SEASONAL;

	public static RuneScapeProfileType getCurrent(Client client)
	{
		return client.getWorldType().contains(WorldType.SEASONAL) ? SEASONAL : STANDARD;
	}
}
