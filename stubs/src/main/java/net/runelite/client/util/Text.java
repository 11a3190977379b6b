// Stand-in for RuneLite's Text utility (host program): strips the client's <tag> markup.
package net.runelite.client.util;

public class Text
{
	/** The string without its {@code <...>} tags; null stays null. */
	public static String removeTags(String str)
	{
		return str == null ? null : str.replaceAll("<[^>]*>", "");
	}
}
