/*
 * Highlights Blast Furnace material in inventory and bank item slots with a translucent fill and a
 * 2 px border, but only while the feature is on and BlastFurnace reports the furnace objects as
 * tracked. An ore is marked only if BlastFurnace.markableOres lists it, meaning some bar type can
 * still yield a bar from inventory, bank and coal-bag coal. Bars are marked only outside the bank,
 * and two helper settings switch marking on or off in the bank and elsewhere.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.ui.Ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.inject.Inject;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;
import net.runelite.api.widgets.WidgetUtil;
import net.runelite.client.ui.overlay.WidgetItemOverlay;

/**
 * Marks Blast Furnace material directly in the inventory and bank: ores that
 * can still yield a bar, and bars outside the bank.
 */
public class BlastFurnaceItemsOverlay extends WidgetItemOverlay
{
	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final BlastFurnace blastFurnace;

	@Inject
	public BlastFurnaceItemsOverlay(EssentialsPlusConfig config, EssentialsPlusPlugin plugin, BlastFurnace blastFurnace)
	{
		this.config = config;
		this.plugin = plugin;
		this.blastFurnace = blastFurnace;
		showOnInventory();
		showOnBank();
	}

	@Override
	public void renderItemOverlay(Graphics2D g, int itemId, WidgetItem widgetItem)
	{
		// isAtBlastFurnace also runs the once-per-tick scene scan for untracked furnace objects,
		// so objects are found even without spawn events.
		if (!config.blastFurnace() || !blastFurnace.isAtBlastFurnace())
		{
			return;
		}
		Widget widget = widgetItem.getWidget();
		if (widget == null)
		{
			return;
		}
		boolean bank = isBank(widget);
		if (bank
				? !plugin.getHelperValue("blastFurnaceMarkBankItems", Boolean.class, true)
				: !plugin.getHelperValue("blastFurnaceMarkItems", Boolean.class, true))
		{
			return;
		}
		// Bars are only marked outside the bank.
		if (BlastFurnace.isBar(itemId))
		{
			if (bank)
			{
				return;
			}
		}
		else if (BlastFurnace.isOre(itemId))
		{
			// markableOres is cached until the next tick or container change, so this lookup for
			// every slot in every frame stays cheap.
			if (!blastFurnace.markableOres().contains(itemId))
			{
				return;
			}
		}
		else
		{
			return;
		}
		Rectangle bounds = widgetItem.getCanvasBounds();
		// Below 4 px the inner outline width (width - 5) would be negative.
		if (bounds == null || bounds.width < 4 || bounds.height < 4)
		{
			return;
		}
		Color color = plugin.getHelperValue("blastFurnaceColor", Color.class, BlastFurnaceOverlay.DEFAULT_MARK_COLOR);
		g.setColor(Ui.alpha(color, 45));
		// drawRect covers width + 1 pixels, hence -3 and -5: for a 32 px slot the outlines span
		// x+1..x+30 and x+2..x+29.
		g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
		g.setColor(color);
		g.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
		g.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5);
	}

	private static boolean isBank(Widget widget)
	{
		// Only the interface group of the packed component id is compared, so every child of that
		// interface counts as bank.
		int group = WidgetUtil.componentToInterface(widget.getId());
		// 12 = bank interface group
		return group == 12;
	}
}
