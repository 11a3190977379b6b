/*
 * Builds the "Helpers" side-panel card: seven checkboxes that switch helper features on and off
 * through plugin.setHelperOption, each with a right-click popup of that helper's display settings.
 * Popups are rebuilt on every right-click, so each menu item captures the values read from
 * plugin.getHelperValue at that moment and writes a new value back under a string key when chosen.
 * Each "Reset" item writes null for its helper's keys, and an unset key then reads back as the
 * default that the menu builder passes to getHelperValue. refresh copies the stored on/off state
 * into the checkboxes, and the constructor calls it once after wiring the listeners. The card
 * paints its own rounded background at a fixed preferred width.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.helpers.BlastFurnaceOverlay;
import com.example.essentialsplus.helpers.TimerTextSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.components.colorpicker.RuneliteColorPicker;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Side-panel card with the simple helpers. Each option is a checkbox whose
 * right-click menu holds that helper's display options. Options are stored
 * via plugin.setHelperOption.
 */
public class HelpersCard extends JPanel
{
	/**
	 * Every read (isHelperOption, getHelperValue) and write (setHelperOption) made by this card
	 * goes through this plugin, which also supplies the color picker manager and the item-charge
	 * tracker.
	 */
	private final EssentialsPlusPlugin plugin;

	/**
	 * Checkboxes are built by the static box helper during field initialization, before the
	 * constructor body runs; each tooltip points the user to the right-click menu that the
	 * constructor attaches later.
	 */
	private final JCheckBox attackTimer     = box("Attack timer",       "Ticks until your next attack, above your head. Right-click for options");
	private final JCheckBox enemyAttackStyle = box("Enemy attack style", "Melee, range or mage icon above NPCs attacking you. Right-click for options");
	private final JCheckBox itemPrices      = box("Item prices",        "GE and high alch price when hovering inventory items. Right-click for options");
	private final JCheckBox enemyAttackTimer = box("Enemy attack timer", "Ticks until attacking NPCs hit next, above their heads. Right-click for options");
	/**
	 * From here on, tooltip and menu text is German, while the first four helpers use English.
	 */
	private final JCheckBox treeCooldowns   = box("Tree cooldowns",      "Respawn-Countdown auf gefällten Bäumen + Rest-Zeit auf langlebigen Bäumen. Rechtsklick für Optionen");
	private final JCheckBox itemCharges     = box("Item charges",       "Charge-Zahl auf Item-Icons (Blowpipe, Trident, Tome, …) + Loot-Bag-Geld & Coal-Bag-Füllstand. Rechtsklick für Optionen");
	private final JCheckBox blastFurnace   = box("Blast Furnace",       "Markiert Förderband, Barren-Ausgabe & Bank, zeigt Kohle im Ofen, Coffer-Zeit und die aus den Bank-Ores noch möglichen Barren. Rechtsklick für Optionen");

	/**
	 * The order of add calls sets the top-to-bottom order in the Y_AXIS BoxLayout: the title
	 * first, then attack timer, enemy attack timer, enemy attack style, item prices, tree
	 * cooldowns, item charges and blast furnace. This differs from the field declaration order.
	 */
	public HelpersCard(EssentialsPlusPlugin plugin)
	{
		this.plugin = plugin;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(6, 10, 8, 10));

		JLabel title = new JLabel("Helpers");
		title.setFont(FontManager.getRunescapeBoldFont());
		title.setForeground(Ui.ACCENT);
		title.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		add(title);

		// left-click toggles the helper; right-click opens its options
		attackTimer.addActionListener(e -> plugin.setHelperOption("attackTimer", attackTimer.isSelected()));
		// Each action listener stores the box's new selection under the helper's own key, the same
		// key refresh reads back through isHelperOption.
		enemyAttackTimer.addActionListener(e -> plugin.setHelperOption("enemyAttackTimer", enemyAttackTimer.isSelected()));
		// Both timers share buildMenu through optionsMenu; only the key prefix, display name and
		// default color differ.
		optionsMenu(attackTimer, "attackTimer", "Attack timer", Color.WHITE);
		optionsMenu(enemyAttackTimer, "enemyAttackTimer", "Enemy attack timer", new Color(0xFF7043));
		add(attackTimer);
		add(enemyAttackTimer);

		enemyAttackStyle.addActionListener(e -> plugin.setHelperOption("enemyAttackStyle", enemyAttackStyle.isSelected()));
		// The popup opens on mousePressed. The right-button check shows it even on platforms where
		// isPopupTrigger is true only on release. The helpers below use the same pattern.
		enemyAttackStyle.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					styleMenu().show(enemyAttackStyle, e.getX(), e.getY());
				}
			}
		});
		add(enemyAttackStyle);

		itemPrices.addActionListener(e -> plugin.setHelperOption("itemPrices", itemPrices.isSelected()));
		itemPrices.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					priceMenu().show(itemPrices, e.getX(), e.getY());
				}
			}
		});
		add(itemPrices);

		treeCooldowns.addActionListener(e -> plugin.setHelperOption("treeCooldowns", treeCooldowns.isSelected()));
		treeCooldowns.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					treeMenu().show(treeCooldowns, e.getX(), e.getY());
				}
			}
		});
		add(treeCooldowns);

		itemCharges.addActionListener(e -> plugin.setHelperOption("itemCharges", itemCharges.isSelected()));
		itemCharges.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					chargesMenu().show(itemCharges, e.getX(), e.getY());
				}
			}
		});
		add(itemCharges);

		blastFurnace.addActionListener(e -> plugin.setHelperOption("blastFurnace", blastFurnace.isSelected()));
		blastFurnace.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					blastFurnaceMenu().show(blastFurnace, e.getX(), e.getY());
				}
			}
		});
		add(blastFurnace);

		// Checkboxes start unselected; this loads the stored on/off state so the card matches the
		// config when it is first shown.
		refresh();
	}

	/** Sync checkbox state with the current config without re-firing listeners. */
	public void refresh()
	{
		// These keys match the ones the action listeners write, so a toggle followed by refresh
		// leaves the box as the user set it.
		attackTimer.setSelected(plugin.isHelperOption("attackTimer"));
		enemyAttackTimer.setSelected(plugin.isHelperOption("enemyAttackTimer"));
		enemyAttackStyle.setSelected(plugin.isHelperOption("enemyAttackStyle"));
		itemPrices.setSelected(plugin.isHelperOption("itemPrices"));
		treeCooldowns.setSelected(plugin.isHelperOption("treeCooldowns"));
		itemCharges.setSelected(plugin.isHelperOption("itemCharges"));
		blastFurnace.setSelected(plugin.isHelperOption("blastFurnace"));
	}

	/**
	 * Default "ready" or "at 0" color, shared by the two numeric timers and the tree cooldowns.
	 */
	private static final Color READY = new Color(0x66FF66);
	/**
	 * HEIGHTS and HEIGHT_LABELS are parallel arrays: index i pairs an offset value with its label,
	 * so both must keep the same length and order.
	 */
	private static final int[] HEIGHTS = {10, 30, 60, 100};
	private static final String[] HEIGHT_LABELS = {"Low", "Normal", "High", "Very high"};

	/**
	 * The same pairing applies to the attack-style helper, which adds one higher step of 150
	 * labelled "Highest".
	 */
	private static final int[] STYLE_HEIGHTS = {10, 30, 60, 100, 150};
	private static final String[] STYLE_HEIGHT_LABELS = {"Low", "Normal", "High", "Very high", "Highest"};

	/** Attaches the right-click menu for a numeric helper (attack timer, enemy attack timer). */
	private void optionsMenu(JCheckBox box, String prefix, String name, Color defColor)
	{
		// This listener is added beside the checkbox's action listener and reacts only to popup or
		// right-button presses, so left-click toggling is unaffected.
		box.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					// The menu is built fresh on each press, so its check marks and radio
					// selections reflect the values stored at that moment.
					buildMenu(prefix, name, defColor).show(box, e.getX(), e.getY());
				}
			}
		});
	}

	/** Per-helper look + bar options, all stored under keys starting with the given prefix. */
	private JPopupMenu buildMenu(String prefix, String name, Color defColor)
	{
		// Keys are prefix plus suffix. For example, prefix "attackTimer" gives attackTimerBar,
		// attackTimerSize, attackTimerOffset, attackTimerColor and attackTimerReadyColor. The
		// reset list below must name the same five suffixes.
		JPopupMenu menu = new JPopupMenu();

		// tick-bar toggle (reads false when unset)
		boolean bar = plugin.getHelperValue(prefix + "Bar", Boolean.class, false);
		JCheckBoxMenuItem barItem = new JCheckBoxMenuItem("Show tick bar", bar);
		// Stores the opposite of the value read when the menu was built; because the menu is
		// rebuilt for each opening, that value is still current when the item is clicked.
		barItem.addActionListener(e -> plugin.setHelperOption(prefix + "Bar", !bar));
		menu.add(barItem);

		JMenu size = new JMenu("Text size");
		// The radio items are not in a ButtonGroup, so they only mirror the stored choice; picking
		// one stores it, and the next opening shows the new selection.
		TimerTextSize currentSize = plugin.getHelperValue(prefix + "Size", TimerTextSize.class, TimerTextSize.NORMAL);
		for (TimerTextSize s : TimerTextSize.values())
		{
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(s.toString(), s == currentSize);
			item.addActionListener(e -> plugin.setHelperOption(prefix + "Size", s));
			size.add(item);
		}
		menu.add(size);

		JMenu height = new JMenu("Height");
		// An unset offset reads as 30, which selects "Normal". A stored value not in HEIGHTS, such
		// as 45, leaves every height item unselected.
		int currentHeight = plugin.getHelperValue(prefix + "Offset", Integer.class, 30);
		for (int i = 0; i < HEIGHTS.length; i++)
		{
			// Copied into a final local so each lambda captures this iteration's offset.
			final int value = HEIGHTS[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(HEIGHT_LABELS[i], value == currentHeight);
			item.addActionListener(e -> plugin.setHelperOption(prefix + "Offset", value));
			height.add(item);
		}
		menu.add(height);

		menu.addSeparator();
		// The default color differs per helper: white for the attack timer and orange for the
		// enemy attack timer. The "at 0" color defaults to READY for both.
		menu.add(colorItem("Color...", prefix + "Color", name + " color", defColor));
		menu.add(colorItem("Color at 0...", prefix + "ReadyColor", name + " color at 0", READY));
		menu.addSeparator();
		JMenuItem reset = new JMenuItem("Reset look");
		reset.addActionListener(e ->
		{
			// Writing null clears each key, so the next read falls back to the defaults above: bar
			// off, NORMAL size, offset 30 and the given colors.
			for (String key : new String[]{"Bar", "Size", "Offset", "Color", "ReadyColor"})
			{
				plugin.setHelperOption(prefix + key, null);
			}
		});
		menu.add(reset);
		return menu;
	}

	/** Right-click menu for Item prices: pick which price lines are shown. */
	private JPopupMenu priceMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		// Each row is {key, label}; both price lines count as shown while their key is unset.
		for (String[] opt : new String[][]{{"itemPricesGe", "Show GE price"}, {"itemPricesHa", "Show HA price"}})
		{
			boolean on = plugin.getHelperValue(opt[0], Boolean.class, true); // default on
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(opt[1], on);
			// Turning a line off stores FALSE, and turning it back on clears the key instead of
			// storing true, because an unset key already reads as on. For example, GE shown, then
			// click stores itemPricesGe=false, then a second click clears the key and the line is
			// shown again.
			item.addActionListener(e -> plugin.setHelperOption(opt[0], on ? Boolean.FALSE : null));
			menu.add(item);
		}
		return menu;
	}

	/** Right-click menu for the attack-style helper: icon vs text plus size and height submenus. */
	private JPopupMenu styleMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		// Only text mode is stored; icon mode is the unset state, so choosing the prayer icon
		// clears the key.
		boolean text = plugin.getHelperValue("enemyAttackStyleText", Boolean.class, false);
		menu.add(radio("Prayer icon", !text, () -> plugin.setHelperOption("enemyAttackStyleText", null)));
		menu.add(radio("Text (Melee / Range / Mage)", text, () -> plugin.setHelperOption("enemyAttackStyleText", true)));

		menu.addSeparator();
		JMenu size = new JMenu("Size");
		TimerTextSize current = plugin.getHelperValue("enemyAttackStyleSize", TimerTextSize.class, TimerTextSize.NORMAL);
		for (TimerTextSize s : TimerTextSize.values())
		{
			size.add(radio(s.toString(), s == current, () -> plugin.setHelperOption("enemyAttackStyleSize", s)));
		}
		menu.add(size);

		JMenu height = new JMenu("Height");
		// With nothing stored, the default offset of 60 selects "High".
		int currentHeight = plugin.getHelperValue("enemyAttackStyleOffset", Integer.class, 60);
		for (int i = 0; i < STYLE_HEIGHTS.length; i++)
		{
			final int value = STYLE_HEIGHTS[i];
			height.add(radio(STYLE_HEIGHT_LABELS[i], value == currentHeight,
				() -> plugin.setHelperOption("enemyAttackStyleOffset", value)));
		}
		menu.add(height);

		menu.addSeparator();
		JMenuItem reset = new JMenuItem("Reset look");
		reset.addActionListener(e ->
		{
			// Clears only the three look keys; the helper's on/off key, enemyAttackStyle, is left
			// as it is.
			for (String key : new String[]{"enemyAttackStyleText", "enemyAttackStyleSize", "enemyAttackStyleOffset"})
			{
				plugin.setHelperOption(key, null);
			}
		});
		menu.add(reset);
		return menu;
	}

	/**
	 * Tree offsets are parallel to their German labels; the unset default of 50 corresponds to
	 * "Normal".
	 */
	private static final int[] TREE_HEIGHTS = {20, 50, 80, 120};
	private static final String[] TREE_HEIGHT_LABELS = {"Niedrig", "Normal", "Hoch", "Sehr hoch"};

	/** Right-click menu for tree cooldowns: welche drei Anzeigen + Größe/Höhe/Farbe. */
	private JPopupMenu treeMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		for (String[] opt : new String[][]{
			{"treeCooldownRespawn", "Respawn-Countdown anzeigen"},
			{"treeCooldownChop", "Hack-Restzeit anzeigen"},
			{"treeCooldownBar", "Fortschrittsbalken anzeigen"}
		})
		{
			// Respawn countdown and chop time default to on and the progress bar to off, so the
			// default is derived from the key rather than being a fixed value.
			boolean on = plugin.getHelperValue(opt[0], Boolean.class, !opt[0].equals("treeCooldownBar"));
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(opt[1], on);
			// Both states are written explicitly, so after any click the key holds true or false
			// and no longer follows the default. The price menu instead stores null for on.
			item.addActionListener(e -> plugin.setHelperOption(opt[0], !on));
			menu.add(item);
		}

		menu.addSeparator();
		JMenu size = new JMenu("Textgröße");
		TimerTextSize currentSize = plugin.getHelperValue("treeCooldownSize", TimerTextSize.class, TimerTextSize.NORMAL);
		for (TimerTextSize s : TimerTextSize.values())
		{
			size.add(radio(s.toString(), s == currentSize, () -> plugin.setHelperOption("treeCooldownSize", s)));
		}
		menu.add(size);

		JMenu height = new JMenu("Höhe");
		int currentHeight = plugin.getHelperValue("treeCooldownOffset", Integer.class, 50);
		for (int i = 0; i < TREE_HEIGHTS.length; i++)
		{
			final int value = TREE_HEIGHTS[i];
			height.add(radio(TREE_HEIGHT_LABELS[i], value == currentHeight,
				() -> plugin.setHelperOption("treeCooldownOffset", value)));
		}
		menu.add(height);

		menu.addSeparator();
		menu.add(colorItem("Farbe...", "treeCooldownColor", "Tree Cooldown Farbe", new Color(0x8FBF3F)));
		menu.add(colorItem("Farbe bei Bereit...", "treeCooldownReadyColor", "Tree Cooldown Farbe bei Bereit", READY));

		menu.addSeparator();
		JMenuItem reset = new JMenuItem("Aussehen zurücksetzen");
		reset.addActionListener(e ->
		{
			// Besides the look, this also clears the three display toggles, which return to
			// respawn and chop on, bar off.
			for (String key : new String[]{"treeCooldownRespawn", "treeCooldownChop", "treeCooldownBar",
				"treeCooldownSize", "treeCooldownOffset", "treeCooldownColor", "treeCooldownReadyColor"})
			{
				plugin.setHelperOption(key, null);
			}
		});
		menu.add(reset);
		return menu;
	}

	/**
	 * CHARGES_LOW_VALUES is parallel to CHARGES_LOW_LABELS. 0 is the "off" entry and also the
	 * unset default; a stored 50, for example, selects "≤ 50".
	 */
	private static final int[] CHARGES_LOW_VALUES = {0, 10, 50, 100, 500, 1000};
	private static final String[] CHARGES_LOW_LABELS = {"Aus (0)", "≤ 10", "≤ 50", "≤ 100", "≤ 500", "≤ 1000"};

	/** Right-click-Menü für Item Charges: welche Quellen, Größe, Schwelle, Farben, Vergessen. */
	private JPopupMenu chargesMenu()
	{
		JPopupMenu menu = new JPopupMenu();

		for (String[] opt : new String[][]{
			{"itemChargesWeapons", "Waffen & Rüstung anzeigen"},
			{"itemChargesBags", "Looting- & Coal-Bag anzeigen"},
			{"itemChargesBank", "In der Bank anzeigen"}
		})
		{
			// All three charge sources default to on while their key is unset.
			boolean on = plugin.getHelperValue(opt[0], Boolean.class, true);
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(opt[1], on);
			item.addActionListener(e -> plugin.setHelperOption(opt[0], !on));
			menu.add(item);
		}

		menu.addSeparator();
		JMenu size = new JMenu("Textgröße");
		// Charge text defaults to SMALL, not NORMAL as for the timers and tree cooldowns.
		TimerTextSize currentSize = plugin.getHelperValue("itemChargesSize", TimerTextSize.class, TimerTextSize.SMALL);
		for (TimerTextSize s : TimerTextSize.values())
		{
			size.add(radio(s.toString(), s == currentSize, () -> plugin.setHelperOption("itemChargesSize", s)));
		}
		menu.add(size);

		JMenu lowThreshold = new JMenu("Warnung bei wenig Ladung");
		int currentLowAt = plugin.getHelperValue("itemChargesLowAt", Integer.class, 0);
		for (int i = 0; i < CHARGES_LOW_VALUES.length; i++)
		{
			final int value = CHARGES_LOW_VALUES[i];
			lowThreshold.add(radio(CHARGES_LOW_LABELS[i], value == currentLowAt,
				() -> plugin.setHelperOption("itemChargesLowAt", value)));
		}
		menu.add(lowThreshold);

		menu.addSeparator();
		menu.add(colorItem("Farbe...", "itemChargesColor", "Item Charges Primärfarbe", Color.WHITE));
		menu.add(colorItem("Sekundärfarbe...", "itemChargesSecondaryColor", "Item Charges Sekundärfarbe",
			new Color(0xC0C0C0)));
		menu.add(colorItem("Warnfarbe...", "itemChargesLowColor", "Item Charges Warnfarbe", new Color(0xFF3333)));

		menu.addSeparator();
		JMenuItem forgetCharges = new JMenuItem("Gespeicherte Ladungen zurücksetzen");
		forgetCharges.addActionListener(e ->
		{
			// The charge tracker may be null, in which case both forget items do nothing.
			if (plugin.getItemCharges() != null)
			{
				plugin.getItemCharges().resetAllTracked();
			}
		});
		menu.add(forgetCharges);
		JMenuItem forgetCoal = new JMenuItem("Coal bag vergessen");
		forgetCoal.addActionListener(e ->
		{
			if (plugin.getItemCharges() != null)
			{
				plugin.getItemCharges().resetCoalBag();
			}
		});
		menu.add(forgetCoal);

		// This reset covers the source and look keys but not the tracked charges, which only the
		// two forget items above clear.
		JMenuItem reset = new JMenuItem("Aussehen zurücksetzen");
		reset.addActionListener(e ->
		{
			for (String key : new String[]{"itemChargesWeapons", "itemChargesBags", "itemChargesBank",
				"itemChargesSize", "itemChargesLowAt", "itemChargesColor", "itemChargesSecondaryColor",
				"itemChargesLowColor"})
			{
				plugin.setHelperOption(key, null);
			}
		});
		menu.add(reset);
		return menu;
	}

	/** Auswahl für die Anzahl der Bank-Zeilen im Info-Panel (Default ist 3). */
	private static final int[] BF_BANK_LINES = {1, 2, 3, 5};
	/**
	 * BF_POSITIONS and BF_POSITION_LABELS are parallel; the unset position is TOP_LEFT, the first
	 * entry.
	 */
	private static final OverlayPosition[] BF_POSITIONS = {
		OverlayPosition.TOP_LEFT, OverlayPosition.TOP_RIGHT,
		OverlayPosition.BOTTOM_LEFT, OverlayPosition.BOTTOM_RIGHT
	};
	private static final String[] BF_POSITION_LABELS = {"Oben links", "Oben rechts", "Unten links", "Unten rechts"};

	/**
	 * Rechtsklick-Menü für Blast Furnace: was wird markiert, welche Info-Zeilen,
	 * Panelposition, Textgröße, Farben — alles per Reset zurücksetzbar.
	 */
	private JPopupMenu blastFurnaceMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		for (String[] opt : new String[][]{
			{"blastFurnaceMarkBelt", "Förderband markieren"},
			{"blastFurnaceMarkDispenser", "Barren-Ausgabe markieren"},
			{"blastFurnaceMarkBank", "Bank markieren"},
			{"blastFurnaceMarkBankItems", "Ores in der Bank markieren"},
			{"blastFurnaceMarkItems", "Ores & Barren im Inventar markieren"},
			{"blastFurnaceLabels", "Beschriftung an den Objekten"}
		})
		{
			// Each marking toggle, like every toggle in this menu, defaults to on through the
			// toggle helper.
			menu.add(toggle(opt[0], opt[1]));
		}

		menu.addSeparator();
		menu.add(toggle("blastFurnacePanel", "Info-Panel anzeigen"));

		// Zeilen-Submenü
		JMenu lines = new JMenu("Info-Panel: Zeilen");
		for (String[] opt : new String[][]{
			{"blastFurnaceShowCoal", "Kohle im Ofen"},
			{"blastFurnaceShowFurnaceBars", "Barren im Ofen"},
			{"blastFurnaceShowCoffer", "Coffer"},
			{"blastFurnaceShowCofferTime", "Coffer-Zeit"},
			{"blastFurnaceShowBankBars", "Barren aus Bank-Ores"}
		})
		{
			lines.add(toggle(opt[0], opt[1]));
		}
		JMenu bankLines = new JMenu("Bank-Zeilen");
		// Unset reads as 3; each item's label is its number, and a stored count outside
		// BF_BANK_LINES, such as 4, selects no item.
		int currentLines = plugin.getHelperValue("blastFurnaceBankLines", Integer.class, 3);
		for (int value : BF_BANK_LINES)
		{
			bankLines.add(radio(String.valueOf(value), value == currentLines,
				() -> plugin.setHelperOption("blastFurnaceBankLines", value)));
		}
		lines.add(bankLines);
		menu.add(lines);

		JMenu position = new JMenu("Info-Panel: Position");
		// Enum constants compare with ==, so a stored position selects its matching item.
		OverlayPosition currentPosition = plugin.getHelperValue("blastFurnacePosition", OverlayPosition.class, OverlayPosition.TOP_LEFT);
		for (int i = 0; i < BF_POSITIONS.length; i++)
		{
			final OverlayPosition value = BF_POSITIONS[i];
			position.add(radio(BF_POSITION_LABELS[i], value == currentPosition,
				() -> plugin.setHelperOption("blastFurnacePosition", value)));
		}
		menu.add(position);

		menu.addSeparator();
		JMenu size = new JMenu("Beschriftungsgröße");
		TimerTextSize currentSize = plugin.getHelperValue("blastFurnaceTextSize", TimerTextSize.class, TimerTextSize.SMALL);
		for (TimerTextSize s : TimerTextSize.values())
		{
			size.add(radio(s.toString(), s == currentSize, () -> plugin.setHelperOption("blastFurnaceTextSize", s)));
		}
		menu.add(size);
		// With nothing stored, the picker opens on BlastFurnaceOverlay's default mark and ready
		// color constants.
		menu.add(colorItem("Farbe...", "blastFurnaceColor", "Blast Furnace Markierungsfarbe",
			BlastFurnaceOverlay.DEFAULT_MARK_COLOR));
		menu.add(colorItem("Farbe bei bereit...", "blastFurnaceReadyColor", "Blast Furnace Farbe bei bereit",
			BlastFurnaceOverlay.DEFAULT_READY_COLOR));

		menu.addSeparator();
		JMenuItem reset = new JMenuItem("Aussehen zurücksetzen");
		reset.addActionListener(e ->
		{
			// Lists every key this menu writes, seventeen in total, so a reset returns the whole
			// menu to its defaults; a new option key needs adding here as well.
			for (String key : new String[]{"blastFurnaceMarkBelt", "blastFurnaceMarkDispenser", "blastFurnaceMarkBank",
				"blastFurnaceMarkBankItems", "blastFurnaceMarkItems", "blastFurnaceLabels", "blastFurnacePanel",
				"blastFurnaceShowCoal", "blastFurnaceShowFurnaceBars", "blastFurnaceShowCoffer",
				"blastFurnaceShowCofferTime", "blastFurnaceShowBankBars", "blastFurnaceBankLines",
				"blastFurnacePosition", "blastFurnaceTextSize", "blastFurnaceColor", "blastFurnaceReadyColor"})
			{
				plugin.setHelperOption(key, null);
			}
		});
		menu.add(reset);
		return menu;
	}

	/** Checkbox für einen Schalter, der ohne gespeicherten Wert als an gilt. */
	private JCheckBoxMenuItem toggle(String key, String label)
	{
		// Like the tree toggles, this stores the inverse of the value read when the menu was
		// built, so after a click the key holds an explicit true or false.
		boolean on = plugin.getHelperValue(key, Boolean.class, true);
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, on);
		item.addActionListener(e -> plugin.setHelperOption(key, !on));
		return item;
	}

	/**
	 * Wraps a Runnable so callers pass plain actions. No ButtonGroup is used, so the selection
	 * only mirrors the value stored when the menu was built.
	 */
	private static JRadioButtonMenuItem radio(String label, boolean selected, Runnable action)
	{
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, selected);
		item.addActionListener(e -> action.run());
		return item;
	}

	/** Menu item that opens a RuneLite color picker and stores the choice at key. */
	private JMenuItem colorItem(String label, String key, String title, Color def)
	{
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(e ->
		{
			// The current color is read when the item is clicked, not when the menu was built,
			// with def as the fallback for an unset key.
			Color current = plugin.getHelperValue(key, Color.class, def);
			RuneliteColorPicker picker = plugin.getColorPickerManager()
				.create(SwingUtilities.getWindowAncestor(this), current, title, true);
			picker.setLocationRelativeTo(this);
			// Every color change in the picker is stored at once, not only when the dialog closes.
			picker.setOnColorChange(c -> plugin.setHelperOption(key, c));
			picker.setVisible(true);
		});
		return item;
	}

	/**
	 * Static so the field initializers can call it before the constructor runs; it gives every
	 * helper checkbox the same small font, text color, no focus ring and a transparent background.
	 */
	private static JCheckBox box(String text, String tooltip)
	{
		JCheckBox b = new JCheckBox(text);
		b.setFont(FontManager.getRunescapeSmallFont());
		b.setForeground(Ui.TEXT);
		b.setOpaque(false);
		b.setFocusPainted(false);
		b.setToolTipText(tooltip);
		return b;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Width is fixed at 209 pixels, while the height still comes from the BoxLayout contents.
		return new Dimension(209, super.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		// super.paintComponent is not called. With setOpaque(false) from the constructor, the
		// parent shows through outside the rounded corners (arc 8 by 8) drawn here.
		Graphics2D g = Ui.prepare(graphics);
		g.setColor(Ui.CARD);
		g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
		Ui.paintDragOutline(g, this);
		g.dispose();
	}
}
