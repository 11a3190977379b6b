// Stand-in for RuneLite's PluginManager (host program): makes each plugin's child injector
// with the plugin as module, injects it, registers it on the EventBus and starts it.
package net.runelite.client.plugins;

import com.google.inject.Injector;
import com.google.inject.Module;
import java.util.ArrayList;
import java.util.List;
import lombok.extern.slf4j.Slf4j;
import net.runelite.client.eventbus.EventBus;

@Slf4j
public class PluginManager
{
	@SuppressWarnings("unchecked")
	public static List<Plugin> startPlugins(Injector parent, List<Class<?>> classes) throws Exception
	{
		List<Plugin> plugins = new ArrayList<>();
		for (Class<?> clazz : classes)
		{
			Plugin plugin = (Plugin) clazz.getDeclaredConstructor().newInstance();
			Module module = binder ->
			{
				binder.bind((Class<Plugin>) clazz).toInstance(plugin);
				binder.install(plugin);
			};
			Injector injector = parent.createChildInjector(module);
			injector.injectMembers(plugin);
			plugin.injector = injector;
			parent.getInstance(EventBus.class).register(plugin);
			// startUp runs on the calling thread here; RuneLite runs it on the Swing event thread.
			plugin.startUp();
			log.info("Started plugin {}", clazz.getAnnotation(PluginDescriptor.class).name());
			plugins.add(plugin);
		}
		return plugins;
	}

	public static void stopPlugin(Injector parent, Plugin plugin) throws Exception
	{
		parent.getInstance(EventBus.class).unregister(plugin);
		plugin.shutDown();
	}
}
