package com.example.essentialsplus.wiki.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.ui.Ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.runelite.client.ui.FontManager;

/**
 * The "Wiki" view: opens a page by name in the in-game wiki window (or a new one), lists the pages
 * viewed last and switches the "Wiki" right-click entries.
 */
public class WikiPanel extends JPanel
{
	private final EssentialsPlusPlugin plugin;
	private final JPanel recent = new JPanel();
	private final JCheckBox menuEntries = new JCheckBox("Wiki in right-click menus");

	public WikiPanel(EssentialsPlusPlugin plugin, Runnable onBack)
	{
		this.plugin = plugin;
		setLayout(new BorderLayout());
		setBackground(Ui.BG);

		// Suchfeld: Enter oder "Open" öffnet die Seite, "New window" in einem neuen Fenster
		JTextField search = new JTextField();
		search.setToolTipText("Page name, e.g. Abyssal whip");
		Runnable open = withPage(search, plugin::openWikiPage);
		Runnable openNew = withPage(search, plugin::openWikiPageNewWindow);
		search.addActionListener(e -> open.run());
		JPanel searchRow = new JPanel(new BorderLayout(0, 4));
		searchRow.setOpaque(false);
		searchRow.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		searchRow.add(search, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 0));
		buttons.setOpaque(false);
		buttons.add(button("Open", open));
		buttons.add(button("New window", openNew));
		searchRow.add(buttons, BorderLayout.CENTER);
		menuEntries.setFont(FontManager.getRunescapeSmallFont());
		menuEntries.setForeground(Ui.TEXT);
		menuEntries.setOpaque(false);
		menuEntries.addActionListener(e -> plugin.setWikiMenuEnabled(menuEntries.isSelected()));
		searchRow.add(menuEntries, BorderLayout.SOUTH);

		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(Ui.header("Wiki", onBack), BorderLayout.NORTH);
		top.add(searchRow, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);

		add(Ui.scrollList(recent), BorderLayout.CENTER);
	}

	/** Lists the recent pages and reads the menu switch again when the view is shown. */
	public void onShow()
	{
		menuEntries.setSelected(plugin.isWikiMenuEnabled());
		recent.removeAll();
		JLabel head = new JLabel(plugin.getWikiRecent().isEmpty() ? "No pages viewed yet" : "RECENT PAGES");
		head.setFont(FontManager.getRunescapeSmallFont());
		head.setForeground(Ui.MUTED);
		head.setAlignmentX(Component.LEFT_ALIGNMENT);
		recent.add(head);
		for (String page : plugin.getWikiRecent())
		{
			JButton b = button(page, () -> plugin.openWikiPage(page));
			b.setHorizontalAlignment(SwingConstants.LEFT);
			b.setAlignmentX(Component.LEFT_ALIGNMENT);
			b.setMaximumSize(new Dimension(Integer.MAX_VALUE, b.getPreferredSize().height));
			recent.add(b);
		}
		recent.revalidate();
		recent.repaint();
	}

	/** Runs the action with the typed page name, unless the field is blank. */
	private static Runnable withPage(JTextField search, Consumer<String> action)
	{
		return () ->
		{
			String page = search.getText().trim();
			if (!page.isEmpty())
			{
				action.accept(page);
			}
		};
	}

	private static JButton button(String text, Runnable action)
	{
		JButton b = new JButton(text);
		b.setFont(FontManager.getRunescapeSmallFont());
		b.setFocusPainted(false);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.addActionListener(e -> action.run());
		return b;
	}
}
