// Stand-in for RuneLite's ExternalPluginManager (host program): the plugins that the start loads.
package net.runelite.client.externalplugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalPluginManager
{
	private static final List<Class<?>> builtinExternals = new ArrayList<>();

	public static void loadBuiltin(Class<?>... plugins)
	{
		builtinExternals.addAll(Arrays.asList(plugins));
	}

	public static List<Class<?>> getBuiltinExternals()
	{
		return builtinExternals;
	}
}
