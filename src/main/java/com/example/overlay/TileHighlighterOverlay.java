/*
 * Draws the active profile's tiles that lie on the player's current plane as outlines. Each drawn
 * tile is joined to the one before it in list order by a line between their bounding-box centres,
 * so the tiles read as a path.
 */
package com.example.overlay;

import com.example.ProfileManager;
import com.example.model.Profile;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import javax.inject.Inject;
import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Draws the active profile's tiles (current plane) and a line from each tile to the next: the path.
 */
public class TileHighlighterOverlay extends Overlay
{
	private static final Color COLOR = Color.GREEN;

	private final Client client;
	private final ProfileManager profileManager;

	@Inject
	public TileHighlighterOverlay(Client client, ProfileManager profileManager)
	{
		this.client = client;
		this.profileManager = profileManager;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		Profile profile = profileManager.getActiveProfile();
		if (profile == null)
		{
			return null;
		}
		graphics.setColor(COLOR);
		graphics.setStroke(new BasicStroke(2));
		Rectangle previous = null;
		for (WorldPoint point : profile.getTiles())
		{
			// A tile on another plane gets no LocalPoint and is treated like a tile that cannot be
			// drawn on the canvas.
			LocalPoint local = point.getPlane() == client.getPlane() ? LocalPoint.fromWorld(client, point) : null;
			Polygon poly = local != null ? Perspective.getCanvasTilePoly(client, local) : null;
			if (poly == null)
			{
				// Resetting previous breaks the line at any tile that is not drawn: for tiles A, B
				// and C with B off the canvas, A and C are outlined but not joined.
				previous = null;
				continue;
			}
			graphics.draw(poly);
			Rectangle bounds = poly.getBounds();
			if (previous != null)
			{
				graphics.drawLine((int) previous.getCenterX(), (int) previous.getCenterY(), (int) bounds.getCenterX(), (int) bounds.getCenterY());
			}
			previous = bounds;
		}
		return null;
	}
}
