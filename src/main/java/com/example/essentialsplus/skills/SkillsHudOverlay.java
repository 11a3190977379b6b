/*
 * Renders an overlay of xp gained over the plugin's current time filter for the character whose
 * key the plugin reports. Each frame it looks up that character's SkillHistory, computes the gain
 * for every recorded skill since the range start, and keeps only skills with a gain, largest
 * first. For each skill shown, it adds a name line, an optional detail line and an optional
 * progress bar to panelComponent, then lets OverlayPanel draw them. The xp per hour figure uses
 * its own start, which honours the range's last Reset Hourly.
 */
package com.example.essentialsplus.skills;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.Ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Experience;
import net.runelite.api.MenuAction;
import net.runelite.api.Skill;
import net.runelite.client.ui.overlay.OverlayMenuEntry;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.ProgressBarComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

/**
 * In-game xp HUD: the skills that gained xp in the selected time range, most first, at most
 * {@code skillsHudMax}, each with what the {@code skillsHud*} options switch on.
 * The plugin handles its "Reset Hourly" menu entry.
 */
public class SkillsHudOverlay extends OverlayPanel
{
	private final EssentialsPlusPlugin plugin;
	private final EssentialsPlusConfig config;

	@Inject
	SkillsHudOverlay(EssentialsPlusPlugin plugin, EssentialsPlusConfig config)
	{
		super(plugin);
		this.plugin = plugin;
		this.config = config;
		setPosition(OverlayPosition.TOP_LEFT);
		panelComponent.setPreferredSize(new Dimension(170, 0));
		getMenuEntries().add(new OverlayMenuEntry(MenuAction.RUNELITE_OVERLAY, "Reset Hourly", "XP-HUD"));
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		SkillHistory h = plugin.getSkillStore().get(plugin.getSkillKey());
		// Nothing is drawn while the HUD is off or the current key has no history; the store
		// returns null for a null key.
		if (!plugin.isSkillsHudEnabled() || h == null)
		{
			return null;
		}
		TimeFilter filter = plugin.getTimeFilter();
		long start = filter.start();
		// Gains still count from the range start, but xp/h counts from the later of that start and
		// the range's last reset.
		long rateStart = h.hourlyStart(filter.getRange(), start);
		int[] gained = new int[SkillHistory.SKILLS.length];
		List<Integer> skills = new ArrayList<>();
		for (int i = 0; i < gained.length; i++)
		{
			gained[i] = h.gained(i, start);
			if (gained[i] > 0)
			{
				skills.add(i);
			}
		}
		// With no skill gaining xp in the range, the whole panel is hidden rather than showing a
		// bare title.
		if (skills.isEmpty())
		{
			return null;
		}
		// Sorts skill indices by their gain, largest first; for example, Fishing +1,200 comes
		// before Mining +500.
		skills.sort((a, b) -> Integer.compare(gained[b], gained[a]));

		panelComponent.getChildren().add(TitleComponent.builder().text("XP " + filter.getLabel()).color(Ui.ACCENT).build());
		for (int i : skills.subList(0, Math.min(skills.size(), config.skillsHudMax())))
		{
			Skill skill = SkillHistory.SKILLS[i];
			int xp = h.xp(i);
			int level = Experience.getLevelForXp(xp);
			// At the top level, next equals level, so span becomes 0, progress shows as full and
			// the xp left entry is skipped.
			int next = Math.min(level + 1, Experience.MAX_REAL_LEVEL);
			int levelXp = Experience.getXpForLevel(level);
			int span = Experience.getXpForLevel(next) - levelXp;
			// Share of the current level done; for example, at level 10 (1,154 xp) with level 11
			// at 1,358, the span is 204 and 1,256 xp gives 0.5.
			double progress = span <= 0 ? 1 : (xp - levelXp) / (double) span;
			int perHour = h.xpPerHour(i, rateStart);

			panelComponent.getChildren().add(LineComponent.builder()
				.left(skill.getName() + (plugin.isHudOption("skillsHudLevel") ? " " + level : ""))
				.right("+" + Ui.gp(gained[i]))
				.rightColor(Ui.UP)
				.build());
			List<String> details = new ArrayList<>();
			if (plugin.isHudOption("skillsHudPercent"))
			{
				details.add((int) (progress * 100) + "%");
			}
			if (plugin.isHudOption("skillsHudXpLeft") && span > 0)
			{
				details.add(Ui.gp(levelXp + span - xp) + " left");
			}
			if (plugin.isHudOption("skillsHudXpHour"))
			{
				details.add(Ui.gp(perHour) + "/h");
			}
			// SkillGoals gives the goal level when it is above the current level, otherwise the
			// next level capped at the maximum.
			int target = plugin.getSkillGoals().target(skill, level);
			if (plugin.isHudOption("skillsHudTimeToLevel") && target > level && perHour > 0)
			{
				// Remaining xp to the target over the hourly rate, in ms; the long literal keeps
				// the product from overflowing int. For example, 20,000 xp at 40,000/h gives
				// 1,800,000 ms, which is 30 minutes.
				long ms = (Experience.getXpForLevel(target) - xp) * 3_600_000L / perHour;
				details.add(target + " in " + EssentialsPlusPlugin.formatDuration(ms));
			}
			// The detail line is added only when at least one option produced text for it.
			if (!details.isEmpty())
			{
				panelComponent.getChildren().add(LineComponent.builder()
					.left(String.join("  ", details))
					.leftColor(Ui.MUTED)
					.build());
			}
			if (plugin.isHudOption("skillsHudProgressBar"))
			{
				ProgressBarComponent bar = new ProgressBarComponent();
				// The 0 to 1 progress is scaled to a percentage for the bar.
				bar.setValue(progress * 100);
				panelComponent.getChildren().add(bar);
			}
		}
		// OverlayPanel's render draws the children built this frame; by default it also clears
		// them afterwards, so each frame starts from an empty panel.
		return super.render(graphics);
	}
}
