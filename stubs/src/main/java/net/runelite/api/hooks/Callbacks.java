// Stand-in for RuneLite's Callbacks (host program): the hooks through which the game client posts
// its events to the host, at once or deferred.
package net.runelite.api.hooks;

public interface Callbacks
{
	void post(Object event);

	void postDeferred(Object event);
}
