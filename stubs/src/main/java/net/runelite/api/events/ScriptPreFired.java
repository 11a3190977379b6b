// Stand-in for RuneLite's ScriptPreFired event (game client): a client script about to run.
package net.runelite.api.events;

import lombok.Data;
import net.runelite.api.ScriptEvent;

@Data
public class ScriptPreFired
{
	private final int scriptId;
	private ScriptEvent scriptEvent;
}
