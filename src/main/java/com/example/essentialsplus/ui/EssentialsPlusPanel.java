/*
 * Hosts a RuneLite sidebar panel that swaps between an overview of summary cards and six detail
 * views through a CardLayout, with a time-range bar and Refresh / Data Folder buttons pinned below
 * whichever view is showing. The constructor builds every view and passes each one showOverview as
 * its back action. It registers listeners on the plugin's currency tracker, collection log,
 * progress source and time filter, and starts a 10-second timer; dispose must later stop the timer
 * and remove those same listener instances. Several refresh entry points wrap their work in
 * SwingUtilities.invokeLater so cards are touched on the event thread. The nested OverviewPanel
 * keeps card order, hidden cards and per-card display options as string settings on the plugin,
 * and rebuilds its layout and right-click menus from them.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.WealthStore;
import com.example.essentialsplus.currency.Currency;
import com.example.essentialsplus.currency.ui.CurrencyPanel;
import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.loot.ui.LootSummaryCard;
import com.example.essentialsplus.loot.ui.LootTrackerPanel;
import com.example.essentialsplus.progress.ui.ProgressCard;
import com.example.essentialsplus.progress.ui.ProgressPanel;
import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.wiki.ui.WikiCard;
import com.example.essentialsplus.wiki.ui.WikiPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.util.LinkBrowser;

public class EssentialsPlusPanel extends PluginPanel {
    /**
     * Card keys inside container; each show method must pass the same string that was used when
     * the view was added, or CardLayout silently shows nothing new.
     */
    private static final String VIEW_OVERVIEW = "OVERVIEW";
    private static final String VIEW_WEALTH = "WEALTH";
    private static final String VIEW_LOOT = "LOOT";
    private static final String VIEW_SKILLS = "SKILLS";
    private static final String VIEW_WIKI = "WIKI";
    private static final String VIEW_PROGRESS = "PROGRESS";
    private static final String VIEW_CURRENCY = "CURRENCY";

    /**
     * CardLayout displays exactly one child of container at a time, so switching views never
     * rebuilds components.
     */
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel container = new JPanel(cardLayout);

    private final EssentialsPlusPlugin plugin;
    private final OverviewPanel overviewPanel;        // default home view
    private final WealthPanel wealthPanel;            // drill-down from overview
    private final LootTrackerPanel lootTrackerPanel;
    private final SkillsPanel skillsPanel;
    private final WikiPanel wikiPanel;
    private final ProgressPanel progressPanel;
    private final CurrencyPanel currencyPanel;
    /**
     * The listener Runnables are stored because removeListener needs the identical instance; a
     * fresh method reference in dispose would not match.
     */
    private final Runnable currencyListener;          // kept to detach in dispose
    private final Runnable progressListener;          // kept to detach in dispose
    private final Segmented rangeBar;                 // global range control
    private final Runnable rangeListener;             // kept to detach in dispose
    private final Timer clockTicker;                  // periodic refresh while the player idles

    public EssentialsPlusPanel(EssentialsPlusPlugin plugin) {
        // Passing false to PluginPanel skips its own scroll wrapping, so each view manages
        // scrolling itself, as OverviewPanel does with its JScrollPane.
        super(false);
        this.plugin = plugin;
        setLayout(new BorderLayout());
        setBackground(Ui.BG);

        // OverviewPanel is built first, but its attach call must wait until currencyPanel,
        // wealthPanel and progressPanel exist, because applyOptions dereferences them without null
        // checks.
        overviewPanel = new OverviewPanel(this, plugin);
        wealthPanel = new WealthPanel(plugin, this::showOverview);
        lootTrackerPanel = new LootTrackerPanel(plugin.getLootTrackerStore(), plugin.getItemManager(),
            plugin.getWikiApi(), plugin.getWikiExecutor(), plugin.getCollectionLog(), plugin.getTimeFilter(),
            plugin.getFightService(), plugin::openWikiPage, this::showOverview);
        skillsPanel = new SkillsPanel(plugin, this::showOverview);
        wikiPanel = new WikiPanel(plugin, this::showOverview);
        progressPanel = new ProgressPanel(plugin, this::showOverview);
        currencyPanel = new CurrencyPanel(plugin.getCurrencyTracker(), plugin.getItemManager(),
            plugin.getTimeFilter(), this::showOverview);
        currencyListener = currencyPanel::refreshLater;
        plugin.getCurrencyTracker().addListener(currencyListener);
        overviewPanel.attach(currencyPanel, wealthPanel, progressPanel);
        // One Runnable is registered on both the collection log and the progress source, and it
        // defers the progress card fill to the event thread; dispose removes it from both.
        progressListener = () -> SwingUtilities.invokeLater(overviewPanel::refreshProgress);
        plugin.getCollectionLog().addListener(progressListener);
        plugin.getProgress().addListener(progressListener);

        // Overview mirrors the wealth summary card
        wealthPanel.setOnSummaryUpdated(overviewPanel::updateSummaryCard);

        // Transparent so the panel's background colour shows behind every view.
        container.setOpaque(false);
        container.add(overviewPanel, VIEW_OVERVIEW);
        container.add(wealthPanel.getWrappedPanel(), VIEW_WEALTH);
        container.add(lootTrackerPanel, VIEW_LOOT);
        container.add(skillsPanel.getWrappedPanel(), VIEW_SKILLS);
        container.add(wikiPanel, VIEW_WIKI);
        container.add(progressPanel, VIEW_PROGRESS);
        container.add(currencyPanel, VIEW_CURRENCY);
        add(container, BorderLayout.CENTER);

        // THE RANGE BAR: pinned below the content so it is visible from every view.
        // Changing it updates the TimeFilter, which notifies its listeners.
        rangeBar = Segmented.ranges(plugin.getTimeFilter().getRange(), plugin.getTimeFilter()::set);
        add(buildFooter(), BorderLayout.SOUTH);

        // Range changes from elsewhere keep the bar and cards in sync
        TimeFilter filter = plugin.getTimeFilter();
        // Selects the segment by the enum ordinal, so the bar's segments are expected in TimeRange
        // declaration order; the skills and currency cards are re-read because both depend on the
        // range.
        rangeListener = () -> SwingUtilities.invokeLater(() -> {
            rangeBar.setSelected(filter.getRange().ordinal());
            overviewPanel.refreshSkills();
            currencyPanel.refresh();
        });
        filter.addListener(rangeListener);

        // Time-based charts and percentages move with wall time, so refresh
        // periodically even while the player is idle.
        clockTicker = new Timer(10_000, e -> {
            if (filter.isCurrent()) {
                lootTrackerPanel.rebuild();
                overviewPanel.refreshLoot();
                overviewPanel.refreshSkills();
            }
            wealthPanel.refreshLater();
            currencyPanel.refresh();
        });
        clockTicker.start();

        // Shows the overview first regardless of which card was added first.
        cardLayout.show(container, VIEW_OVERVIEW);
    }

    /**
     * Builds the footer as the range bar above a two-button row, separated from the content by a
     * one-pixel top line.
     */
    private JPanel buildFooter() {
        JPanel footer = new JPanel(new BorderLayout(0, 4));
        footer.setBackground(Ui.BG);
        footer.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, ColorScheme.DARKER_GRAY_COLOR),
            BorderFactory.createEmptyBorder(6, 8, 8, 8)));

        // BorderLayout.NORTH stretches the bar to the footer's width, so only the 24-pixel height
        // in this size takes effect.
        rangeBar.setPreferredSize(new Dimension(10, 24));
        rangeBar.setToolTipText("Time range for Wealth, Loot, Skills and the xp HUD");
        footer.add(rangeBar, BorderLayout.NORTH);

        // Refresh and Data Folder actions
        JPanel buttons = new JPanel(new GridLayout(1, 2, 6, 0));
        buttons.setOpaque(false);
        // Asks the plugin for fresh data, then repaints wealth, the loot summary and skills
        // through refreshLater, plus the skills view and loot tracker directly.
        buttons.add(createSmallButton("Refresh", () -> {
            plugin.requestUpdate();
            refreshLater();
            skillsPanel.refreshLater();
            lootTrackerPanel.rebuild();
        }));
        buttons.add(createSmallButton("Data Folder", () -> {
            // mkdirs ensures the folder exists before the OS browser is asked to open it; its
            // boolean result is ignored, so an existing folder is fine.
            WealthStore.DIR.mkdirs();
            LinkBrowser.open(WealthStore.DIR.getAbsolutePath());
        }));
        footer.add(buttons, BorderLayout.CENTER);
        return footer;
    }

    /**
     * Every detail view uses this as its back action; it refreshes the wealth, loot, skills and
     * wiki cards, while progress and currency cards are kept current by their own listeners.
     */
    public void showOverview() {
        cardLayout.show(container, VIEW_OVERVIEW);
        wealthPanel.refreshLater();
        overviewPanel.refreshLoot();
        overviewPanel.refreshSkills();
        overviewPanel.refreshWiki();
    }

    /**
     * Each show method pairs the card switch with that view's refresh so the view is not stale
     * when it appears.
     */
    public void showWealthTracker() {
        cardLayout.show(container, VIEW_WEALTH);
        wealthPanel.refreshLater();
    }

    public void showLootTracker() {
        cardLayout.show(container, VIEW_LOOT);
        lootTrackerPanel.rebuild();
    }

    public void showSkills() {
        cardLayout.show(container, VIEW_SKILLS);
        skillsPanel.refreshLater();
    }

    public void showProgress() {
        cardLayout.show(container, VIEW_PROGRESS);
        progressPanel.onShow();
    }

    public void showCurrencies() {
        cardLayout.show(container, VIEW_CURRENCY);
        currencyPanel.refresh();
    }

    public void showWiki() {
        cardLayout.show(container, VIEW_WIKI);
        wikiPanel.onShow();
    }

    /**
     * Safe to call from any thread, since the helpers card is refreshed on the event thread.
     */
    public void refreshHelpersLater() {
        SwingUtilities.invokeLater(overviewPanel::refreshHelpers);
    }

    /**
     * Updates both the wiki card on the overview and the wiki view, in case either is visible.
     */
    public void refreshWikiLater() {
        SwingUtilities.invokeLater(() -> {
            overviewPanel.refreshWiki();
            wikiPanel.onShow();
        });
    }

    /**
     * Wealth and the loot summary are refreshed on the calling thread, while skills are deferred
     * through refreshSkillsLater.
     */
    public void refreshLater() {
        wealthPanel.refreshLater();
        overviewPanel.refreshLoot();
        refreshSkillsLater();
    }

    /**
     * The skills view refreshes on every call, but the overview skills card goes through the
     * one-second throttle.
     */
    public void refreshSkillsLater() {
        SwingUtilities.invokeLater(() -> {
            skillsPanel.refreshLater();
            overviewPanel.refreshSkillsThrottled();
        });
    }

    public void dispose() {
        // The timer is stopped first so no tick runs against panels that are being torn down.
        clockTicker.stop();
        wealthPanel.dispose();
        skillsPanel.dispose();
        plugin.getTimeFilter().removeListener(rangeListener);
        plugin.getCollectionLog().removeListener(progressListener);
        plugin.getProgress().removeListener(progressListener);
        plugin.getCurrencyTracker().removeListener(currencyListener);
    }

    /** Exposed so external code can hook wealth-specific callbacks */
    public WealthPanel getWealthPanel() {
        return wealthPanel;
    }

    /** Schedules a refresh of the wealth panel */
    public void refreshWealthLater() {
        if (wealthPanel != null) {
            wealthPanel.refreshLater();
        }
    }

    // Small footer button running the given action on click
    private static JButton createSmallButton(String text, Runnable action) {
        JButton button = new JButton(text);
        button.setFont(FontManager.getRunescapeSmallFont());
        button.setForeground(Ui.MUTED);
        button.setFocusPainted(false);
        // The text-based preferred width is read before the height is overridden.
        button.setPreferredSize(new Dimension(button.getPreferredSize().width, 24));
        button.setMargin(new Insets(2, 4, 2, 4));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(e -> action.run());
        return button;
    }

    // ------------------------------------------------------------------- //
    // Overview: summary cards that can be dragged to reorder, hidden, and
    // configured from a right-click menu.
    // ------------------------------------------------------------------- //
    static final class OverviewPanel extends JPanel {
        /**
         * Card ids; these strings are stored in the "order" and "hidden" settings, so renaming one
         * makes saved layouts ignore it and the card falls back to its default slot.
         */
        private static final String CURRENCY = "currency", WEALTH = "wealth", LOOT = "loot",
            SKILLS = "skills", PROGRESS = "progress", WIKI = "wiki", HELPERS = "helpers";

        /**
         * Fallback position of every card; layoutCards inserts any id missing from the saved order
         * at its index here.
         */
        private static final List<String> DEFAULT_ORDER = Arrays.asList(
            CURRENCY, WEALTH, LOOT, SKILLS, PROGRESS, WIKI, HELPERS);

        /**
         * Menu labels per card id; addLayoutItems skips hidden ids that have no entry here.
         */
        private static final Map<String, String> NAMES = new HashMap<>();
        static {
            NAMES.put(CURRENCY, "Points & Marks");
            NAMES.put(WEALTH, "Total wealth");
            NAMES.put(LOOT, "Fights & Loot");
            NAMES.put(SKILLS, "Skills");
            NAMES.put(PROGRESS, "Achievements");
            NAMES.put(WIKI, "Wiki");
            NAMES.put(HELPERS, "Helpers");
        }

        private final EssentialsPlusPanel parent;
        private final EssentialsPlusPlugin plugin;

        private final AccountCard totalWealthCard;
        private final LootSummaryCard lootSummaryCard;
        private final SkillsCard skillsCard;
        private final WikiCard wikiCard;
        private final ProgressCard progressCard;
        private final HelpersCard helpersCard;

        /**
         * Child 0 is the header and cards start at index 1, which is why layoutCards removes only
         * from index 1 and 1 is handed to CardDrag.install.
         */
        private final JPanel topContainer;
        /**
         * LinkedHashMap keeps registration order, which saveOrder relies on when appending cards
         * absent from the container.
         */
        private final Map<String, JComponent> cards = new LinkedHashMap<>();

        /**
         * Null until attach runs; refreshProgress checks for that before filling the progress
         * card.
         */
        private ProgressPanel progressPanel;
        private CurrencyPanel currencyPanel;
        private WealthPanel wealthPanel;
        /**
         * Time of the last skills card fill, in epoch milliseconds, used by
         * refreshSkillsThrottled.
         */
        private long lastSkillsPaint;

        OverviewPanel(EssentialsPlusPanel parent, EssentialsPlusPlugin plugin) {
            this.parent = parent;
            this.plugin = plugin;
            setBackground(Ui.BG);
            setLayout(new BorderLayout());

            // Zero rows and one column stack the header and cards vertically, 8 pixels apart.
            topContainer = new JPanel(new DynamicGridLayout(0, 1, 0, 8));
            topContainer.setOpaque(false);
            topContainer.setBorder(BorderFactory.createEmptyBorder(10, 8, 8, 8));

            JPanel header = new JPanel(new BorderLayout());
            header.setOpaque(false);
            header.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
            JLabel titleLabel = new JLabel("Essentials Plus");
            titleLabel.setFont(FontManager.getRunescapeBoldFont().deriveFont(16f));
            titleLabel.setForeground(ColorScheme.BRAND_ORANGE);
            titleLabel.setToolTipText("Drag cards to reorder, right-click a card for options");
            header.add(titleLabel, BorderLayout.WEST);
            // Right-clicking the header offers only the layout items (show hidden cards, reset
            // layout); the right-button check covers platforms where the popup trigger is not
            // reported on press.
            header.addMouseListener(new MouseAdapter() {
                @Override public void mousePressed(MouseEvent e) {
                    if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                        JPopupMenu m = new JPopupMenu();
                        addLayoutItems(m);
                        m.show(header, e.getX(), e.getY());
                    }
                }
            });
            topContainer.add(header);

            // Cards get empty click callbacks, because opening a view is handled by the action
            // given to register.
            Runnable noop = () -> { };
            totalWealthCard = new AccountCard(true, noop, null);
            lootSummaryCard = new LootSummaryCard(plugin.getLootTrackerStore(), plugin.getItemManager(),
                plugin.getTimeFilter(), null);
            // Fight snapshots are applied to the loot card on the event thread.
            plugin.getFightService().addListener(snap -> SwingUtilities.invokeLater(
                () -> lootSummaryCard.setFight(snap)));
            skillsCard = new SkillsCard(noop);
            progressCard = new ProgressCard(noop);
            wikiCard = new WikiCard(noop);
            helpersCard = new HelpersCard(plugin);

            // Skills and wiki depend only on the plugin, so they are filled now; cards that need
            // the other panels wait for attach.
            refreshSkills();
            refreshWiki();

            JPanel listWrap = new JPanel(new BorderLayout());
            listWrap.setOpaque(false);
            listWrap.add(topContainer, BorderLayout.NORTH);

            // Vertical scrolling only, with a thin 8-pixel bar and a 16-pixel wheel step.
            JScrollPane scroll = new JScrollPane(listWrap);
            scroll.setBorder(null);
            scroll.setOpaque(false);
            scroll.getViewport().setOpaque(false);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.getVerticalScrollBar().setUnitIncrement(16);
            scroll.getVerticalScrollBar().setPreferredSize(new Dimension(8, 0));
            add(scroll, BorderLayout.CENTER);
        }

        /**
         * Must be called once, after the other panels exist; cards are registered in DEFAULT_ORDER
         * and receive their options before layoutCards places them.
         */
        void attach(CurrencyPanel currencyPanel, WealthPanel wealthPanel, ProgressPanel progressPanel) {
            this.currencyPanel = currencyPanel;
            this.wealthPanel = wealthPanel;
            this.progressPanel = progressPanel;
            // The currency card is created by the currency panel itself, so its contents stay tied
            // to that panel's tracked state.
            register(CURRENCY, currencyPanel.createOverviewCard(() -> { }), parent::showCurrencies);
            register(WEALTH, totalWealthCard, parent::showWealthTracker);
            register(LOOT, lootSummaryCard, parent::showLootTracker);
            register(SKILLS, skillsCard, parent::showSkills);
            register(PROGRESS, progressCard, parent::showProgress);
            register(WIKI, wikiCard, parent::showWiki);
            // Helpers has no detail view, so it gets a no-op open action and its menu omits the
            // Open item.
            register(HELPERS, helpersCard, none());
            applyOptions();
            layoutCards();
            refreshProgress();
        }

        private static Runnable none() { return () -> { }; }

        /**
         * Adds the card to the map and installs drag, open and menu handling; menu(id) is wrapped
         * in a lambda so a menu is built from the settings current at the time it is requested,
         * and saveOrder is passed as the callback for persisting order.
         */
        private void register(String id, JComponent card, Runnable open) {
            cards.put(id, card);
            CardDrag.install(card, topContainer, 1, open, () -> menu(id), this::saveOrder);
        }

        // ---- options: stored as overview settings under fixed keys ----

        private String get(String k) { String v = plugin.getOverviewSetting(k); return v == null ? "" : v; }
        /**
         * Null or empty yields the default; anything else goes through Boolean.parseBoolean, so
         * only "true" in any case reads as on, and "yes" reads as off.
         */
        private boolean flag(String k, boolean def) {
            String v = plugin.getOverviewSetting(k);
            return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v);
        }
        /**
         * Missing, empty or non-numeric values read as 0, which is also the first option that
         * radios stores as null.
         */
        private int mode(String k) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return 0; }
        }
        /**
         * Null is passed through unchanged so defaults can be written back, and every change
         * reapplies all options immediately.
         */
        private void set(String k, Object v) {
            plugin.setOverviewSetting(k, v == null ? null : String.valueOf(v));
            applyOptions();
        }

        /**
         * Splits on commas, trims and drops blanks, so " a, ,b" gives [a, b] and an empty string
         * gives an empty list.
         */
        private static List<String> split(String s) {
            List<String> out = new ArrayList<>();
            for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
            return out;
        }

        /**
         * Pushes every stored option into the cards; each default here must match the one its menu
         * check uses, as with loot.last being false in both places, or the menu would show a state
         * the card does not have.
         */
        private void applyOptions() {
            currencyPanel.setOverviewOptions(
                Currency.byName(get("currency.pin")), flag("currency.tracked", true));
            totalWealthCard.setOptions(flag("wealth.chart", true), flag("wealth.pct", true));
            // An empty set means all characters, matching the "All characters" radio in
            // wealthItems.
            wealthPanel.setOverviewKeys(new HashSet<>(split(get("wealth.characters"))));
            lootSummaryCard.setMode(mode("loot.mode"));
            lootSummaryCard.setFightOptions(flag("loot.target", true), flag("loot.last", false),
                flag("loot.hp", true), flag("loot.dps", true), flag("loot.session", true),
                flag("loot.kills", true));
            skillsCard.setOptions(mode("skills.mode"), flag("skills.chart", true));
            skillsCard.setTopSkills(mode("skills.top"),
                s -> plugin.getSkillIconManager().getSkillImage(s, true));
            progressCard.setCounts(flag("progress.counts", false));
            wikiCard.setShowLast(flag("wiki.last", true));
            // Options can change card heights, so the stack is laid out again.
            topContainer.revalidate();
            topContainer.repaint();
        }

        // ---- layout: order + hidden cards ----

        private void layoutCards() {
            // Saved ids are kept only if known and not repeated, then missing defaults are
            // inserted at min(default index, current size); a saved "wiki" grows to currency,
            // wealth, loot, skills, progress, wiki, then helpers is appended at index 6.
            List<String> order = new ArrayList<>();
            for (String id : split(get("order"))) {
                if (cards.containsKey(id) && !order.contains(id)) order.add(id);
            }
            for (String id : DEFAULT_ORDER) {
                if (!order.contains(id)) order.add(Math.min(DEFAULT_ORDER.indexOf(id), order.size()), id);
            }
            List<String> hidden = split(get("hidden"));
            while (topContainer.getComponentCount() > 1) topContainer.remove(1);
            // Every card after the header was removed just above, and only ids not in the hidden
            // list are added back; hidden cards stay in the cards map.
            for (String id : order) {
                if (hidden.contains(id)) continue;
                topContainer.add(cards.get(id));
            }
            topContainer.revalidate();
            topContainer.repaint();
        }

        /**
         * Maps container children back to ids by identity, and the header matches none; hidden
         * cards are appended in registration order, so their saved position is not preserved.
         */
        private void saveOrder() {
            List<String> order = new ArrayList<>();
            for (Component c : topContainer.getComponents()) {
                for (Map.Entry<String, JComponent> e : cards.entrySet()) {
                    if (e.getValue() == c) order.add(e.getKey());
                }
            }
            for (String id : cards.keySet()) if (!order.contains(id)) order.add(id);
            plugin.setOverviewSetting("order", String.join(",", order));
        }

        /**
         * Removing first keeps the id from appearing twice when it is hidden again, and showing
         * simply drops it from the list.
         */
        private void setHidden(String id, boolean hide) {
            List<String> hidden = split(get("hidden"));
            hidden.remove(id);
            if (hide) hidden.add(id);
            plugin.setOverviewSetting("hidden", String.join(",", hidden));
            layoutCards();
        }

        private JPopupMenu menu(String id) {
            JPopupMenu m = new JPopupMenu();
            // Helpers has no view to open, so it skips the Open item and its separator.
            if (!HELPERS.equals(id)) {
                JMenuItem open = new JMenuItem("Open " + NAMES.get(id));
                open.addActionListener(e -> openCard(id));
                m.add(open);
                m.addSeparator();
            }
            switch (id) {
                case CURRENCY:
                    currencyItems(m);
                    break;
                case WEALTH: {
                    wealthItems(m);
                    break;
                }
                case LOOT: {
                    // The selected index is stored, with 0 written as null so the first label is
                    // the default.
                    radios(m, "loot.mode", "Total value", "Latest drop", "Top source");
                    m.addSeparator();
                    check(m, "Show kill count", "loot.kills", true);
                    check(m, "Show target while fighting", "loot.target", true);
                    JMenu fight = new JMenu("Target display");
                    check(fight, "Keep last target after the fight", "loot.last", false);
                    check(fight, "Health bar", "loot.hp", true);
                    check(fight, "Max hit / DPS / hit chance", "loot.dps", true);
                    check(fight, "Fight time / damage", "loot.session", true);
                    m.add(fight);
                    break;
                }
                case SKILLS: {
                    radios(m, "skills.mode", "Xp gained", "Total xp", "Total level");
                    m.addSeparator();
                    check(m, "Show chart", "skills.chart", true);
                    JMenu top = new JMenu("Top skills");
                    // Offers 0 to 3 top skills; 0 is shown as "Off" and stored as null.
                    int topCount = mode("skills.top");
                    for (int i = 0; i <= 3; i++) {
                        final int v = i;
                        top.add(radio(i == 0 ? "Off" : "Top " + i, topCount == i,
                            () -> set("skills.top", v == 0 ? null : v)));
                    }
                    m.add(top);
                    m.addSeparator();
                    JMenuItem reset = new JMenuItem("Reset Hourly");
                    reset.addActionListener(e -> {
                        // Resets hourly rates only when a skill history resolves for the current
                        // key; otherwise the click does nothing.
                        SkillHistory h = SkillsPanel.resolve(plugin.getSkillStore(), null, plugin.getSkillKey());
                        if (h != null) { plugin.resetSkillsHourly(h.key); refreshSkills(); }
                    });
                    m.add(reset);
                    break;
                }
                case PROGRESS: {
                    // Unset means percent; choosing percent writes null rather than false.
                    boolean counts = flag("progress.counts", false);
                    m.add(radio("Percent complete", !counts, () -> set("progress.counts", null)));
                    m.add(radio("Done / total", counts, () -> set("progress.counts", true)));
                    break;
                }
                case WIKI:
                    check(m, "Show last viewed page", "wiki.last", true);
                    break;
                default:
                    break;
            }
            m.addSeparator();
            JMenuItem hide = new JMenuItem("Hide card");
            hide.addActionListener(e -> setHidden(id, true));
            m.add(hide);
            addLayoutItems(m);
            return m;
        }

        /**
         * The default branch opens the wiki; helpers never reaches here because its menu has no
         * Open item.
         */
        private void openCard(String id) {
            switch (id) {
                case CURRENCY: parent.showCurrencies(); break;
                case WEALTH: parent.showWealthTracker(); break;
                case LOOT: parent.showLootTracker(); break;
                case SKILLS: parent.showSkills(); break;
                case PROGRESS: parent.showProgress(); break;
                default: parent.showWiki(); break;
            }
        }

        /**
         * Shared by every card menu and the header menu; the "Show hidden card" submenu appears
         * only when the hidden list is non-empty.
         */
        private void addLayoutItems(JPopupMenu m) {
            List<String> hidden = split(get("hidden"));
            if (!hidden.isEmpty()) {
                JMenu showHidden = new JMenu("Show hidden card");
                for (String id : hidden) {
                    if (!NAMES.containsKey(id)) continue;
                    JMenuItem item = new JMenuItem(NAMES.get(id));
                    item.addActionListener(e -> setHidden(id, false));
                    showHidden.add(item);
                }
                m.add(showHidden);
            }
            // Clears only order and hidden, so per-card options survive and layoutCards falls back
            // to DEFAULT_ORDER.
            JMenuItem reset = new JMenuItem("Reset layout");
            reset.addActionListener(e -> {
                plugin.setOverviewSetting("order", null);
                plugin.setOverviewSetting("hidden", null);
                layoutCards();
            });
            m.add(reset);
        }

        /**
         * An empty pin means automatic choice; a pin is stored as the enum name and turned back
         * into a Currency through Currency.byName in applyOptions.
         */
        private void currencyItems(JPopupMenu m) {
            String pin = get("currency.pin");
            m.add(radio("Auto: what I'm playing", pin.isEmpty(), () -> set("currency.pin", null)));
            List<Currency> tracked = currencyPanel.tracked();
            if (!tracked.isEmpty()) {
                JMenu pick = new JMenu("Always show");
                for (Currency c : tracked) {
                    pick.add(radio(c.label, c.name().equals(pin), () -> set("currency.pin", c.name())));
                }
                m.add(pick);
            }
            m.addSeparator();
            check(m, "Show tracked count", "currency.tracked", true);
        }

        private void wealthItems(JPopupMenu m) {
            // Uses the wealth panel's own hourly state when attached; otherwise hourly means the
            // filter is on the current window or the session range.
            boolean isHourly = wealthPanel != null ? wealthPanel.isHourly() : (plugin.getTimeFilter().isCurrent() || plugin.getTimeFilter().getRange() == TimeRange.SESSION);
            if (isHourly) {
                JMenuItem reset = new JMenuItem("Reset Hourly");
                reset.addActionListener(e -> plugin.resetWealthHourly(null));
                m.add(reset);
                m.addSeparator();
            }
            // Each checkbox toggles its key: remove returns false when the key is absent, so it is
            // added instead. Starting from {a}, clicking a gives an empty set, which is stored as
            // null and reads as all characters.
            Set<String> chosen = new HashSet<>(split(get("wealth.characters")));
            m.add(radio("All characters", chosen.isEmpty(), () -> set("wealth.characters", null)));
            for (AccountData a : plugin.getStore().all()) {
                String key = a.key;
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                    a.name == null ? key : a.name, chosen.contains(key));
                item.addActionListener(e -> {
                    Set<String> next = new HashSet<>(split(get("wealth.characters")));
                    if (!next.remove(key)) next.add(key);
                    set("wealth.characters", next.isEmpty() ? null : String.join(",", next));
                });
                m.add(item);
            }
            m.addSeparator();
            check(m, "Show chart", "wealth.chart", true);
            check(m, "Show % change", "wealth.pct", true);
        }

        /**
         * Builds a radio item for each label, with the item matching the stored index shown as
         * selected.
         */
        private void radios(JPopupMenu m, String key, String... labels) {
            int current = mode(key);
            for (int i = 0; i < labels.length; i++) {
                final int v = i;
                m.add(radio(labels[i], current == i, () -> set(key, v == 0 ? null : v)));
            }
        }

        /**
         * The new value is the opposite of the current one and is stored as null when it equals
         * the default. With default true, the first click stores false and the next click stores
         * null.
         */
        private void check(JComponent m, String label, String key, boolean def) {
            boolean on = flag(key, def);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, on);
            item.addActionListener(e -> set(key, (!on) == def ? null : (!on)));
            m.add(item);
        }

        /**
         * Items are not in a ButtonGroup; their selected state is set only at construction, which
         * works because menus are rebuilt from settings.
         */
        private static JRadioButtonMenuItem radio(String label, boolean selected, Runnable action) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, selected);
            item.addActionListener(e -> action.run());
            return item;
        }

        /**
         * Called through setOnSummaryUpdated so the overview card mirrors the wealth panel's
         * summary card.
         */
        void updateSummaryCard(AccountCard source) {
            totalWealthCard.copyFrom(source);
        }

        void refreshLoot() {
            lootSummaryCard.refresh();
        }

        void refreshProgress() {
            if (progressPanel != null) {
                progressPanel.fillCard(progressCard);
            }
        }

        void refreshHelpers() {
            helpersCard.refresh();
        }

        /**
         * The first entry of the recent list is taken as the last page viewed; an empty list
         * clears it.
         */
        void refreshWiki() {
            List<String> recent = plugin.getWikiRecent();
            wikiCard.setLastPage(recent.isEmpty() ? null : recent.get(0));
        }

        /**
         * Fills the card at most once per 1000 ms; after a fill at t=0, a call at t=600 is skipped
         * and one at t=1000 runs.
         */
        void refreshSkillsThrottled() {
            if (System.currentTimeMillis() - lastSkillsPaint >= 1000L) refreshSkills();
        }

        void refreshSkills() {
            // The timestamp is set on every fill, including direct calls, so those also restart
            // the throttle window.
            lastSkillsPaint = System.currentTimeMillis();
            SkillsPanel.fillCard(skillsCard,
                SkillsPanel.resolve(plugin.getSkillStore(), null, plugin.getSkillKey()),
                plugin.getTimeFilter(), "Skills");
        }
    }
}
