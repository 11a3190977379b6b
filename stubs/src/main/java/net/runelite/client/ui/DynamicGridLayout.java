// Stand-in for RuneLite's DynamicGridLayout (host program): a GridLayout whose rows and columns
// each take the largest preferred size of their cells, rather than one size for all.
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

	/** Row heights and column widths from the cells' preferred sizes: [0] rows, [1] columns. */
	private int[][] sizes(Container parent)
	{
		int n = parent.getComponentCount();
		int cols = getColumns() > 0 ? getColumns() : (n + getRows() - 1) / Math.max(1, getRows());
		cols = Math.max(1, cols);
		int rows = (n + cols - 1) / cols;
		int[][] s = {new int[rows], new int[cols]};
		for (int i = 0; i < n; i++)
		{
			Dimension d = parent.getComponent(i).getPreferredSize();
			s[0][i / cols] = Math.max(s[0][i / cols], d.height);
			s[1][i % cols] = Math.max(s[1][i % cols], d.width);
		}
		return s;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int[][] s = sizes(parent);
			Insets in = parent.getInsets();
			int w = in.left + in.right + Math.max(0, s[1].length - 1) * getHgap();
			int h = in.top + in.bottom + Math.max(0, s[0].length - 1) * getVgap();
			for (int c : s[1])
			{
				w += c;
			}
			for (int r : s[0])
			{
				h += r;
			}
			return new Dimension(w, h);
		}
	}

	@Override
	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int[][] s = sizes(parent);
			Insets in = parent.getInsets();
			int cols = s[1].length;
			// The columns share the parent's width in proportion to their preferred widths.
			int free = parent.getWidth() - in.left - in.right - (cols - 1) * getHgap();
			int pref = 0;
			for (int c : s[1])
			{
				pref += c;
			}
			for (int i = 0; i < cols; i++)
			{
				s[1][i] = pref > 0 ? free * s[1][i] / pref : free / cols;
			}
			int y = in.top;
			for (int r = 0; r < s[0].length; r++)
			{
				int x = in.left;
				for (int c = 0; c < cols && r * cols + c < parent.getComponentCount(); c++)
				{
					Component comp = parent.getComponent(r * cols + c);
					comp.setBounds(x, y, s[1][c], s[0][r]);
					x += s[1][c] + getHgap();
				}
				y += s[0][r] + getVgap();
			}
		}
	}
}
