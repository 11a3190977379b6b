/*
 * Drives the plugin's side panel as a user would, through the LoggedInPlugin rule. It covers the
 * wiki view's menu switch and windows, the skills view's HUD switches and goals, the progress view
 * after a collection log message, and the wealth view's per-character rate. Swing actions go
 * through invokeAndWait. Results are read from the client's menu, from overlay pixels rendered
 * onto a canvas, from component text, or, for painted figures, from private fields by reflection.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.Components;
import com.example.essentialsplus.LoggedInPlugin;
import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.Snapshot;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import net.runelite.api.ChatMessageType;
import net.runelite.api.MenuAction;
import net.runelite.api.Skill;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.MenuOpened;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The panel's views joined to the plugin's switches and data, as a user reaches them. */
public class EssentialsPlusPanelTest
{
	@Rule
	public LoggedInPlugin game = new LoggedInPlugin();

	@Test
	public void wikiViewSwitchesMenuEntriesOpensNewWindowsAndListsPagesViewed() throws Exception
	{
		EssentialsPlusPanel panel = (EssentialsPlusPanel) Components.panel(game.injector);
		SwingUtilities.invokeAndWait(panel::showWiki);
		// A ground-item Examine entry for the checkbox to act on; wikiEntries counts the Wiki
		// entries the plugin adds beside it.
		game.client.getMenu().createMenuEntry(0).setOption("Examine").setType(MenuAction.EXAMINE_ITEM_GROUND).setIdentifier(4151);
		JCheckBox menu = Components.find(panel, JCheckBox.class, b -> b.getText().equals("Wiki in right-click menus"));
		assertTrue(menu.isSelected());
		// The checkbox starts on, so the first click removes the Wiki entry and the second puts it
		// back.
		SwingUtilities.invokeAndWait(menu::doClick);
		assertEquals(0, wikiEntries());
		SwingUtilities.invokeAndWait(menu::doClick);
		assertEquals(1, wikiEntries());

		Components.find(panel, JTextField.class, f -> true).setText("Goblin");
		SwingUtilities.invokeAndWait(() -> button(panel, "Open").doClick());
		// With only the first window open, this point is still empty.
		assertFalse(drawn(583, 412));
		SwingUtilities.invokeAndWait(() -> button(panel, "New window").doClick());
		// the second window, cascaded below and right of the first (360x280, centred on 765x503)
		assertTrue(drawn(583, 412));

		// the view, still shown, lists the page once the wiki has answered
		for (int i = 0; i < 50 && Components.find(Components.panel(game.injector), JButton.class, b -> b.getText().equals("Goblin")) == null; i++)
		{
			// Polls up to 50 times at 100 ms, five seconds in all, before the page button must be
			// there.
			Thread.sleep(100);
		}
		assertNotNull(button(panel, "Goblin"));
	}

	@Test
	public void skillsViewSwitchesTheHudAndItsFieldsAndSetsGoals() throws Exception
	{
		game.client.getSkillExperiences().put(Skill.HITPOINTS, 1_154);
		game.client.getSkillExperiences().put(Skill.WOODCUTTING, 101_333);
		game.eventBus.post(new StatChanged());
		game.ticks(1);
		// the view's refresh is queued on the Swing thread, through the panel
		SwingUtilities.invokeAndWait(() -> { });
		// A second empty task lets work queued while the first one ran finish as well before the
		// view is read.
		SwingUtilities.invokeAndWait(() -> { });
		SkillsPanel view = Components.find(Components.panel(game.injector), SkillsPanel.class, v -> true);

		// menu(null) is the view's general menu; passing a skill gives that skill's menu, as used
		// for the goal below.
		click(view.menu(null), "XP HUD in game");
		assertTrue(game.plugin.isSkillsHudEnabled());
		// Clicking XP/h twice turns the HUD field on, then off.
		click(view.menu(null), "XP/h");
		assertTrue(game.plugin.isHudOption("skillsHudXpHour"));
		click(view.menu(null), "XP/h");
		assertFalse(game.plugin.isHudOption("skillsHudXpHour"));

		// Woodcutting is level 50
		for (String bad : new String[]{null, " ", "sixty", "50"})
		{
			// Null, blank, non-numeric text and the current level itself are each rejected,
			// leaving the default target one level up, 51.
			view.setGoal(Skill.WOODCUTTING, bad);
			assertEquals(51, game.plugin.getSkillGoals().target(Skill.WOODCUTTING, 50));
		}
		view.setGoal(Skill.WOODCUTTING, "60");
		assertEquals(60, game.plugin.getSkillGoals().target(Skill.WOODCUTTING, 50));
		// Clearing leaves no goal, which reads back as 0.
		click(view.menu(Skill.WOODCUTTING), "Clear Woodcutting goal");
		assertEquals(0, game.plugin.getSkillGoals().get(Skill.WOODCUTTING));
	}

	@Test
	public void newCollectionLogItemRaisesTheAchievementsCount() throws Exception
	{
		EssentialsPlusPanel panel = (EssentialsPlusPanel) Components.panel(game.injector);
		// The chat line is handled on the following tick, and the count is on show once the
		// progress view is opened.
		game.eventBus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "", "New item added to your collection log: Abyssal whip", ""));
		game.ticks(1);
		SwingUtilities.invokeAndWait(panel::showProgress);
		assertNotNull(Components.find(panel, JLabel.class, l -> l.getText().equals("Collection log: 1 items")));
	}

	@Test
	public void overviewOfOneCharacterShowsItsOwnHourlyRate() throws Exception
	{
		long now = System.currentTimeMillis();
		// The session started ten minutes ago, so both characters' changes, made one minute ago,
		// fall within it.
		game.injector.getInstance(ConfigManager.class).setConfiguration("essentialsplus", "sessionStart", String.valueOf(now - 600_000));
		character("7", "Alt", now, 60_000);
		character("8", "Third", now, -30_000);
		EssentialsPlusPanel panel = (EssentialsPlusPanel) Components.panel(game.injector);
		WealthPanel wealth = Components.find(panel, WealthPanel.class, w -> true);
		AccountCard[] overview = new AccountCard[1];
		SwingUtilities.invokeAndWait(() ->
		{
			wealth.setOnSummaryUpdated(card -> overview[0] = card);
			// Only key 7 is in the overview, so the summary card must carry Alt's own rate; adding
			// Third's −30,000 would give a different figure.
			wealth.setOverviewKeys(Set.of("7"));
			wealth.showSession();
		});
		SwingUtilities.invokeAndWait(() -> { });

		AccountCard alt = Components.find(wealth, AccountCard.class, c -> "Alt".equals(text(c, "title")));
		assertTrue(text(alt, "gph").startsWith("+"));
		assertEquals(text(alt, "gph"), text(overview[0], "gph"));
	}

	/** A character with a bank of 1M that changed by the amount two minutes into the last three. */
	private void character(String key, String name, long now, long change)
	{
		// Two snapshots two minutes apart, the later one a minute ago, with the current values
		// equal to the later snapshot.
		AccountData a = game.plugin.getStore().getOrCreate(key, name);
		a.bankKnown = true;
		a.history.add(new Snapshot(now - 180_000, new long[]{1_000_000, 0, 0, 0, 0, 0}));
		a.history.add(new Snapshot(now - 60_000, new long[]{1_000_000 + change, 0, 0, 0, 0, 0}));
		a.current = new long[]{1_000_000 + change, 0, 0, 0, 0, 0};
		game.plugin.getStore().save(a);
	}

	/** A figure the card paints, read from its field. */
	private static String text(AccountCard card, String field)
	{
		try
		{
			// Reads the private field by reflection; any lookup failure becomes an
			// IllegalStateException, so callers need not handle a checked exception.
			java.lang.reflect.Field f = AccountCard.class.getDeclaredField(field);
			f.setAccessible(true);
			return (String) f.get(card);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private long wikiEntries()
	{
		// Posting MenuOpened lets the plugin add its entries before the entries with the option
		// Wiki are counted.
		game.eventBus.post(new MenuOpened());
		return Arrays.stream(game.client.getMenu().getMenuEntries()).filter(e -> "Wiki".equals(e.getOption())).count();
	}

	private boolean drawn(int x, int y)
	{
		BufferedImage canvas = new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);
		game.injector.getInstance(OverlayManager.class).renderAll(canvas.createGraphics(), 765, 503);
		// The canvas starts fully transparent, so any non-zero ARGB value means an overlay drew
		// there.
		return canvas.getRGB(x, y) != 0;
	}

	private static JButton button(EssentialsPlusPanel panel, String text)
	{
		return Components.find(panel, JButton.class, b -> b.getText().equals(text));
	}

	/** Clicks the menu item with the text, in the menu or its submenus. */
	private static void click(JPopupMenu menu, String text)
	{
		// Looks one level into submenus; each element is cast to AbstractButton, and a text that
		// is not found fails with an AssertionError.
		for (MenuElement e : menu.getSubElements())
		{
			AbstractButton item = (AbstractButton) e;
			if (item instanceof JMenu)
			{
				for (java.awt.Component sub : ((JMenu) item).getMenuComponents())
				{
					if (((AbstractButton) sub).getText().equals(text))
					{
						((AbstractButton) sub).doClick();
						return;
					}
				}
			}
			else if (item.getText().equals(text))
			{
				item.doClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
