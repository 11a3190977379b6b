/*
 * Draws up to two charge labels over item icons in the inventory, equipment and bank, using the
 * values the injected ItemCharges module returns per item id. The constructor registers those
 * three containers, and renderItemOverlay is then called for each visible item. Each call checks
 * the feature flag and the bank setting, looks up the list and picks the font from the size
 * setting. It then draws entry 0 near the top of the icon and entry 1 near the bottom; later
 * entries are not drawn.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.widgets.WidgetItem;
import net.runelite.api.widgets.WidgetUtil;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.WidgetItemOverlay;
import net.runelite.client.ui.overlay.components.TextComponent;

/**
 * Zeichnet Ladungen/Uses direkt in das Item-Icon (Inventar, Equipment, Bank).
 * Nutzt die vom {@link ItemCharges}-Modul gelieferten "Uses"-Werte.
 *
 * <p>Zeichnet nur, wenn die Option {@code itemCharges} aktiviert ist.
 */
public class ItemChargesOverlay extends WidgetItemOverlay
{
    private final EssentialsPlusConfig config;
    private final EssentialsPlusPlugin plugin;
    private final ItemCharges itemCharges;

    @Inject
    public ItemChargesOverlay(EssentialsPlusConfig config,
                              EssentialsPlusPlugin plugin,
                              ItemCharges itemCharges)
    {
        this.config = config;
        this.plugin = plugin;
        this.itemCharges = itemCharges;

        showOnInventory();
        showOnEquipment();
        showOnBank();
    }

    @Override
    public void renderItemOverlay(Graphics2D g, int itemId, WidgetItem widgetItem)
    {
        if (!config.itemCharges())
        {
            return;
        }

        // Bank ist standardmäßig mit Ladungen; per Einstellung wieder abschaltbar.
        boolean showInBank = plugin.getHelperValue("itemChargesBank", Boolean.class, true);

        // When the bank setting is off, items whose widget is in interface group 12 are skipped;
        // items with no widget are still drawn.
        if (!showInBank && widgetItem.getWidget() != null)
        {
            int groupId = WidgetUtil.componentToInterface(widgetItem.getWidget().getId());
            if (groupId == 12)
            {
                return;
            }
        }

        List<ItemCharges.ChargeValue> chargeList = itemCharges.chargesFor(itemId);
        // No list or an empty list means the item has nothing to show.
        if (chargeList == null || chargeList.isEmpty())
        {
            return;
        }

        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Schriftgröße aus den Einstellungen, standardmäßig klein.
        TimerTextSize preset = plugin.getHelperValue(
                "itemChargesSize", TimerTextSize.class, TimerTextSize.SMALL);

        // SMALL maps directly to the RuneScape small font; every other preset supplies its own
        // through font(). The font is set on the Graphics2D as well as on each TextComponent.
        Font font = preset == TimerTextSize.SMALL
                ? FontManager.getRunescapeSmallFont()
                : preset.font();
        g.setFont(font);

        Rectangle bounds = widgetItem.getCanvasBounds();
        // Without canvas bounds there is no place to anchor the text.
        if (bounds == null)
        {
            return;
        }

        // Erster Eintrag oben links.
        ItemCharges.ChargeValue primary = chargeList.get(0);
        // Entries with null or empty text are skipped one at a time, so a blank first entry still
        // lets the second one draw.
        if (primary != null && primary.getText() != null && !primary.getText().isEmpty())
        {
            TextComponent tc = new TextComponent();
            tc.setFont(font);
            tc.setColor(primary.getColor());
            tc.setText(primary.getText());
            // The y coordinate is the text baseline, so +11 puts the top label just inside the
            // icon's upper edge; x - 1 shifts it one pixel left of the icon.
            tc.setPosition(new Point(bounds.x - 1, bounds.y + 11));
            tc.render(g);
        }

        // Optionaler zweiter Eintrag unten links.
        if (chargeList.size() > 1)
        {
            ItemCharges.ChargeValue secondary = chargeList.get(1);
            if (secondary != null && secondary.getText() != null && !secondary.getText().isEmpty())
            {
                TextComponent tc = new TextComponent();
                tc.setFont(font);
                tc.setColor(secondary.getColor());
                tc.setText(secondary.getText());
                // Puts the baseline two pixels above the icon's bottom edge; a 32-pixel-high icon
                // at y 100 gets its label at 130.
                tc.setPosition(new Point(bounds.x - 1, bounds.y + (bounds.height - 2)));
                tc.render(g);
            }
        }
    }
}
