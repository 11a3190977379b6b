// Stand-in for RuneLite's ScriptCallbackEvent (game client): a client script called back by name;
// the handler may change the client's object stack.
package net.runelite.api.events;

import lombok.Value;

@Value
public class ScriptCallbackEvent
{
	String eventName;
}
