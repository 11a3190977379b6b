package com.example.essentialsplus.wiki.ui;

import com.example.essentialsplus.ui.Ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Overview card of the wiki: the page viewed last, or a hint how to open one. */
public class WikiCard extends JComponent
{
	private boolean showLast = true;
	private String lastPage;

	public WikiCard(Runnable onClick)
	{
		Ui.onClick(this, onClick);
	}

	public void setShowLast(boolean showLast)
	{
		this.showLast = showLast;
		repaint();
	}

	/** The page viewed last, null when none. */
	public void setLastPage(String lastPage)
	{
		this.lastPage = lastPage;
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(209, 52);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this, "Wiki");
		if (showLast && lastPage != null)
		{
			g.setColor(Ui.MUTED);
			g.drawString("Last viewed", 10, 40);
			g.setColor(Ui.TEXT);
			Ui.drawRight(g, Ui.ellipsize(g.getFontMetrics(), lastPage, getWidth() - 90), getWidth() - 10, 40);
		}
		else
		{
			g.setColor(Ui.MUTED);
			g.drawString("Search the Old School wiki", 10, 40);
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}
}
