/*
 * A separate, larger window built around a WealthPanel.DetailView, with its own choice of
 * character. Its range, mode and session controls call back into the owning WealthPanel. setRange
 * and setMainMode only mark this window's controls, without reporting the change back. The owner
 * asks resolveSelection which key to show and passes that key with the model to update. update
 * refills the character list and the detail view. The filling flag keeps update's own changes to
 * the combo box from being taken as a user's choice.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.AccountData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.FontManager;

/**
 * The wealth view in its own, larger window: the same charts and figures for a character or
 * all of them, chosen here independently of the side panel.
 */
class WealthPopout extends JFrame
{
	private final WealthPanel owner;
	private final WealthPanel.DetailView detail;
	private final Segmented rangeBar;
	private final Segmented modeBar;
	private final JComboBox<String> who = new JComboBox<>();
	/** Keys in the order of the character list, first {@link WealthPanel#ALL}. */
	private List<String> keys = new ArrayList<>();
	/**
	 * JComboBox fires action events while items are removed, added and selected in code, and this
	 * flag makes the listener ignore them.
	 */
	private boolean filling;
	/** The chosen key; null until chosen (then the logged-in character is shown). */
	private String selection;
	/** The key shown now. */
	private String shown = WealthPanel.ALL;

	WealthPopout(WealthPanel owner, TimeRange range, Runnable onClose)
	{
		this.owner = owner;
		this.detail = new WealthPanel.DetailView(owner.getIcons(), true);
		setTitle("Wealth Tracker");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				// DISPOSE_ON_CLOSE makes closing the window end in windowClosed, so the owner is
				// told exactly when the frame is disposed.
				onClose.run();
			}
		});

		// A click here is passed to the owner, which applies the range; this bar only changes
		// through setRange.
		rangeBar = Segmented.ranges(range, owner::setRange);
		// The labels must stay in the order of WealthChart.Mode, because the selected index is
		// used directly as the ordinal.
		modeBar = new Segmented(new String[]{"Line", "Bars", "Stacked"}, owner.getMainMode().ordinal(),
			i -> owner.setMainMode(WealthChart.Mode.values()[i]));
		modeBar.setPreferredSize(new Dimension(180, 22));
		who.setFont(FontManager.getRunescapeSmallFont());
		who.addActionListener(e ->
		{
			// The index is -1 while the box is empty or has been set to no selection.
			if (!filling && who.getSelectedIndex() >= 0)
			{
				// keys and the combo items share indexes, with index 0 being ALL and "All
				// characters".
				selection = keys.get(who.getSelectedIndex());
				owner.refreshLater();
			}
		});
		JButton session = new JButton("Session");
		session.addActionListener(e -> owner.showSession());
		JButton newSession = new JButton("New session");
		newSession.addActionListener(e -> owner.newSession());

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		controls.setOpaque(false);
		controls.add(who);
		controls.add(rangeBar);
		controls.add(session);
		controls.add(newSession);
		controls.add(modeBar);

		JPanel content = new JPanel(new DynamicGridLayout(0, 1, 0, 6));
		content.setOpaque(false);
		content.add(WealthPanel.sectionHeader("NET WORTH", detail.title, null, null));
		content.add(detail.main);
		content.add(detail.stats);
		content.add(WealthPanel.sectionHeader("CHANGE PER PERIOD", null, null, null));
		content.add(detail.bars);
		content.add(WealthPanel.sectionHeader("COMPOSITION", null, null, null));
		content.add(detail.stacked);
		content.add(detail.breakdown);
		// Item lists open for the key currently displayed, which may differ from the chosen key
		// once that one no longer exists.
		detail.breakdown.setOnOpen((view, label) -> owner.openItems(view, label, shown));
		content.add(WealthPanel.sectionHeader("WHAT CHANGED", null, null, null));
		content.add(detail.movers);
		content.add(WealthPanel.sectionHeader("MOST VALUABLE", null, null, null));
		content.add(detail.topItems);

		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		// Placing the content NORTH keeps its preferred height instead of stretching it to fill
		// the viewport.
		top.add(content, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(top);
		scroll.setBorder(null);
		scroll.getViewport().setBackground(Ui.BG);
		scroll.getVerticalScrollBar().setUnitIncrement(24);

		JPanel root = new JPanel(new BorderLayout(0, 10));
		root.setBackground(Ui.BG);
		root.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		root.add(controls, BorderLayout.NORTH);
		root.add(scroll, BorderLayout.CENTER);
		setContentPane(root);
		setSize(820, 900);
		setLocationRelativeTo(owner);

		setMainMode(owner.getMainMode());
		// -1 marks no preset range while the owner shows a custom session.
		setRange(owner.isCustomSessionView() ? -1 : range.ordinal());
	}

	/** Marks the range (its ordinal; -1 = the custom session) without reporting it. */
	void setRange(int rangeOrdinal)
	{
		rangeBar.setSelected(rangeOrdinal);
	}

	/** Shows the main chart in the mode without reporting it. */
	void setMainMode(WealthChart.Mode mode)
	{
		modeBar.setSelected(mode.ordinal());
		detail.main.setMode(mode);
	}

	/** The key to show: the chosen one while it exists, else the logged-in character, else all. */
	String resolveSelection(List<AccountData> accounts, String activeKey)
	{
		// A chosen key that is no longer among the accounts, or no logged-in key at all, falls
		// through to ALL.
		String wanted = selection != null ? selection : activeKey;
		for (AccountData a : accounts)
		{
			if (a.key.equals(wanted))
			{
				return wanted;
			}
		}
		return WealthPanel.ALL;
	}

	void update(WealthPanel.Model m, List<AccountData> accounts, String key)
	{
		List<String> next = new ArrayList<>();
		next.add(WealthPanel.ALL);
		accounts.forEach(a -> next.add(a.key));
		filling = true;
		// The box is only rebuilt when the set or order of keys changed, so a routine refresh does
		// not reset it.
		if (!next.equals(keys))
		{
			keys = next;
			who.removeAllItems();
			who.addItem("All characters");
			accounts.forEach(a -> who.addItem(a.name == null ? a.key : a.name));
		}
		// An unknown key gives index -1, which leaves the box with nothing selected.
		who.setSelectedIndex(keys.indexOf(key));
		filling = false;
		shown = key;

		setTitle("Wealth Tracker - " + m.title);
		detail.update(m, 10);
		owner.resolveNames(detail.lastMovers);
		getContentPane().revalidate();
		repaint();
	}
}
