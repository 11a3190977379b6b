package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.skills.SkillStore;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.runelite.api.Experience;
import net.runelite.api.Skill;
import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;

/**
 * The skills view: the character's xp in the time range (the skills card) and per skill its
 * level, xp gained, xp/h and progress to the next level or goal. Right-click: "Reset Hourly", the
 * xp HUD and its fields, and on a skill its goal level.
 */
class SkillsPanel extends PluginPanel
{
	/** The HUD's fields: config key and menu text. */
	private static final String[][] HUD_FIELDS = {
		{"skillsHudLevel", "Level"}, {"skillsHudPercent", "Progress %"}, {"skillsHudXpLeft", "XP left"},
		{"skillsHudTimeToLevel", "Time to level"}, {"skillsHudXpHour", "XP/h"}, {"skillsHudProgressBar", "Progress bar"}
	};

	private final EssentialsPlusPlugin plugin;
	private final SkillsCard summary = new SkillsCard(() -> { });
	private final SkillList list = new SkillList();
	private final AtomicBoolean refreshQueued = new AtomicBoolean();
	private final Runnable rangeListener = this::refreshLater;
	private SkillHistory history;

	SkillsPanel(EssentialsPlusPlugin plugin, Runnable onBack)
	{
		super(true);
		this.plugin = plugin;
		setBackground(Ui.BG);
		setLayout(new DynamicGridLayout(0, 1, 0, 6));

		JPanel header = Ui.header("Skills", onBack);
		// the panel has padding of its own
		header.setBorder(null);
		add(header);

		MouseAdapter menu = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if ((e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) && history != null)
				{
					menu(e.getComponent() == list ? list.skillAt(e.getY()) : null).show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		summary.addMouseListener(menu);
		list.addMouseListener(menu);
		add(summary);
		add(list);

		plugin.getTimeFilter().addListener(rangeListener);
		refresh();
	}

	/** The view's right-click menu; with a skill (the row clicked) also its goal. */
	JPopupMenu menu(Skill skill)
	{
		JPopupMenu m = new JPopupMenu();
		JMenuItem reset = new JMenuItem("Reset Hourly");
		String key = history.key;
		reset.addActionListener(a -> plugin.resetSkillsHourly(key));
		m.add(reset);
		m.addSeparator();
		JCheckBoxMenuItem hud = new JCheckBoxMenuItem("XP HUD in game", plugin.isSkillsHudEnabled());
		hud.addActionListener(a -> plugin.setSkillsHudEnabled(hud.isSelected()));
		m.add(hud);
		JMenu fields = new JMenu("HUD fields");
		for (String[] f : HUD_FIELDS)
		{
			JCheckBoxMenuItem field = new JCheckBoxMenuItem(f[1], plugin.isHudOption(f[0]));
			field.addActionListener(a -> plugin.setHudOption(f[0], field.isSelected()));
			fields.add(field);
		}
		m.add(fields);
		if (skill != null)
		{
			m.addSeparator();
			JMenuItem set = new JMenuItem("Set " + skill.getName() + " goal...");
			set.addActionListener(a -> setGoal(skill, JOptionPane.showInputDialog(this, "Goal level for " + skill.getName())));
			m.add(set);
			if (plugin.getSkillGoals().get(skill) > 0)
			{
				JMenuItem clear = new JMenuItem("Clear " + skill.getName() + " goal");
				clear.addActionListener(a ->
				{
					plugin.getSkillGoals().set(skill, 0);
					refreshLater();
				});
				m.add(clear);
			}
		}
		return m;
	}

	/** Sets the skill's goal from the entry; one that is blank, not a number or not above the level changes nothing. */
	void setGoal(Skill skill, String entry)
	{
		if (entry == null)
		{
			// the dialog was cancelled
			return;
		}
		int level = Experience.getLevelForXp(history.xp(Arrays.asList(SkillHistory.SKILLS).indexOf(skill)));
		try
		{
			int goal = Integer.parseInt(entry.trim());
			if (goal > level && goal <= Experience.MAX_REAL_LEVEL)
			{
				plugin.getSkillGoals().set(skill, goal);
				refreshLater();
			}
		}
		catch (NumberFormatException e)
		{
			// left as it was
		}
	}

	/** The selected character's history, else the logged-in one's, else the one updated last. */
	static SkillHistory resolve(SkillStore store, String selected, String skillKey)
	{
		SkillHistory h = store.get(selected != null ? selected : skillKey);
		if (h != null)
		{
			return h;
		}
		return store.all().stream().filter(x -> x.last() != null)
			.max(Comparator.comparingLong(x -> x.last().t)).orElse(null);
	}

	/** Fills the card with the history's xp in the filter's time range. */
	static void fillCard(SkillsCard card, SkillHistory h, TimeFilter filter, String title)
	{
		long start = filter.start();
		card.setData(title, h, start, h == null ? start : h.hourlyStart(filter.getRange(), start), filter.getLabel());
	}

	/** Schedules a refresh on the EDT (coalesced). */
	void refreshLater()
	{
		if (refreshQueued.compareAndSet(false, true))
		{
			SwingUtilities.invokeLater(() ->
			{
				refreshQueued.set(false);
				refresh();
			});
		}
	}

	private void refresh()
	{
		TimeFilter filter = plugin.getTimeFilter();
		history = resolve(plugin.getSkillStore(), null, plugin.getSkillKey());
		fillCard(summary, history, filter, "Skills");
		long start = filter.start();
		list.update(history, start, history == null ? start : history.hourlyStart(filter.getRange(), start));
		revalidate();
		repaint();
	}

	void dispose()
	{
		plugin.getTimeFilter().removeListener(rangeListener);
	}

	/** One row per skill, those that gained most xp first. */
	private final class SkillList extends JComponent
	{
		private static final int ROW_H = 38;
		private static final int PAD = 8;

		private final List<int[]> rows = new ArrayList<>();

		/** Rows of {skill index, level, gained, xp/h, progress in permille, goal level or 0}. */
		void update(SkillHistory h, long start, long rateStart)
		{
			rows.clear();
			if (h != null && h.last() != null)
			{
				for (int i = 0; i < SkillHistory.SKILLS.length; i++)
				{
					int xp = h.xp(i);
					int level = Experience.getLevelForXp(xp);
					int target = plugin.getSkillGoals().target(SkillHistory.SKILLS[i], level);
					int from = Experience.getXpForLevel(level);
					int to = Experience.getXpForLevel(target);
					int progress = to > from ? (int) ((xp - from) * 1000L / (to - from)) : 1000;
					rows.add(new int[]{i, level, h.gained(i, start), h.xpPerHour(i, rateStart), progress,
						plugin.getSkillGoals().get(SkillHistory.SKILLS[i])});
				}
				rows.sort((a, b) -> a[2] != b[2] ? Integer.compare(b[2], a[2]) : Integer.compare(b[1], a[1]));
			}
			revalidate();
			repaint();
		}

		/** The skill of the row at {@code y}, or null. */
		Skill skillAt(int y)
		{
			int row = (y - PAD / 2) / ROW_H;
			return y >= PAD / 2 && row < rows.size() ? SkillHistory.SKILLS[rows.get(row)[0]] : null;
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(209, rows.size() * ROW_H + PAD);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.card(graphics, this);
			int w = getWidth();
			g.setFont(FontManager.getRunescapeSmallFont());
			int y = PAD / 2;
			for (int[] r : rows)
			{
				Skill skill = SkillHistory.SKILLS[r[0]];
				g.drawImage(plugin.getSkillIconManager().getSkillImage(skill, true), PAD, y + 4, 16, 16, null);
				g.setColor(Ui.TEXT);
				g.drawString(skill.getName() + "  " + r[1] + (r[5] > r[1] ? "/" + r[5] : ""), PAD + 22, y + 16);
				g.setColor(r[2] > 0 ? Ui.UP : Ui.FAINT);
				Ui.drawRight(g, "+" + Ui.gp(r[2]) + " xp", w - PAD, y + 16);
				// progress to the next level or the goal
				int barW = w - PAD * 2 - 22 - 70;
				g.setColor(Ui.BG);
				g.fillRoundRect(PAD + 22, y + 22, barW, 8, 4, 4);
				g.setColor(Ui.ACCENT);
				g.fillRoundRect(PAD + 22, y + 22, barW * r[4] / 1000, 8, 4, 4);
				g.setColor(Ui.MUTED);
				Ui.drawRight(g, r[3] > 0 ? Ui.gp(r[3]) + " xp/h" : "", w - PAD, y + 30);
				y += ROW_H;
			}
			g.dispose();
		}
	}
}
