package com.example.essentialsplus.wiki;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.runelite.client.input.MouseListener;
import net.runelite.client.input.MouseWheelListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The open in-game wiki windows, back to front. Fetches their pages on the executor;
 * a window is moved by dragging its title bar, scrolled with the wheel and closed with
 * the box in its corner.
 */
public class WikiWindows implements MouseListener, MouseWheelListener
{
	private static final Logger log = LoggerFactory.getLogger(WikiWindows.class);

	private static final int WIDTH = 360;
	private static final int HEIGHT = 280;
	/** Offset of each further window from the one before. */
	private static final int CASCADE = 24;
	private static final int SCROLL_STEP = 48;

	private final WikiApi api;
	private final ExecutorService executor;
	private final IntSupplier canvasWidth;
	private final IntSupplier canvasHeight;
	private final Consumer<Rectangle> saveBounds;
	private final Consumer<String> addRecent;
	private final List<WikiWindow> windows = new CopyOnWriteArrayList<>();
	/** Where the last window was moved to: new windows open there. */
	private Rectangle lastBounds;
	private WikiWindow dragging;
	private Point dragOffset;

	public WikiWindows(WikiApi api, ExecutorService executor, IntSupplier canvasWidth, IntSupplier canvasHeight,
		Rectangle savedBounds, Consumer<Rectangle> saveBounds, Consumer<String> addRecent)
	{
		this.api = api;
		this.executor = executor;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		this.lastBounds = savedBounds;
		this.saveBounds = saveBounds;
		this.addRecent = addRecent;
	}

	/** The open windows, back to front. */
	public List<WikiWindow> getWindows()
	{
		return windows;
	}

	/** Shows the page in the front window, or in a new one when none is open. */
	public void open(String title, String anchor)
	{
		if (windows.isEmpty())
		{
			openNew(title, anchor);
		}
		else
		{
			load(windows.get(windows.size() - 1), title, anchor);
		}
	}

	/** Shows the page in a new window in front. */
	public void openNew(String title, String anchor)
	{
		Rectangle r = lastBounds != null ? new Rectangle(lastBounds)
			: new Rectangle((canvasWidth.getAsInt() - WIDTH) / 2, (canvasHeight.getAsInt() - HEIGHT) / 2, WIDTH, HEIGHT);
		r.translate(CASCADE * windows.size(), CASCADE * windows.size());
		WikiWindow w = new WikiWindow(r);
		windows.add(w);
		load(w, title, anchor);
	}

	public void closeAll()
	{
		windows.clear();
		dragging = null;
	}

	private void load(WikiWindow w, String title, String anchor)
	{
		w.show(title, anchor);
		executor.execute(() ->
		{
			String text = null;
			try
			{
				text = api.fetchText(title);
			}
			catch (Exception e)
			{
				log.debug("wiki page {} failed", title, e);
			}
			w.loaded(title, text);
			if (text != null)
			{
				addRecent.accept(title);
			}
		});
	}

	/** The front-most window at the point, or null. */
	private WikiWindow windowAt(Point p)
	{
		for (int i = windows.size() - 1; i >= 0; i--)
		{
			if (windows.get(i).getBounds().contains(p))
			{
				return windows.get(i);
			}
		}
		return null;
	}

	@Override
	public MouseEvent mousePressed(MouseEvent e)
	{
		WikiWindow w = windowAt(e.getPoint());
		if (w == null)
		{
			return e;
		}
		windows.remove(w);
		if (!w.closeBox().contains(e.getPoint()))
		{
			windows.add(w);
			if (w.titleBar().contains(e.getPoint()))
			{
				dragging = w;
				dragOffset = new Point(e.getX() - w.getBounds().x, e.getY() - w.getBounds().y);
			}
		}
		e.consume();
		return e;
	}

	@Override
	public MouseEvent mouseDragged(MouseEvent e)
	{
		WikiWindow w = dragging;
		if (w == null)
		{
			return e;
		}
		Rectangle b = w.getBounds();
		b.setLocation(Math.max(0, Math.min(e.getX() - dragOffset.x, canvasWidth.getAsInt() - b.width)),
			Math.max(0, Math.min(e.getY() - dragOffset.y, canvasHeight.getAsInt() - b.height)));
		e.consume();
		return e;
	}

	@Override
	public MouseEvent mouseReleased(MouseEvent e)
	{
		WikiWindow w = dragging;
		if (w == null)
		{
			return e;
		}
		dragging = null;
		lastBounds = new Rectangle(w.getBounds());
		saveBounds.accept(new Rectangle(lastBounds));
		e.consume();
		return e;
	}

	@Override
	public MouseWheelEvent mouseWheelMoved(MouseWheelEvent e)
	{
		WikiWindow w = windowAt(e.getPoint());
		if (w == null)
		{
			return e;
		}
		w.scrollBy(e.getWheelRotation() * SCROLL_STEP);
		e.consume();
		return e;
	}
}
