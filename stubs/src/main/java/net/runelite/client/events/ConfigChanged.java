// Stand-in for RuneLite's ConfigChanged event (host program).
package net.runelite.client.events;

import lombok.Data;

@Data
public class ConfigChanged
{
	private String group;
	private String key;
}
