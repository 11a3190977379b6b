/*
 * A sidebar panel that mirrors the web server's state and a few live telemetry values. Its buttons
 * call back into the plugin, which toggles the server or supplies the URL to open. Both update
 * methods build their texts on the calling thread and hand only finished strings to
 * SwingUtilities.invokeLater. That way the Swing components are changed only on the event dispatch
 * thread.
 */
package com.example.livedashboard.ui;

import com.example.livedashboard.LiveDashboardPlugin;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.PluginPanel;
import net.runelite.client.util.LinkBrowser;

/**
 * Seitenleiste: Zustand und URL des Webservers, Start/Stopp, Browser oeffnen und eine kurze Live-Anzeige.
 */
public class LiveDashboardPanel extends PluginPanel
{
    private final JLabel serverLabel = new JLabel("Server: gestoppt");
    private final JLabel urlLabel = new JLabel(" ");
    private final JButton toggleButton = new JButton("Server starten");
    private final JButton browserButton = new JButton("Im Browser oeffnen");
    private final JLabel positionLabel = new JLabel("Position: -");
    private final JLabel hpLabel = new JLabel("HP: -");
    private final JLabel prayerLabel = new JLabel("Prayer: -");
    private final JLabel energyLabel = new JLabel("Run Energy: -");
    private final JLabel gpsLabel = new JLabel("GPS-Ziel: -");
    private final LiveDashboardPlugin plugin;

    public LiveDashboardPanel(LiveDashboardPlugin plugin)
    {
        this.plugin = plugin;
        // Zero rows with one column puts each added component in its own row, 4 px apart
        // vertically.
        setLayout(new GridLayout(0, 1, 0, 4));
        toggleButton.addActionListener(e -> plugin.toggleServer());
        browserButton.addActionListener(e -> LinkBrowser.browse(plugin.getServerUrl()));
        // Disabled until updateServerState reports a running server, since there is no URL to open
        // before then.
        browserButton.setEnabled(false);
        add(serverLabel);
        add(urlLabel);
        add(toggleButton);
        add(browserButton);
        add(positionLabel);
        add(hpLabel);
        add(prayerLabel);
        add(energyLabel);
        add(gpsLabel);
    }

    public void updateServerState(boolean running, int port)
    {
        // The URL is read here, on the caller's thread, before the update is queued. A single
        // space is used when stopped, matching the label's initial text.
        String url = running ? plugin.getServerUrl() : " ";
        SwingUtilities.invokeLater(() ->
        {
            serverLabel.setText(running ? "Server: laeuft auf Port " + port : "Server: gestoppt");
            urlLabel.setText(url);
            toggleButton.setText(running ? "Server stoppen" : "Server starten");
            browserButton.setEnabled(running);
        });
    }

    /** Aufruf im Client-Thread: Texte hier berechnen, im Swing-Thread anzeigen. */
    public void updateTelemetry(Map<String, Object> data)
    {
        // Example: worldX 3200, worldY 3201 and plane 0 show "Position: 3200, 3201, 0". Each value
        // falls back to "-" when its key is missing.
        String position = data.containsKey("worldX")
            ? "Position: " + data.get("worldX") + ", " + data.get("worldY") + ", " + data.get("plane")
            : "Position: -";
        String hp = data.containsKey("hp") ? "HP: " + data.get("hp") + " / " + data.get("maxHp") : "HP: -";
        String prayer = data.containsKey("prayer") ? "Prayer: " + data.get("prayer") + " / " + data.get("maxPrayer") : "Prayer: -";
        String energy = data.containsKey("energy") ? "Run Energy: " + data.get("energy") + "%" : "Run Energy: -";
        Object gps = data.get("gpsTarget");
        String gpsText = "GPS-Ziel: -";
        // gpsTarget is shown only when it is a nested map read for x, y and totalTiles. Any other
        // value, including null, leaves "-".
        if (gps instanceof Map)
        {
            Map<?, ?> gpsMap = (Map<?, ?>) gps;
            gpsText = "GPS-Ziel: " + gpsMap.get("x") + ", " + gpsMap.get("y") + " (" + gpsMap.get("totalTiles") + " Tiles)";
        }
        // Copied into an effectively final local, because the lambda cannot capture gpsText, which
        // is reassigned above.
        String gpsFinal = gpsText;
        SwingUtilities.invokeLater(() ->
        {
            positionLabel.setText(position);
            hpLabel.setText(hp);
            prayerLabel.setText(prayer);
            energyLabel.setText(energy);
            gpsLabel.setText(gpsFinal);
        });
    }
}
