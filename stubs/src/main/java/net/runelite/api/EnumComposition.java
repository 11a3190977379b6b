// Stand-in for RuneLite's EnumComposition (game client): a cache enum, key -> int value, a plain
// table that tests fill.
package net.runelite.api;

import java.util.HashMap;
import java.util.Map;
import lombok.Getter;

public class EnumComposition
{
	@Getter
	private final Map<Integer, Integer> intValues = new HashMap<>();

	public int getIntValue(int key)
	{
		// A missing key gives -1; RuneLite gives the enum's own default.
		return intValues.getOrDefault(key, -1);
	}
}
