/*
 * Each frame, when the tree cooldown helper is on, reads the helper's settings through the plugin.
 * It then draws every stump's respawn countdown from TreeCooldowns and, if one is set, the
 * chopping countdown of the tree being cut, both through the same draw routine. The overlay is
 * placed dynamically above the scene and returns no size, since it draws at the objects' canvas
 * positions.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Point;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Draws the seconds until a felled tree respawns above its stump and the chopping time left
 * above the tree you chop, each optionally with a progress bar below.
 */
public class TreeCooldownOverlay extends Overlay
{
	private static final Color DEFAULT_COLOR = new Color(0x8FBF3F);
	private static final Color READY_COLOR = new Color(0x66FF66);
	/** From here on (3 s) the countdown is drawn in the ready colour. */
	private static final int READY_TICKS = 5;

	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final TreeCooldowns treeCooldowns;

	@Inject
	public TreeCooldownOverlay(EssentialsPlusConfig config, EssentialsPlusPlugin plugin, TreeCooldowns treeCooldowns)
	{
		this.config = config;
		this.plugin = plugin;
		this.treeCooldowns = treeCooldowns;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	@Override
	public Dimension render(Graphics2D g)
	{
		if (!config.treeCooldowns())
		{
			return null;
		}
		boolean bar = plugin.getHelperValue("treeCooldownBar", Boolean.class, false);
		TimerTextSize size = plugin.getHelperValue("treeCooldownSize", TimerTextSize.class, TimerTextSize.NORMAL);
		Color color = plugin.getHelperValue("treeCooldownColor", Color.class, DEFAULT_COLOR);
		Color readyColor = plugin.getHelperValue("treeCooldownReadyColor", Color.class, READY_COLOR);
		// Pixel height passed to getCanvasTextLocation, so the text sits this far above the
		// object; 50 when unset.
		int offset = plugin.getHelperValue("treeCooldownOffset", Integer.class, 50);
		g.setFont(size.font());
		if (plugin.getHelperValue("treeCooldownRespawn", Boolean.class, true))
		{
			for (TreeCooldowns.Cooldown stump : treeCooldowns.getRespawns())
			{
				draw(g, stump, bar, color, readyColor, offset);
			}
		}
		TreeCooldowns.Cooldown chopping = treeCooldowns.getChopping();
		if (chopping != null && plugin.getHelperValue("treeCooldownChop", Boolean.class, true))
		{
			draw(g, chopping, bar, color, readyColor, offset);
		}
		return null;
	}

	/**
	 * Draws one countdown as whole seconds rounded up: 14 ticks left gives (84 + 9) / 10 = 9,
	 * shown as 9s for 8.4 s.
	 */
	private static void draw(Graphics2D g, TreeCooldowns.Cooldown cooldown, boolean bar, Color color, Color readyColor,
		int offset)
	{
		// seconds left, rounded up (a tick is 0.6 s)
		String text = (cooldown.getTicksLeft() * 6 + 9) / 10 + "s";
		Point anchor = cooldown.getObject().getCanvasTextLocation(g, text, offset);
		// With no canvas text position for the object, nothing is drawn, bar included.
		if (anchor == null)
		{
			return;
		}
		Color c = cooldown.getTicksLeft() <= READY_TICKS ? readyColor : color;
		// Centres the text on the anchor; the black copy one pixel down and right is a shadow
		// under the coloured text.
		int x = anchor.getX() - g.getFontMetrics().stringWidth(text) / 2;
		g.setColor(Color.BLACK);
		g.drawString(text, x + 1, anchor.getY() + 1);
		g.setColor(c);
		g.drawString(text, x, anchor.getY());
		if (bar)
		{
			int width = 30;
			// The filled part of the 30 px bar grows as time passes: a total of 100 with 40 left
			// gives 30 * 60 / 100 = 18 px; max(1, ...) keeps a zero total from dividing by zero.
			int done = width * (cooldown.getTotal() - cooldown.getTicksLeft()) / Math.max(1, cooldown.getTotal());
			g.setColor(Color.BLACK);
			g.fillRect(anchor.getX() - width / 2, anchor.getY() + 3, width, 4);
			g.setColor(c);
			g.fillRect(anchor.getX() - width / 2, anchor.getY() + 3, done, 4);
		}
	}
}
