/*
 * Fills the whole canvas with one colour that fades out. flash sets the colour and the length in
 * ticks, each decrementTick call takes one tick off, and render scales the alpha by the ticks
 * left, drawing nothing once none remain.
 */
package com.example.overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import javax.inject.Inject;
import net.runelite.api.Client;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Fills the canvas with a colour for some ticks, fading with each tick.
 */
public class ScreenFlashOverlay extends Overlay
{
	private static final int MAX_ALPHA = 100;

	private final Client client;

	private Color color;
	private int ticks;
	private volatile int ticksLeft;

	@Inject
	public ScreenFlashOverlay(Client client)
	{
		this.client = client;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	public void flash(Color color, int ticks)
	{
		this.color = color;
		this.ticks = ticks;
		ticksLeft = ticks;
	}

	public void decrementTick()
	{
		if (ticksLeft > 0)
		{
			ticksLeft--;
		}
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		int left = ticksLeft;
		if (left <= 0)
		{
			return null;
		}
		// With the alpha capped at 100, 4 ticks and 3 left, the alpha is 100 * 3 / 4 = 75. left is
		// read once, so the check above and this division use the same value.
		int alpha = Math.min(color.getAlpha(), MAX_ALPHA) * left / ticks;
		graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
		graphics.fillRect(0, 0, client.getCanvasWidth(), client.getCanvasHeight());
		return null;
	}
}
