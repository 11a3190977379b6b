// Stand-in for RuneLite's QuantityFormatter (host program): item stack amounts as the game shows them.
package net.runelite.client.util;

import java.util.Locale;

public class QuantityFormatter
{
	/** "9,999" below 10,000, else three figures with K, M or B: "12.3K", "123K", "1.23M". */
	public static String quantityToStackSize(long quantity)
	{
		if (quantity < 0)
		{
			return "-" + quantityToStackSize(-quantity);
		}
		if (quantity < 10_000)
		{
			return String.format(Locale.ENGLISH, "%,d", quantity);
		}
		String[] suffixes = {"K", "M", "B", "T"};
		double value = quantity / 1000.0;
		int i = 0;
		while (value >= 1000 && i < suffixes.length - 1)
		{
			value /= 1000;
			i++;
		}
		int decimals = value >= 100 ? 0 : value >= 10 ? 1 : 2;
		String text = String.format(Locale.ENGLISH, "%." + decimals + "f", Math.floor(value * Math.pow(10, decimals)) / Math.pow(10, decimals));
		if (text.contains("."))
		{
			text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return text + suffixes[i];
	}
}
