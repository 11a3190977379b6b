package com.example.essentialsplus.wiki;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls to the Old School RuneScape wiki. Its address is a setting: the system property
 * {@value #BASE_URL_PROPERTY}, else the wiki itself.
 */
public class WikiApi
{
	public static final String BASE_URL_PROPERTY = "essentialsplus.wikiUrl";
	private static final String DEFAULT_BASE_URL = "https://oldschool.runescape.wiki";

	private final OkHttpClient http;
	private final Gson gson;

	public WikiApi(OkHttpClient http, Gson gson)
	{
		this.http = http;
		this.gson = gson;
	}

	/** The wiki's address, ending in "/". */
	public static HttpUrl baseUrl()
	{
		return HttpUrl.get(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
	}

	/**
	 * The page URL that the wiki's Special:Lookup sends an "npc", "object" or "item" to
	 * (by id, else by name), or null when it sends nowhere.
	 */
	public String lookup(String type, int id, String name) throws IOException
	{
		HttpUrl url = baseUrl().newBuilder().addPathSegments("w/Special:Lookup")
			.addQueryParameter("type", type)
			.addQueryParameter("id", Integer.toString(id))
			.addQueryParameter("name", name)
			.build();
		OkHttpClient noRedirects = http.newBuilder().followRedirects(false).build();
		try (Response response = noRedirects.newCall(new Request.Builder().url(url).build()).execute())
		{
			String location = response.header("Location");
			HttpUrl page = location == null ? null : url.resolve(location);
			return page == null ? null : page.toString();
		}
	}

	/** A page's plain text, headings as "== Heading ==" lines; null when there is no such page. */
	public String fetchText(String title) throws IOException
	{
		JsonObject json = gson.fromJson(get(http, "action", "query", "prop", "extracts", "explaintext", "1",
			"exsectionformat", "wiki", "redirects", "1", "titles", title), JsonObject.class);
		JsonObject page = json.getAsJsonObject("query").getAsJsonArray("pages").get(0).getAsJsonObject();
		return page.has("extract") ? page.get("extract").getAsString() : null;
	}

	/** GET of the wiki's api.php with the given name/value pairs and format=json: the body. */
	public static String get(OkHttpClient http, String... params) throws IOException
	{
		HttpUrl.Builder url = baseUrl().newBuilder().addPathSegment("api.php")
			.addQueryParameter("format", "json")
			.addQueryParameter("formatversion", "2");
		for (int i = 0; i < params.length; i += 2)
		{
			url.addQueryParameter(params[i], params[i + 1]);
		}
		try (Response response = http.newCall(new Request.Builder().url(url.build()).build()).execute())
		{
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null)
			{
				throw new IOException("wiki answered " + response.code());
			}
			return body.string();
		}
	}
}
