/*
 * Outlines and fills the conveyor belt, bar dispenser and bank chest tracked by BlastFurnace, each
 * only when its step is due. The belt is marked when the inventory holds ore or coal or the coal
 * bag holds coal. The dispenser is marked when any bar varbit is positive, and the bank chest when
 * the inventory holds bars. Each mark has its own helper toggle, and optional labels in the
 * configured text size are drawn near the object with a black shadow. Render always returns null,
 * since everything is drawn at scene canvas positions.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.ui.Ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.runelite.api.Point;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/** Surroundings marks of the Blast Furnace for conveyor belt, bar dispenser
 *  and the bank chest. */
public class BlastFurnaceOverlay extends Overlay
{
	/** Default color of the marks. */
	public static final Color DEFAULT_MARK_COLOR = new Color(0xFFB300);
	/**
	 * Fallback passed to getHelperValue for the dispenser mark once bars are ready.
	 */
	public static final Color DEFAULT_READY_COLOR = new Color(0x66FF66);

	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final BlastFurnace blastFurnace;

	@Inject
	public BlastFurnaceOverlay(EssentialsPlusConfig config, EssentialsPlusPlugin plugin, BlastFurnace blastFurnace)
	{
		this.config = config;
		this.plugin = plugin;
		this.blastFurnace = blastFurnace;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	@Override
	public Dimension render(Graphics2D g)
	{
		// isAtBlastFurnace triggers the object scan, so it must run before the getters used below.
		if (!config.blastFurnace() || !blastFurnace.isAtBlastFurnace())
		{
			return null;
		}
		Color markColor = plugin.getHelperValue("blastFurnaceColor", Color.class, DEFAULT_MARK_COLOR);
		Color readyColor = plugin.getHelperValue("blastFurnaceReadyColor", Color.class, DEFAULT_READY_COLOR);
		boolean labels = plugin.getHelperValue("blastFurnaceLabels", Boolean.class, true);
		TimerTextSize size = plugin.getHelperValue("blastFurnaceTextSize",
				TimerTextSize.class, TimerTextSize.SMALL);

		// Ores count from the inventory only, while coal in the bag counts through ItemCharges.
		if (plugin.getHelperValue("blastFurnaceMarkBelt", Boolean.class, true)
				&& (blastFurnace.inventoryHasOres() || blastFurnace.bagHasCoal()))
		{
			// mark returns early on a null object, so an untracked belt draws nothing here.
			mark(g, blastFurnace.getConveyorBelt(), markColor, labels ? "Erz auflegen" : null, size);
		}
		if (plugin.getHelperValue("blastFurnaceMarkDispenser", Boolean.class, true)
				&& blastFurnace.barsReady())
		{
			// Ready bars use their own color.
			mark(g, blastFurnace.getBarDispenser(), readyColor, labels ? "Barren abholen" : null, size);
		}
		if (plugin.getHelperValue("blastFurnaceMarkBank", Boolean.class, true)
				&& blastFurnace.inventoryHasBars())
		{
			mark(g, blastFurnace.getBankChest(), markColor, labels ? "Barren einlagern" : null, size);
		}
		return null;
	}

	private void mark(Graphics2D g, GameObject object, Color color, String label, TimerTextSize size)
	{
		if (object == null)
		{
			return;
		}
		// Prefers the clickbox and falls back to the tile polygon; if both are missing, only the
		// label is drawn.
		Shape shape = object.getClickbox();
		if (shape == null)
		{
			shape = object.getCanvasTilePoly();
		}
		if (shape != null)
		{
			g.setColor(color);
			g.draw(shape);
			// The outline is drawn in the full color first, then the translucent fill is laid over
			// it.
			g.setColor(Ui.alpha(color, 45));
			g.fill(shape);
		}
		if (label == null)
		{
			return;
		}
		Font font = size.font();
		g.setFont(font);
		// 30 is the z offset, which lifts the text anchor above the object's base.
		Point anchor = object.getCanvasTextLocation(g, label, 30);
		if (anchor == null)
		{
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		// Shifts the start left by half the label width in the current font: a 100 px label at
		// anchor x 400 starts at 350.
		int x = anchor.getX() - fm.stringWidth(label) / 2;
		int y = anchor.getY();
		// A black copy offset 1 px down and right shows as a shadow behind the colored text.
		g.setColor(Color.BLACK);
		g.drawString(label, x + 1, y + 1);
		g.setColor(color);
		g.drawString(label, x, y);
	}
}
