package com.example.essentialsplus.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Makes a card in a stacked container draggable to another place; click and right-click menu too. */
final class CardDrag
{
	private CardDrag()
	{
	}

	/**
	 * The card moves among the container's children from {@code firstIndex} on (those before stay
	 * fixed); a drop runs {@code onReorder}, a click {@code onClick}, a right-click shows the menu.
	 */
	static void install(JComponent card, JPanel container, int firstIndex, Runnable onClick,
		Supplier<JPopupMenu> menu, Runnable onReorder)
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			private boolean dragged;

			@Override
			public void mousePressed(MouseEvent e)
			{
				dragged = false;
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					menu.get().show(card, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e))
				{
					return;
				}
				dragged = true;
				card.putClientProperty(Ui.DRAGGING, true);
				Point p = SwingUtilities.convertPoint(card, e.getPoint(), container);
				int from = -1;
				int to = -1;
				for (int i = firstIndex; i < container.getComponentCount(); i++)
				{
					Component c = container.getComponent(i);
					if (c == card)
					{
						from = i;
					}
					if (p.y >= c.getY() && p.y < c.getY() + c.getHeight())
					{
						to = i;
					}
				}
				if (from >= 0 && to >= 0 && from != to)
				{
					container.remove(from);
					container.add(card, to);
					container.revalidate();
				}
				card.repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (dragged)
				{
					dragged = false;
					card.putClientProperty(Ui.DRAGGING, null);
					card.repaint();
					onReorder.run();
				}
				else if (SwingUtilities.isLeftMouseButton(e) && card.contains(e.getPoint()))
				{
					onClick.run();
				}
			}
		};
		card.addMouseListener(mouse);
		card.addMouseMotionListener(mouse);
	}
}
