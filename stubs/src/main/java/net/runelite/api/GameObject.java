// Stand-in for RuneLite's GameObject (game client): an object on a scene tile, with the
// outline the game computes for its model on the canvas (a plain field that tests set).
package net.runelite.api;

import java.awt.Shape;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GameObject implements TileObject
{
	private int id;
	private Shape convexHull;
	private net.runelite.api.coords.WorldPoint worldLocation;
	/** The model's clickable outline on the canvas, or null. */
	private Shape clickbox;
	/** The outline of the object's tile on the canvas, or null. */
	private java.awt.Polygon canvasTilePoly;
	/** Where the game would draw text above the object (a plain field that tests set). */
	@Getter(lombok.AccessLevel.NONE)
	private Point canvasTextLocation;

	/** The canvas point for text at that height; the stand-in gives the field whatever the text or height. */
	public Point getCanvasTextLocation(java.awt.Graphics2D graphics, String text, int zOffset)
	{
		return canvasTextLocation;
	}
}
