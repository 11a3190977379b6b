/*
 * Starts one stub wiki from local files for the whole class and points WikiApi at it through the
 * system property before any test runs. The tests check that lookups build page URLs with a
 * section anchor, and that parseWikiUrl turns such URLs back into a title and an anchor. They also
 * check that WikiWindows opens a page, has WikiOverlay draw it, moves it on a drag and closes it
 * from its close box.
 */
package com.example.essentialsplus.wiki;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import okhttp3.OkHttpClient;
import osrswiki.WikiServer;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class WikiWindowsTest
{
	private static WikiServer wiki;
	/**
	 * Built before startWiki sets the address, so WikiApi must read the property when it sends a
	 * request.
	 */
	private static final WikiApi api = new WikiApi(new OkHttpClient(), new Gson());

	@BeforeClass
	public static void startWiki() throws Exception
	{
		wiki = new WikiServer(new File("stubs/wiki"));
		System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
	}

	@AfterClass
	public static void stopWiki()
	{
		wiki.close();
	}

	/** An NPC's lookup gives its page and section; the page's text comes from the wiki. */
	@Test
	public void lookupGivesPageAndText() throws Exception
	{
		String url = api.lookup("npc", 3029, "Goblin");
		// The underscore in the anchor becomes a space in the parsed target.
		Assert.assertEquals(wiki.getUrl() + "/w/Goblin#Level_2", url);
		WikiWindow.Target target = WikiWindow.parseWikiUrl(url);
		Assert.assertEquals("Goblin", target.title);
		Assert.assertEquals("Level 2", target.anchor);
		Assert.assertTrue(api.fetchText("Goblin").startsWith("Goblins are common"));
		Assert.assertNull(api.fetchText("No such page"));
		// an unknown id falls back to the search, which is no page
		Assert.assertNull(WikiWindow.parseWikiUrl(api.lookup("npc", 1, "Goblin")));
	}

	@Test
	public void parseWikiUrl()
	{
		// %27 decodes to an apostrophe and underscores to spaces, while a plus stays a plus;
		// another host, an empty title and null each give null.
		WikiWindow.Target t = WikiWindow.parseWikiUrl(wiki.getUrl() + "/w/Karil%27s_leatherskirt");
		Assert.assertEquals("Karil's leatherskirt", t.title);
		Assert.assertNull(t.anchor);
		Assert.assertEquals("1+1", WikiWindow.parseWikiUrl(wiki.getUrl() + "/w/1+1").title);
		Assert.assertNull(WikiWindow.parseWikiUrl("https://example.com/w/Goblin"));
		Assert.assertNull(WikiWindow.parseWikiUrl(wiki.getUrl() + "/w/"));
		Assert.assertNull(WikiWindow.parseWikiUrl(null));
	}

	/** Open fetches the page and the overlay draws it at its section; a drag moves the window and saves it. */
	@Test
	public void openDrawDragAndClose()
	{
		List<Rectangle> saved = new ArrayList<>();
		List<String> recent = new ArrayList<>();
		// The screen size is fixed at 765 × 503; moved bounds go to saved and opened titles to
		// recent.
		WikiWindows windows = new WikiWindows(api, MoreExecutors.newDirectExecutorService(), () -> 765, () -> 503,
			null, saved::add, recent::add);
		windows.open("Goblin", "Level 2");
		WikiWindow w = windows.getWindows().get(0);
		Assert.assertTrue(w.getText().startsWith("Goblins are common"));
		Assert.assertEquals(List.of("Goblin"), recent);

		BufferedImage image = new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);
		new WikiOverlay(null, windows).render(image.createGraphics());
		Rectangle b = new Rectangle(w.getBounds());
		// Nothing is drawn just outside the window's top-left corner.
		Assert.assertEquals(0, image.getRGB(b.x - 1, b.y - 1));
		Assert.assertTrue("scrolled to the section", w.getScroll() > 0);
		// the section heading is drawn in orange at the top of the text
		boolean heading = false;
		Rectangle body = w.body();
		for (int x = body.x; x < body.x + 60 && !heading; x++)
		{
			for (int y = body.y; y < body.y + 16; y++)
			{
				// Alpha is masked off, so only the colour is compared.
				heading |= (image.getRGB(x, y) & 0xffffff) == 0xff981f;
			}
		}
		Assert.assertTrue(heading);

		JPanel canvas = new JPanel();
		// Pressing inside the window near its top-left corner and dragging by 50 × 40 moves the
		// window by the same amount.
		windows.mousePressed(mouse(canvas, MouseEvent.MOUSE_PRESSED, b.x + 10, b.y + 5));
		windows.mouseDragged(mouse(canvas, MouseEvent.MOUSE_DRAGGED, b.x + 60, b.y + 45));
		MouseEvent release = mouse(canvas, MouseEvent.MOUSE_RELEASED, b.x + 60, b.y + 45);
		windows.mouseReleased(release);
		Assert.assertTrue(release.isConsumed());
		Rectangle moved = new Rectangle(b.x + 50, b.y + 40, b.width, b.height);
		Assert.assertEquals(moved, w.getBounds());
		// saved holds just the final bounds, although a drag event came before the release.
		Assert.assertEquals(List.of(moved), saved);

		Rectangle close = w.closeBox();
		windows.mousePressed(mouse(canvas, MouseEvent.MOUSE_PRESSED, close.x + 5, close.y + 5));
		Assert.assertTrue(windows.getWindows().isEmpty());
	}

	private static MouseEvent mouse(JPanel source, int id, int x, int y)
	{
		// No modifiers, one click, and not a popup trigger.
		return new MouseEvent(source, id, 0, 0, x, y, 1, false);
	}
}
