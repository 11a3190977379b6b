/*
 * Draws, while the plugin has a GPS target, every tile of the plugin's path, the target tile
 * labelled "Ziel" and each nearby shortcut labelled with its name and required level. Path, target
 * and shortcuts are read from the plugin again on every render call, so the overlay holds no route
 * state of its own. Each point goes through drawTile, which skips any point it cannot place on the
 * canvas.
 */
package com.example.livedashboard.overlay;

import com.example.livedashboard.LiveDashboardPlugin;
import com.example.livedashboard.pathfinding.ShortcutData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Zeichnet die GPS-Route, das Ziel und die Shortcuts in der Naehe in die Szene.
 */
public class GpsPathOverlay extends Overlay
{
    private static final Color PATH_COLOR = new Color(0, 200, 255);
    private static final Color TARGET_COLOR = new Color(255, 60, 60);
    private static final Color SHORTCUT_COLOR = new Color(255, 200, 0);

    private final Client client;
    private final LiveDashboardPlugin plugin;

    @Inject
    public GpsPathOverlay(Client client, LiveDashboardPlugin plugin)
    {
        super(plugin);
        this.client = client;
        this.plugin = plugin;
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.ABOVE_SCENE);
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        WorldPoint target = plugin.getGpsTarget();
        // Without a target, neither the path nor the shortcuts are drawn.
        if (target == null)
        {
            return null;
        }
        graphics.setStroke(new BasicStroke(2));
        for (WorldPoint p : plugin.getGpsPath())
        {
            drawTile(graphics, p, PATH_COLOR, null);
        }
        drawTile(graphics, target, TARGET_COLOR, "Ziel");
        for (ShortcutData shortcut : plugin.getNearbyShortcuts())
        {
            // A shortcut named A that needs level 5 gets the label "A (5)".
            drawTile(graphics, shortcut.getLocation(), SHORTCUT_COLOR, shortcut.getName() + " (" + shortcut.getRequiredLevel() + ")");
        }
        return null;
    }

    private void drawTile(Graphics2D graphics, WorldPoint point, Color color, String label)
    {
        LocalPoint lp = LocalPoint.fromWorld(client, point);
        // A null LocalPoint, or a null polygon for a tile that cannot be projected onto the
        // canvas, ends drawTile without drawing anything.
        Polygon poly = lp != null ? Perspective.getCanvasTilePoly(client, lp) : null;
        if (poly == null)
        {
            return;
        }
        // The fill uses the same RGB at alpha 60 of 255 under an opaque outline, so PATH_COLOR
        // fills as (0, 200, 255, 60).
        graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 60));
        graphics.fill(poly);
        graphics.setColor(color);
        graphics.draw(poly);
        if (label != null)
        {
            // The label sits 2 pixels above the top-left corner of the polygon's bounding box.
            graphics.drawString(label, poly.getBounds().x, poly.getBounds().y - 2);
        }
    }
}
