/*
 * Draws a 2-pixel orange outline around each visible bank slot whose item id is in the active
 * profile's bank items. Every frame it reads the active profile from ProfileManager and looks up
 * the bank item container widget. It draws nothing while no profile is active or the container is
 * missing or hidden.
 */
package com.example.overlay;

import com.example.ProfileManager;
import com.example.model.Profile;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import javax.inject.Inject;
import net.runelite.api.Client;
import net.runelite.api.widgets.Widget;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Outlines the active profile's bank items in the open bank.
 */
public class BankHighlighterOverlay extends Overlay
{
	// Bank-Interface (12), Item-Container (13)
	private static final int BANK_ITEM_CONTAINER = 12 << 16 | 13;
	/**
	 * Equal to #FF9800, the default flashColor in Profile.
	 */
	private static final Color COLOR = new Color(255, 152, 0);

	private final Client client;
	private final ProfileManager profileManager;

	@Inject
	public BankHighlighterOverlay(Client client, ProfileManager profileManager)
	{
		this.client = client;
		this.profileManager = profileManager;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		Profile profile = profileManager.getActiveProfile();
		Widget container = client.getWidget(BANK_ITEM_CONTAINER);
		// Checked on every render, so closing the bank or deactivating the profile removes the
		// outlines on the next frame.
		if (profile == null || container == null || container.isHidden())
		{
			return null;
		}
		graphics.setColor(COLOR);
		graphics.setStroke(new BasicStroke(2));
		for (Widget item : container.getDynamicChildren())
		{
			// Hidden slots are skipped, so no outline is drawn for a slot that is not shown.
			if (!item.isHidden() && profile.getBankItems().contains(item.getItemId()))
			{
				graphics.draw(item.getBounds());
			}
		}
		// Returning null leaves sizing to the overlay manager. The test checks pixels at the
		// slot's own bounds, so outlines land in canvas coordinates.
		return null;
	}
}
