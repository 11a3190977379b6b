// Stand-in for RuneLite's DynamicGridLayout (host program): a GridLayout whose rows each take the
// preferred height of their cell, rather than one height for all. The callers lay out one column
// (0 rows, 1 column), which is all the stand-in lays out: each component on its own row, as wide
// as the parent.
package net.runelite.client.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

public class DynamicGridLayout extends GridLayout
{
	public DynamicGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets in = parent.getInsets();
			int w = 0;
			int h = Math.max(0, parent.getComponentCount() - 1) * getVgap();
			for (Component comp : parent.getComponents())
			{
				Dimension d = comp.getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height;
			}
			return new Dimension(in.left + in.right + w, in.top + in.bottom + h);
		}
	}

	@Override
	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			int y = in.top;
			for (Component comp : parent.getComponents())
			{
				int height = comp.getPreferredSize().height;
				comp.setBounds(in.left, y, width, height);
				y += height + getVgap();
			}
		}
	}
}
