// Stand-in for RuneLite's EventBus (host program): dispatches posted events to the
// @Subscribe methods of registered objects, by the event's type.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.extern.slf4j.Slf4j;

/**
 * Matches subscribers by instanceof, in registration order; RuneLite's bus matches the exact event
 * class and sorts subscribers by priority.
 */
@Slf4j
@Singleton
public class EventBus
{
	private static final class Subscriber
	{
		final Object target;
		final Method method;
		/** The event type the method takes. */
		final Class<?> type;

		Subscriber(Object target, Method method)
		{
			this.target = target;
			this.method = method;
			this.type = method.getParameterTypes()[0];
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object object)
	{
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.isAnnotationPresent(Subscribe.class) && m.getParameterCount() == 1)
				{
					m.setAccessible(true);
					subscribers.add(new Subscriber(object, m));
				}
			}
		}
	}

	public void unregister(Object object)
	{
		subscribers.removeIf(s -> s.target == object);
	}

	public void post(Object event)
	{
		for (Subscriber s : subscribers)
		{
			if (s.type.isInstance(event))
			{
				try
				{
					s.method.invoke(s.target, event);
				}
				catch (InvocationTargetException e)
				{
					log.warn("Uncaught exception in event subscriber", e.getCause());
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
