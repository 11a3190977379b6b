// Stand-in for RuneLite's ConfigManager (host program): configuration kept in memory.
// getConfig(Class) returns a proxy that gives the stored value or the interface's default;
// every write posts a ConfigChanged event.
package net.runelite.client.config;

import java.awt.Color;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;

/**
 * Keeps every setting as a string in one in-memory map keyed group.key; nothing is saved to disk
 * as RuneLite does.
 */
@Singleton
public class ConfigManager
{
	private static final String RSPROFILE = "rsprofile";

	private final Map<String, String> values = new ConcurrentHashMap<>();
	private final EventBus eventBus;

	@Inject
	public ConfigManager(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	@SuppressWarnings("unchecked")
	public <T extends Config> T getConfig(Class<T> clazz)
	{
		String group = clazz.getAnnotation(ConfigGroup.class).value();
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) ->
		{
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			if (item == null)
			{
				if (method.getName().equals("toString"))
				{
					return clazz.getSimpleName();
				}
				if (method.getName().equals("hashCode"))
				{
					return System.identityHashCode(proxy);
				}
				if (method.getName().equals("equals"))
				{
					return proxy == args[0];
				}
				throw new UnsupportedOperationException(method.getName());
			}
			if (args != null && args.length == 1)
			{
				setConfiguration(group, item.keyName(), args[0]);
				return null;
			}
			Object value = getConfiguration(group, item.keyName(), method.getGenericReturnType());
			if (value != null)
			{
				return value;
			}
			return method.isDefault() ? callDefault(clazz, method, proxy) : null;
		});
	}

	private static Object callDefault(Class<?> clazz, Method method, Object proxy) throws Throwable
	{
		return MethodHandles.privateLookupIn(clazz, MethodHandles.lookup())
			.unreflectSpecial(method, clazz)
			.bindTo(proxy)
			.invokeWithArguments();
	}

	public String getConfiguration(String group, String key)
	{
		return values.get(group + "." + key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getConfiguration(String group, String key, Type type)
	{
		String value = getConfiguration(group, key);
		if (value == null)
		{
			return null;
		}
		try
		{
			return (T) stringToObject(value, type);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public void setConfiguration(String group, String key, Object value)
	{
		String newValue = objectToString(value);
		String oldValue = values.put(group + "." + key, newValue);
		if (!Objects.equals(oldValue, newValue))
		{
			post(group, key);
		}
	}

	public void unsetConfiguration(String group, String key)
	{
		if (values.remove(group + "." + key) != null)
		{
			post(group, key);
		}
	}

	public <T> T getRSProfileConfiguration(String group, String key, Type type)
	{
		// RSProfile values are keyed under rsprofile with no profile key, so every account shares
		// one value; RuneLite also puts the current profile's key into the stored name.
		return getConfiguration(group, RSPROFILE + "." + key, type);
	}

	public void setRSProfileConfiguration(String group, String key, Object value)
	{
		setConfiguration(group, RSPROFILE + "." + key, value);
	}

	private void post(String group, String key)
	{
		// Only group and key are set; RuneLite's event also carries the profile and the old and
		// new values.
		ConfigChanged event = new ConfigChanged();
		event.setGroup(group);
		event.setKey(key);
		eventBus.post(event);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object stringToObject(String str, Type type)
	{
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.parseBoolean(str);
		}
		if (type == int.class || type == Integer.class)
		{
			return Integer.parseInt(str);
		}
		if (type == Color.class)
		{
			return new Color(Integer.parseInt(str), true);
		}
		if (type == Instant.class)
		{
			return Instant.parse(str);
		}
		if (type instanceof Class && ((Class<?>) type).isEnum())
		{
			return Enum.valueOf((Class<? extends Enum>) type, str);
		}
		return str;
	}

	static String objectToString(Object value)
	{
		if (value instanceof Color)
		{
			return String.valueOf(((Color) value).getRGB());
		}
		if (value instanceof Enum)
		{
			return ((Enum<?>) value).name();
		}
		return String.valueOf(value);
	}
}
