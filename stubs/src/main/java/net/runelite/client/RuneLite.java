// Stand-in for RuneLite's start (host program): builds the injector with the stand-ins bound,
// starts the plugins that ExternalPluginManager loaded, and opens one window: a blank game
// canvas with every overlay (and the tooltips they add) rendered on it, and a side bar with the
// navigation buttons.
package net.runelite.client;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import net.runelite.api.Client;
import net.runelite.api.PlainClient;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.tooltip.Tooltip;
import net.runelite.client.ui.overlay.tooltip.TooltipManager;
import net.runelite.client.util.Text;

public class RuneLite
{
	public static final File RUNELITE_DIR = new File(System.getProperty("user.home"), ".runelite");

	private static Injector injector;

	public static Injector getInjector()
	{
		return injector;
	}

	/** The injector with the host's stand-ins bound. */
	public static Injector createInjector()
	{
		PlainClient client = new PlainClient();
		return Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(PlainClient.class).toInstance(client);
				bind(Client.class).toInstance(client);
				// the host's one scheduler for the plugins' background work (daemon: it does not keep the JVM up)
				bind(ScheduledExecutorService.class).toInstance(Executors.newSingleThreadScheduledExecutor(r ->
				{
					Thread t = new Thread(r, "scheduler");
					t.setDaemon(true);
					return t;
				}));
			}
		});
	}

	public static void main(String[] args) throws Exception
	{
		injector = createInjector();
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				PluginManager.startPlugins(injector, ExternalPluginManager.getBuiltinExternals());
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Plugin start failed", e);
			}
			openWindow(injector);
		});
	}

	private static void openWindow(Injector injector)
	{
		OverlayManager overlayManager = injector.getInstance(OverlayManager.class);
		ClientToolbar toolbar = injector.getInstance(ClientToolbar.class);
		TooltipManager tooltips = injector.getInstance(TooltipManager.class);

		// The canvas is a blank black panel with only overlays and tooltips drawn on it, unlike
		// RuneLite, where overlays are drawn over the running game.
		JPanel canvas = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				overlayManager.renderAll((Graphics2D) g, getWidth(), getHeight());
				// the tooltips the overlays added this frame, by the mouse (plain text)
				java.awt.Point mouse = getMousePosition();
				int y = mouse == null ? 20 : mouse.y + 24;
				g.setColor(Color.WHITE);
				for (Tooltip tooltip : tooltips.getTooltips())
				{
					g.drawString(Text.removeTags(tooltip.getText()), mouse == null ? 8 : mouse.x + 12, y);
					y += 16;
				}
				tooltips.getTooltips().clear();
			}
		};
		canvas.setBackground(Color.BLACK);
		canvas.setPreferredSize(new Dimension(765, 503));
		// The canvas's mouse goes to the MouseManager's listeners, as the game client hands it on.
		net.runelite.client.input.MouseManager mouseManager = injector.getInstance(net.runelite.client.input.MouseManager.class);
		// Only presses, drags, releases and wheel turns reach the MouseManager here; clicks,
		// moves, entering and leaving are not passed on, unlike RuneLite, which passes every mouse
		// event to its listeners.
		java.awt.event.MouseAdapter mouse = new java.awt.event.MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent e)
			{
				mouseManager.processMousePressed(e);
			}

			@Override
			public void mouseDragged(java.awt.event.MouseEvent e)
			{
				mouseManager.processMouseDragged(e);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e)
			{
				mouseManager.processMouseReleased(e);
			}

			@Override
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent e)
			{
				mouseManager.processMouseWheelMoved(e);
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addMouseWheelListener(mouse);

		CardLayout cards = new CardLayout();
		JPanel side = new JPanel(cards);
		JToolBar bar = new JToolBar(JToolBar.VERTICAL);
		bar.setFloatable(false);
		Runnable rebuild = () ->
		{
			bar.removeAll();
			side.removeAll();
			for (NavigationButton button : toolbar.getButtons())
			{
				JButton b = button.getIcon() != null ? new JButton(new ImageIcon(button.getIcon())) : new JButton(button.getTooltip());
				b.setToolTipText(button.getTooltip());
				side.add(button.getPanel().getWrappedPanel(), button.getTooltip());
				b.addActionListener(e ->
				{
					side.setVisible(true);
					cards.show(side, button.getTooltip());
				});
				bar.add(b);
			}
			side.setVisible(!toolbar.getButtons().isEmpty());
			bar.revalidate();
			side.revalidate();
		};
		rebuild.run();
		toolbar.setListener(() -> SwingUtilities.invokeLater(rebuild));

		JFrame frame = new JFrame("RuneLite");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(canvas, BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		east.add(side, BorderLayout.CENTER);
		east.add(bar, BorderLayout.EAST);
		frame.add(east, BorderLayout.EAST);
		frame.pack();
		frame.setVisible(true);
		// Overlays are redrawn on a 100 ms timer, at most ten times a second, unlike RuneLite,
		// which draws them with every frame of the game.
		new Timer(100, e -> canvas.repaint()).start();
	}
}
