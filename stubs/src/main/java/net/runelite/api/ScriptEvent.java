// Stand-in for RuneLite's ScriptEvent (game client): the arguments a client script runs with.
package net.runelite.api;

public interface ScriptEvent
{
	Object[] getArguments();
}
