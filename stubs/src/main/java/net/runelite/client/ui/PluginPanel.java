// Stand-in for RuneLite's PluginPanel (host program): a side panel that can wrap itself
// in a vertical scroll pane.
package net.runelite.client.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public abstract class PluginPanel extends JPanel
{
	public static final int PANEL_WIDTH = 225;
	static final int SCROLLBAR_WIDTH = 17;
	private static final int OFFSET = 6;

	private final JPanel wrappedPanel;

	protected PluginPanel()
	{
		this(true);
	}

	protected PluginPanel(boolean wrap)
	{
		if (wrap)
		{
			setBorder(BorderFactory.createEmptyBorder(OFFSET, OFFSET, OFFSET, OFFSET));
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(this, BorderLayout.NORTH);
			JScrollPane scrollPane = new JScrollPane(northPanel);
			scrollPane.getVerticalScrollBar().setUnitIncrement(16);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			wrappedPanel = new JPanel(new BorderLayout());
			wrappedPanel.add(scrollPane, BorderLayout.CENTER);
		}
		else
		{
			wrappedPanel = this;
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		// an unwrapped panel also takes the width a wrapped one leaves to its scroll bar
		int width = wrappedPanel == this ? PANEL_WIDTH + SCROLLBAR_WIDTH : PANEL_WIDTH;
		return new Dimension(width, super.getPreferredSize().height);
	}

	/**
	 * RuneLite's panel also has onActivate and onDeactivate hooks; this stub has neither.
	 */
	public JPanel getWrappedPanel()
	{
		return wrappedPanel;
	}
}
