// Stand-in for the Old School RuneScape wiki (outside server): a small local HTTP server that
// answers the calls the plugin makes from a data folder (stubs/wiki):
//   /w/Special:Lookup?type=&id=&name=  redirect to the page that lookup.tsv names for type and id,
//                                      else to the search for the name
//   /api.php?action=query&prop=extracts&titles=T   the plain text of pages/T.txt
//   /api.php?action=bucket&query=bucket('B')...    the rows of buckets/B.json (.where('f','v') filters)
// Tests and the start point the wiki setting (WikiApi.BASE_URL_PROPERTY) at getUrl().
package osrswiki;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each request on the loopback address at a port the system picks, rereading the data
 * folder every time.
 */
public class WikiServer implements AutoCloseable
{
	private static final Pattern BUCKET = Pattern.compile("bucket\\('([^']+)'\\)");
	private static final Pattern WHERE = Pattern.compile("\\.where\\('([^']+)','((?:[^'\\\\]|\\\\.)*)'\\)");

	private final Path dir;
	private final HttpServer server;

	public WikiServer(File dir) throws IOException
	{
		this.dir = dir.toPath();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/w/Special:Lookup", this::lookup);
		server.createContext("/api.php", this::api);
		server.start();
	}

	/** The address to set as the wiki's base URL. */
	public String getUrl()
	{
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private void lookup(HttpExchange ex) throws IOException
	{
		Map<String, String> q = query(ex);
		String page = null;
		for (String line : Files.readAllLines(dir.resolve("lookup.tsv")))
		{
			String[] f = line.split("\t");
			if (f.length == 3 && f[0].equals(q.get("type")) && f[1].equals(q.get("id")))
			{
				page = "/w/" + f[2];
			}
		}
		if (page == null)
		{
			page = "/w/Special:Search?search=" + URLEncoder.encode(q.getOrDefault("name", ""), StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Location", page);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private void api(HttpExchange ex) throws IOException
	{
		Map<String, String> q = query(ex);
		JsonObject out = new JsonObject();
		if ("query".equals(q.get("action")) && "extracts".equals(q.get("prop")))
		{
			// Titles only lose their underscores, so the file name must match exactly; the wiki
			// also capitalises the first letter.
			String title = q.getOrDefault("titles", "").replace('_', ' ');
			Path file = dir.resolve("pages").resolve(title + ".txt");
			JsonObject page = new JsonObject();
			page.addProperty("title", title);
			if (Files.isRegularFile(file))
			{
				page.addProperty("extract", Files.readString(file));
			}
			else
			{
				page.addProperty("missing", true);
			}
			JsonArray pages = new JsonArray();
			pages.add(page);
			JsonObject query = new JsonObject();
			query.add("pages", pages);
			out.add("query", query);
		}
		else if ("bucket".equals(q.get("action")) && q.containsKey("query"))
		{
			Matcher b = BUCKET.matcher(q.get("query"));
			Path file = b.find() ? dir.resolve("buckets").resolve(b.group(1) + ".json") : null;
			JsonArray rows = new JsonArray();
			if (file != null && Files.isRegularFile(file))
			{
				// Only the first where clause filters, and select or limit parts are not read, so
				// whole rows come back; the wiki's bucket API applies them.
				Matcher w = WHERE.matcher(q.get("query"));
				boolean where = w.find();
				for (JsonElement row : JsonParser.parseString(Files.readString(file)).getAsJsonArray())
				{
					JsonElement value = where ? row.getAsJsonObject().get(w.group(1)) : null;
					if (!where || value != null && value.getAsString().equals(w.group(2).replace("\\'", "'")))
					{
						rows.add(row);
					}
				}
			}
			out.add("bucket", rows);
		}
		byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(body);
		}
	}

	private static Map<String, String> query(HttpExchange ex)
	{
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
