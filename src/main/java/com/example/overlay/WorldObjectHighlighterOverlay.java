/*
 * Outlines, in cyan, the convex hull of every game object on the current plane's scene tiles whose
 * id is in the active profile's object id list. Nothing is drawn when there is no active profile
 * or the list is empty.
 */
package com.example.overlay;

import com.example.ProfileManager;
import com.example.model.Profile;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import javax.inject.Inject;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Tile;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Outlines the active profile's game objects in the scene (current plane).
 */
public class WorldObjectHighlighterOverlay extends Overlay
{
	private static final Color COLOR = Color.CYAN;

	private final Client client;
	private final ProfileManager profileManager;

	@Inject
	public WorldObjectHighlighterOverlay(Client client, ProfileManager profileManager)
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
		if (profile == null || profile.getObjectIds().isEmpty())
		{
			return null;
		}
		graphics.setColor(COLOR);
		graphics.setStroke(new BasicStroke(2));
		// Each frame walks every tile of the plane and checks every game object against the id
		// list with a linear contains.
		for (Tile[] row : client.getScene().getTiles()[client.getPlane()])
		{
			for (Tile tile : row)
			{
				if (tile == null)
				{
					continue;
				}
				for (GameObject object : tile.getGameObjects())
				{
					// Null object slots are skipped, and an object whose hull is null is not
					// drawn.
					Shape hull = object != null && profile.getObjectIds().contains(object.getId()) ? object.getConvexHull() : null;
					if (hull != null)
					{
						graphics.draw(hull);
					}
				}
			}
		}
		return null;
	}
}
