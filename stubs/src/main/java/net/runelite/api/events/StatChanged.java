// Stand-in for RuneLite's StatChanged event (game client): a skill's xp or level changed.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Skill;

@Value
public class StatChanged
{
	Skill skill;
}
