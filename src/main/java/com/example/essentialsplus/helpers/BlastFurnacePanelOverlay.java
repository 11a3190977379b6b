/*
 * Builds a small side panel of Blast Furnace figures for the plugin's overlay system. render is
 * the per-frame entry point. It returns null unless the feature flag is on and the player is at
 * the furnace. It then asks plugin.getHelperValue about each optional row and takes the figures
 * from the injected BlastFurnace helper. Rows are collected first, and the title is added only
 * when at least one row exists. applyPosition is separate from render, so a changed position
 * setting takes effect only when it is called.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.ui.Ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

/**
 * Overlay-Panel mit Live-Infos zum Blast-Furnace-Auftrag: Kohle & Barren im Ofen,
 * Coffer-Guthaben/Coffer-Zeit, geschätzte Anzahl verbleibender Bank-Barren.
 * Komplett optional über die Helper-Key-Value-Einstellungen.
 */
public class BlastFurnacePanelOverlay extends OverlayPanel
{
    private final EssentialsPlusPlugin plugin;
    private final EssentialsPlusConfig config;
    private final BlastFurnace blastFurnace;

    @Inject
    BlastFurnacePanelOverlay(EssentialsPlusPlugin plugin, EssentialsPlusConfig config, BlastFurnace blastFurnace)
    {
        super(plugin);
        this.plugin = plugin;
        this.config = config;
        this.blastFurnace = blastFurnace;
        setPosition(OverlayPosition.TOP_LEFT);
        // Only the width is pinned at 190; height 0 leaves the height to the rows.
        panelComponent.setPreferredSize(new Dimension(190, 0));
    }

    public void applyPosition()
    {
        // Falls back to TOP_LEFT, the same default the constructor sets; the null check keeps the
        // current position if the lookup still yields null.
        OverlayPosition pos = plugin.getHelperValue("blastFurnacePosition", OverlayPosition.class,
                OverlayPosition.TOP_LEFT);
        if (pos != null)
        {
            setPosition(pos);
        }
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        if (!config.blastFurnace() || !blastFurnace.isAtBlastFurnace())
        {
            return null;
        }

        // Master switch for the panel itself, checked after the config flag; every row switch
        // below also defaults to true, so an unset key shows the row.
        if (!plugin.getHelperValue("blastFurnacePanel", Boolean.class, true))
        {
            return null;
        }

        List<LineComponent> lines = new ArrayList<>();

        if (plugin.getHelperValue("blastFurnaceShowCoal", Boolean.class, true))
        {
            lines.add(line("Kohle im Ofen", Ui.gp(blastFurnace.coalInFurnace()), Ui.TEXT));
        }

        if (plugin.getHelperValue("blastFurnaceShowFurnaceBars", Boolean.class, true))
        {
            // One row per map entry, in whatever order barsInFurnace returns them; an empty map
            // adds nothing.
            for (Map.Entry<BlastFurnace.BarType, Integer> entry : blastFurnace.barsInFurnace().entrySet())
            {
                lines.add(line(entry.getKey().getLabel() + " (Ofen)", Ui.gp(entry.getValue()), Ui.UP));
            }
        }

        // Read once so the coffer row and the coffer-time row are based on the same value.
        long coffer = blastFurnace.cofferGp();

        if (plugin.getHelperValue("blastFurnaceShowCoffer", Boolean.class, true))
        {
            lines.add(line("Coffer", Ui.gp(coffer) + " gp", Ui.GOLD));
        }

        if (plugin.getHelperValue("blastFurnaceShowCofferTime", Boolean.class, true))
        {
            long millis = BlastFurnace.cofferMillis(coffer);
            // Under 5 minutes (300,000 ms) is DOWN, under 30 minutes (1,800,000 ms) is WARN, else
            // TEXT; for example, 10 minutes = 600,000 ms lands in WARN.
            Color color = millis < 5 * 60_000L ? Ui.DOWN
                    : millis < 30 * 60_000L ? Ui.WARN : Ui.TEXT;
            lines.add(line("Coffer-Zeit", duration(millis), color));
        }

        if (plugin.getHelperValue("blastFurnaceShowBankBars", Boolean.class, true))
        {
            // A negative setting clamps to 0, which hides all bank rows; the loop then shows at
            // most that many estimates, so max 3 with 5 estimates shows the first 3.
            int max = Math.max(0, plugin.getHelperValue("blastFurnaceBankLines", Integer.class, 3));
            List<BlastFurnace.Estimate> estimates = blastFurnace.remainingBars();

            for (int i = 0; i < Math.min(max, estimates.size()); i++)
            {
                BlastFurnace.Estimate estimate = estimates.get(i);
                // Estimates held back by coal get a marker and the warning colour.
                String value = Ui.gp(estimate.bars) + (estimate.coalLimited ? " (Kohle)" : "");
                lines.add(line("Bank: " + estimate.type.getLabel(), value,
                        estimate.coalLimited ? Ui.WARN : Ui.TEXT));
            }
        }

        // Without this check, a panel holding only the title would be drawn when every row is
        // switched off.
        if (lines.isEmpty())
        {
            return null;
        }

        panelComponent.getChildren().add(TitleComponent.builder()
                .text("Blast Furnace")
                .color(Ui.ACCENT)
                .build());
        panelComponent.getChildren().addAll(lines);
        return super.render(graphics);
    }

    /**
     * Every row shares the muted label colour; only the value colour varies.
     */
    private static LineComponent line(String left, String right, Color rightColor)
    {
        return LineComponent.builder()
                .left(left)
                .leftColor(Ui.MUTED)
                .right(right)
                .rightColor(rightColor)
                .build();
    }

    /**
     * Shows at most two units, drops sub-second remainders and clamps negatives to 0; 3,725,000 ms
     * is 3725 s, giving "1h 2m" with the seconds dropped, 95,000 ms gives "1m 35s" and 42,000 ms
     * gives "42s".
     */
    private static String duration(long ms)
    {
        long totalSeconds = Math.max(0, ms / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;

        if (hours > 0)
        {
            return hours + "h " + minutes + "m";
        }
        if (minutes > 0)
        {
            return minutes + "m " + (totalSeconds % 60) + "s";
        }
        return totalSeconds + "s";
    }
}
