package com.example.essentialsplus.wiki;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** One in-game wiki window: its page's title and text, scroll position and bounds. */
public class WikiWindow
{
	static final int TITLE_HEIGHT = 20;
	static final int PAD = 6;

	/** A wiki page and the section on it. */
	public static class Target
	{
		public final String title;
		public final String anchor;

		Target(String title, String anchor)
		{
			this.title = title;
			this.anchor = anchor;
		}
	}

	@Getter
	private final Rectangle bounds;
	@Getter
	private volatile String title;
	/** Section to scroll to once the text is laid out, or null. */
	private volatile String anchor;
	/** The page text, null while loading or when there is no page. */
	@Getter
	private volatile String text;
	@Getter
	private volatile boolean loading;
	/** Scroll offset of the text in pixels. */
	@Getter
	private int scroll;

	private List<String> lines;
	private String linesText;
	private int linesWidth;

	WikiWindow(Rectangle bounds)
	{
		this.bounds = bounds;
	}

	/**
	 * The page a wiki URL points at ("https://…/w/Abyssal_whip#Combat_styles" gives title
	 * "Abyssal whip", anchor "Combat styles"), or null when the URL is not a page of the wiki.
	 */
	public static Target parseWikiUrl(String url)
	{
		String prefix = WikiApi.baseUrl() + "w/";
		if (url == null || !url.startsWith(prefix))
		{
			return null;
		}
		String rest = url.substring(prefix.length());
		int hash = rest.indexOf('#');
		String page = hash < 0 ? rest : rest.substring(0, hash);
		if (page.isEmpty() || page.contains("?"))
		{
			return null;
		}
		return new Target(decode(page), hash < 0 ? null : decode(rest.substring(hash + 1)));
	}

	private static String decode(String part)
	{
		return URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8).replace('_', ' ');
	}

	synchronized void show(String title, String anchor)
	{
		this.title = title;
		this.anchor = anchor;
		text = null;
		loading = true;
		scroll = 0;
	}

	/** The fetched text for a title; ignored when the window shows another page by now. */
	synchronized void loaded(String title, String text)
	{
		if (title.equals(this.title))
		{
			this.text = text;
			loading = false;
		}
	}

	Rectangle titleBar()
	{
		return new Rectangle(bounds.x, bounds.y, bounds.width, TITLE_HEIGHT);
	}

	Rectangle closeBox()
	{
		return new Rectangle(bounds.x + bounds.width - TITLE_HEIGHT, bounds.y, TITLE_HEIGHT, TITLE_HEIGHT);
	}

	/** The text area below the title bar. */
	Rectangle body()
	{
		return new Rectangle(bounds.x + PAD, bounds.y + TITLE_HEIGHT + PAD,
			bounds.width - 2 * PAD, bounds.height - TITLE_HEIGHT - 2 * PAD);
	}

	synchronized void scrollBy(int pixels)
	{
		scroll = Math.max(0, scroll + pixels);
	}

	/**
	 * The text wrapped to the body's width; scrolls to the anchor's heading the first time,
	 * and keeps the scroll within the text.
	 */
	synchronized List<String> layout(FontMetrics fm)
	{
		String t = text;
		int width = body().width;
		if (t == null)
		{
			return List.of();
		}
		if (!t.equals(linesText) || width != linesWidth)
		{
			lines = wrap(t, fm, width);
			linesText = t;
			linesWidth = width;
		}
		int lineHeight = fm.getHeight();
		if (anchor != null)
		{
			for (int i = 0; i < lines.size(); i++)
			{
				if (lines.get(i).startsWith("==") && lines.get(i).replace("=", "").trim().equalsIgnoreCase(anchor))
				{
					scroll = i * lineHeight;
					break;
				}
			}
			anchor = null;
		}
		scroll = Math.max(0, Math.min(scroll, lines.size() * lineHeight - body().height));
		return lines;
	}

	private static List<String> wrap(String text, FontMetrics fm, int width)
	{
		List<String> out = new ArrayList<>();
		for (String paragraph : text.split("\n"))
		{
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.trim().split(" +"))
			{
				if (line.length() > 0 && fm.stringWidth(line + " " + word) > width)
				{
					out.add(line.toString());
					line.setLength(0);
				}
				line.append(line.length() > 0 ? " " : "").append(word);
			}
			out.add(line.toString());
		}
		return out;
	}
}
