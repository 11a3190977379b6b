// Stand-in for RuneLite's SkillIconManager (host program): the skill icons. The game's icon
// files are not at hand, so there is no image (callers draw nothing).
package net.runelite.client.game;

import java.awt.image.BufferedImage;
import javax.inject.Singleton;
import net.runelite.api.Skill;

@Singleton
public class SkillIconManager
{
	public BufferedImage getSkillImage(Skill skill, boolean small)
	{
		return null;
	}
}
