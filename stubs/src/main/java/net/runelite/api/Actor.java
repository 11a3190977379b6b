// Stand-in for RuneLite's Actor (game client): a player or NPC in the scene. Holds the state
// the game would set (name, location, orientation, animations); computes nothing.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class Actor
{
	private String name;
	/**
	 * Set apart from localLocation; in RuneLite both follow the actor's position.
	 */
	private WorldPoint worldLocation;
	private LocalPoint localLocation;
	private int orientation;
	private int animation = -1;
	private int poseAnimation;
	private int idlePoseAnimation;
	/** The actor this one is attacking or talking to, or null. */
	private Actor interacting;
	private int combatLevel;
	private boolean dead;
	/** Health bar fill, out of healthScale; -1 while no health bar shows. */
	private int healthRatio = -1;
	private int healthScale = -1;
	/** Model height in local units: what "above the head" measures from. */
	private int logicalHeight;
	/** Where the game would draw text above this actor (a plain field that tests set). */
	@Getter(lombok.AccessLevel.NONE)
	private Point canvasTextLocation;

	/** The canvas point for text at that height; the stand-in gives the field whatever the text or height. */
	public Point getCanvasTextLocation(java.awt.Graphics2D graphics, String text, int zOffset)
	{
		return canvasTextLocation;
	}
}
