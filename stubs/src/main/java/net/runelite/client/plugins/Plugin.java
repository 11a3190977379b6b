// Stand-in for RuneLite's Plugin base class (host program, not served by any registry).
// A plugin is a Guice module: its @Provides methods are bound in the plugin's child injector.
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;

public abstract class Plugin implements Module
{
	protected Injector injector;

	@Override
	public void configure(Binder binder)
	{
	}

	protected void startUp() throws Exception
	{
	}

	protected void shutDown() throws Exception
	{
	}

	public final Injector getInjector()
	{
		return injector;
	}
}
