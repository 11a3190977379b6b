/*
 * Serves a small dashboard over HTTP, bound only to the loopback address. The plugin pushes
 * telemetry through updateTelemetry, which turns it into a JSON string; the /api/telemetry handler
 * only reads that finished string. Requests to /api/gps go the other way: their query parameters
 * are parsed and passed to the plugin's setGpsTarget. start, stop, isRunning and getPort are
 * synchronized on the instance, so the server reference stays consistent. start always stops any
 * earlier server first.
 */
package com.example.livedashboard;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.runelite.api.coords.WorldPoint;

/**
 * Webserver des Dashboards (JDK-HttpServer, nur auf der Loopback-Adresse):
 * "/" liefert die Seite, "/api/telemetry" die letzte Telemetrie als JSON,
 * "/api/gps" setzt (POST mit x, y, plane) oder loescht (DELETE) das GPS-Ziel.
 */
public class LiveDashboardServer
{
    private final LiveDashboardPlugin plugin;
    private final Gson gson = new Gson();
    private HttpServer server;
    // Schon im Client-Thread zu JSON gemacht, die HTTP-Threads lesen nur den fertigen Text
    private volatile String telemetryJson = "{}";

    public LiveDashboardServer(LiveDashboardPlugin plugin)
    {
        this.plugin = plugin;
    }

    /** Startet den Server auf port (0 = freier Port); ein laufender Server wird vorher gestoppt. */
    public synchronized void start(int port) throws IOException
    {
        // Stopping first makes a second start replace the old server instead of leaving it bound
        // to its port.
        stop();
        HttpServer httpServer;
        try
        {
            // Backlog 0 lets the JDK choose its default backlog. Port 0 lets the operating system
            // pick a free port, which getPort then reports.
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        }
        catch (IllegalArgumentException e)
        {
            // Port ausserhalb 0..65535: wie ein belegter Port melden
            throw new IOException(e);
        }
        // The JDK server sends each request to the context with the longest matching path prefix.
        // As a result "/" also receives every unknown path, and handlePage answers those with 404.
        httpServer.createContext("/", this::handlePage);
        httpServer.createContext("/api/telemetry", ex -> send(ex, 200, "application/json", telemetryJson.getBytes(StandardCharsets.UTF_8)));
        httpServer.createContext("/api/gps", this::handleGps);
        httpServer.start();
        // The field is assigned only after a successful start. If create throws, server stays null
        // and isRunning stays false.
        server = httpServer;
    }

    public synchronized void stop()
    {
        if (server != null)
        {
            // Delay 0 stops the server at once, without waiting for open exchanges to finish.
            server.stop(0);
            server = null;
        }
    }

    public synchronized boolean isRunning()
    {
        return server != null;
    }

    public synchronized int getPort()
    {
        // -1 marks a stopped server; getUrl relies on it to return an empty string.
        return server != null ? server.getAddress().getPort() : -1;
    }

    public String getUrl()
    {
        int port = getPort();
        return port >= 0 ? "http://127.0.0.1:" + port + "/" : "";
    }

    public void updateTelemetry(Map<String, Object> data)
    {
        // The whole string is replaced in one volatile write, so a reader sees either the previous
        // JSON or the new one, never a mix.
        telemetryJson = gson.toJson(data);
    }

    private void handlePage(HttpExchange ex) throws IOException
    {
        // Only the exact path "/" serves the page. For example, "/favicon.ico" reaches this
        // handler through the prefix match and gets a 404.
        if (!"/".equals(ex.getRequestURI().getPath()))
        {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The page is read from the classpath, relative to this class's package, on every request.
        try (InputStream in = LiveDashboardServer.class.getResourceAsStream("dashboard.html"))
        {
            send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
        }
    }

    private void handleGps(HttpExchange ex) throws IOException
    {
        // DELETE clears the target whatever query parameters it carries.
        if ("DELETE".equals(ex.getRequestMethod()))
        {
            plugin.setGpsTarget(null);
            send(ex, 204, null, null);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()))
        {
            send(ex, 405, "text/plain", "Use POST or DELETE".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getQuery();
        if (query != null)
        {
            // Example: "x=3200&y=3201&plane=1" yields three entries. A pair without "=" maps to an
            // empty string, which parseInt rejects. A repeated key overwrites its earlier value.
            for (String pair : query.split("&"))
            {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        try
        {
            // A missing x or y means parseInt(null), which also throws NumberFormatException and
            // so ends in 400. A missing plane defaults to 0.
            plugin.setGpsTarget(new WorldPoint(Integer.parseInt(params.get("x")), Integer.parseInt(params.get("y")),
                Integer.parseInt(params.getOrDefault("plane", "0"))));
            send(ex, 204, null, null);
        }
        catch (NumberFormatException e)
        {
            send(ex, 400, "text/plain", "x, y and plane must be numbers".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Content-Type is set only when a type is given. A null body sends length -1, which means no
     * response body; this is the form used for 204.
     */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        if (type != null)
        {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null)
        {
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(body);
            }
        }
        // Closing the exchange ends it even when no body stream was opened.
        ex.close();
    }
}
