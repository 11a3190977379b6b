/*
 * Shows a hover tooltip with the Grand Exchange value and/or high-alchemy value of the stack under
 * the mouse in the inventory or the bank-side inventory. render runs each frame but draws nothing
 * itself and always returns null. It finds the hovered widget from the last menu entry and filters
 * by interface group and item id. It then hands the id, canonicalized through ItemManager, and the
 * stack size to text, which builds the coloured tooltip string from whichever price kinds are
 * enabled.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.ItemComposition;
import net.runelite.api.MenuEntry;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetUtil;
import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.tooltip.Tooltip;
import net.runelite.client.ui.overlay.tooltip.TooltipManager;
import net.runelite.client.util.ColorUtil;
import net.runelite.client.util.QuantityFormatter;

public class ItemPriceOverlay extends Overlay
{
    private static final int INVENTORY = 149;
    private static final int BANK_INVENTORY = 15;
    private static final Color GE = new Color(0xFFDC33);
    private static final Color HA = new Color(0xFF9040);

    private final Client client;
    private final EssentialsPlusConfig config;
    private final ItemManager itemManager;
    private final TooltipManager tooltipManager;

    @Inject
    ItemPriceOverlay(Client client, EssentialsPlusConfig config, ItemManager itemManager,
        TooltipManager tooltipManager)
    {
        this.client = client;
        this.config = config;
        this.itemManager = itemManager;
        this.tooltipManager = tooltipManager;
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.ABOVE_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D g)
    {
        // Skips when the feature is off, when neither price kind is enabled, or while a
        // right-click menu is open.
        if (!config.itemPrices() || (!config.itemPricesGe() && !config.itemPricesHa()) || client.isMenuOpen())
        {
            return null;
        }

        MenuEntry[] menuEntries = client.getMenuEntries();
        if (menuEntries.length == 0)
        {
            return null;
        }

        // The last entry is taken as the one describing what the mouse is over; its widget carries
        // the item id and quantity.
        Widget widget = menuEntries[menuEntries.length - 1].getWidget();
        if (widget == null)
        {
            return null;
        }

        int group = WidgetUtil.componentToInterface(widget.getId());
        if (group != INVENTORY && group != BANK_INVENTORY)
        {
            return null;
        }

        // Münzen (995) und Platinum-Tokens (13204) auslassen.
        int rawId = widget.getItemId();
        if (rawId <= 0 || rawId == 995 || rawId == 13204)
        {
            return null;
        }

        // A quantity of 0 or less counts as 1, so the tooltip still shows a single item's value.
        long qty = Math.max(1, widget.getItemQuantity());
        // canonicalize turns noted or placeholder ids into the base item so the price lookups find
        // it.
        String text = text(itemManager.canonicalize(rawId), qty);
        if (!text.isEmpty())
        {
            tooltipManager.add(new Tooltip(text));
        }
        return null;
    }

    private String text(int id, long qty)
    {
        StringBuilder builder = new StringBuilder();
        if (config.itemPricesGe())
        {
            // qty is a long, so the product is computed as a long; 1,200 gp each times 5,000 gives
            // 6,000,000 without int overflow. A price of 0 adds no GE part.
            long ge = itemManager.getItemPrice(id) * qty;
            if (ge > 0)
            {
                builder.append("GE: ").append(ColorUtil.wrapWithColorTag(gp(ge), GE));
            }
        }
        if (config.itemPricesHa())
        {
            ItemComposition composition = itemManager.getItemComposition(id);
            long ha = composition == null ? 0 : composition.getHaPrice() * qty;
            if (ha > 0)
            {
                // The two-space gap appears only when a GE part was already written.
                if (builder.length() > 0)
                {
                    builder.append("  ");
                }
                builder.append("HA: ").append(ColorUtil.wrapWithColorTag(gp(ha), HA));
            }
        }
        // Empty when neither value is positive, which render treats as no tooltip.
        return builder.toString();
    }

    private static String gp(long v)
    {
        return QuantityFormatter.quantityToStackSize(v) + " gp";
    }
}
