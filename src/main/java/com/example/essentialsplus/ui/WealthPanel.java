/*
 * Builds the wealth sidebar: a total card, one card per character, a session row and detail
 * sections for the selected character or for all characters together. Almost every path ends in
 * refresh. That pass reads all accounts from the store and picks a time window (custom session,
 * time-filter range, or a per-account active streak for the current range). It then builds
 * snapshot series, deltas and gp/h rates, and pushes them into the cards, the overview consumer,
 * the detail view, the pop-out and any open item or GE windows. A 30-second timer, the time-filter
 * listener and refreshLater trigger it, while the selected, sessionView and window-map fields
 * carry state between calls.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.WealthStore;
import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.Snapshot;
import com.example.essentialsplus.data.SourceValue;
import com.example.essentialsplus.data.TopItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.util.LinkBrowser;

/**
 * The sidebar panel: a summary card, one card per character, and the
 * detail section (net worth chart, per-period bars, composition, stats,
 * what-changed, most valuable items) for whichever card is selected.
 * Styling is centralized in {@link Ui}.
 */
public class WealthPanel extends PluginPanel
{

	/**
	 * Selection key meaning every character; it is compared with equals wherever a selection or
	 * window key is checked.
	 */
	public static final String ALL = "__all_characters__";
	/**
	 * Day and abbreviated English month, used by DetailView.date for the peak, low, best and worst
	 * cells.
	 */
	private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH);

	private final EssentialsPlusPlugin plugin;
	private final WealthStore store;
	private final ItemIcons icons;
	/**
	 * True while a refresh is posted to the EDT but has not run yet, so refreshLater collapses
	 * bursts of calls into one pass.
	 */
	private final AtomicBoolean refreshQueued = new AtomicBoolean();
	/**
	 * Item ids whose names were already requested; an id stays here even if resolution returns
	 * nothing, so it is never asked for twice.
	 */
	private final Set<Integer> namesRequested = new HashSet<>();

	/**
	 * Fires refresh every 30 seconds so "ago" labels and live rates keep moving; dispose stops it.
	 */
	private final Timer ticker;
	private final AccountCard summaryCard;
	private final JPanel accountList = new JPanel(new DynamicGridLayout(0, 1, 0, 4));
	/**
	 * Account key to card, in store order; refresh compares this key order with the store's to
	 * decide whether to rebuild the list.
	 */
	private final Map<String, AccountCard> cards = new LinkedHashMap<>();
	private final TimeFilter timeFilter;
	/**
	 * Kept as one instance so dispose removes exactly the listener the constructor added.
	 */
	private final Runnable rangeListener = this::onRangeChanged;
	private final DetailView detail;

	/**
	 * Receives overviewSummary after each refresh; while null, refresh skips the overview
	 * computation entirely.
	 */
	private Consumer<AccountCard> onSummaryUpdated;
	/**
	 * Never added to this panel; refresh fills it from the overviewKeys subset, or copies
	 * summaryCard, and hands it to onSummaryUpdated.
	 */
	private final AccountCard overviewSummary = new AccountCard(true, () -> { }, null);
	/**
	 * Empty means all characters. The whole set is replaced on each change, and refresh reads the
	 * reference once so one pass sees a single set.
	 */
	private volatile Set<String> overviewKeys = new HashSet<>();

	/**
	 * Key of the character whose details are shown, or ALL; refresh falls back to ALL when that
	 * key disappears.
	 */
	private String selected = ALL;
	private WealthChart.Mode mainMode = WealthChart.Mode.LINE;
	/**
	 * Null while no pop-out is open; the pop-out's close callback sets it back to null.
	 */
	private WealthPopout popout;
	/**
	 * Set by the session buttons and cleared by any time-filter change, so picking a range leaves
	 * the custom session view.
	 */
	private boolean sessionView;
	private final JLabel sessionLabel = new JLabel();
	/** Open item-ownership windows by "view|selection". */
	private final Map<String, ItemsWindow> itemWindows = new HashMap<>();
	/**
	 * Keyed by selection alone, since the GE window has a single view.
	 */
	private final Map<String, GeWindow> geWindows = new HashMap<>();

	/** Global hourly-rate reset timestamps for the current-range and session views. */
	private long globalResetHourlyNowAt;
	/**
	 * Zero means never reset, so the Math.max calls in refresh leave the rate window unchanged.
	 */
	private long globalResetHourlySessionAt;

	/**
	 * Only moves the global marker, which refresh then uses as a lower bound for every account's
	 * rate window and the combined one; it does not refresh by itself.
	 */
	public void resetHourly(boolean isSession, long now) {
		if (isSession) {
			this.globalResetHourlySessionAt = now;
		} else {
			this.globalResetHourlyNowAt = now;
		}
	}

	public WealthPanel(EssentialsPlusPlugin plugin)
	{
		this(plugin, null);
	}

	/**
	 * Components are added top to bottom in display order; a non-null onBack adds a
	 * back-to-overview row first. The plugin must already supply its store, item manager and time
	 * filter.
	 */
	public WealthPanel(EssentialsPlusPlugin plugin, Runnable onBack)
	{
		super(true);
		this.plugin = plugin;
		this.store = plugin.getStore();
		this.icons = new ItemIcons(plugin.getItemManager());
		this.timeFilter = plugin.getTimeFilter();

		setBackground(Ui.BG);
		setLayout(new DynamicGridLayout(0, 1, 0, 6));

		if (onBack != null)
		{
			JPanel backRow = new JPanel(new BorderLayout(6, 0));
			backRow.setOpaque(false);
			backRow.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
			JButton backBtn = button("\u2190 Overview", onBack);
			backBtn.setForeground(Ui.ACCENT);
			backRow.add(backBtn, BorderLayout.WEST);

			JLabel titleLabel = new JLabel("Wealth Tracker");
			titleLabel.setFont(FontManager.getRunescapeBoldFont());
			titleLabel.setForeground(Ui.ACCENT);
			titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			backRow.add(titleLabel, BorderLayout.CENTER);

			add(backRow);
		}

		// cards
		summaryCard = new AccountCard(true, () -> select(ALL), null, () -> {
			// The card's extra callback resets the hourly rate under the ALL key and schedules a
			// redraw.
			plugin.resetWealthHourly(ALL);
			refreshLater();
		});
		add(summaryCard);
		accountList.setOpaque(false);
		add(accountList);
		JPanel sessionRow = new JPanel(new GridLayout(1, 2, 4, 0));
		sessionRow.setOpaque(false);
		sessionRow.add(button("Session", this::showSession));
		sessionRow.add(button("New session", this::newSession));
		add(sessionRow);
		sessionLabel.setFont(FontManager.getRunescapeSmallFont());
		sessionLabel.setForeground(Ui.MUTED);
		sessionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(sessionLabel);

		// detail sections
		detail = new DetailView(icons, false);
		// Shared by the main chart and the stats grid; the popup trigger is checked on both press
		// and release because platforms differ on which event carries it.
		MouseAdapter chartRightClick = new MouseAdapter()
		{
			@Override public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) showPopup(e);
			}
			@Override public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger()) showPopup(e);
			}
			private void showPopup(MouseEvent e)
			{
				// The reset entry appears only while a gp/h rate is shown, and it resets whichever
				// key is selected at click time.
				if (!isHourly()) return;
				JPopupMenu menu = new JPopupMenu();
				JMenuItem reset = new JMenuItem("Reset Hourly");
				reset.addActionListener(a ->
				{
					plugin.resetWealthHourly(selected);
					refreshLater();
				});
				menu.add(reset);
				menu.show((Component) e.getSource(), e.getX(), e.getY());
			}
		};
		detail.main.addMouseListener(chartRightClick);
		detail.stats.addMouseListener(chartRightClick);

		// detail.title becomes the header's right-aligned label, so DetailView.update retitles
		// this header; "Expand" opens the pop-out.
		add(sectionHeader("NET WORTH", detail.title, "Expand", this::openPopout));
		add(detail.main);
		add(detail.stats);

		add(sectionHeader("CHANGE PER PERIOD", null, null, null));
		add(detail.bars);
		add(sectionHeader("COMPOSITION", null, null, null));
		add(detail.stacked);

		// Item windows (one per view) and a GE window for the current selection.
		JPanel viewButtons = new JPanel(new GridLayout(2, 2, 4, 4));
		viewButtons.setOpaque(false);
		// These open windows for whatever character is selected when the button is pressed.
		viewButtons.add(button("Bank", () -> openItems("bank", "Bank")));
		viewButtons.add(button("Inventory", () -> openItems("inventory", "Inventory")));
		viewButtons.add(button("Equipment", () -> openItems("equipment", "Equipment")));
		viewButtons.add(button("Grand Exchange", () -> openItems("ge", "Grand Exchange")));
		add(viewButtons);

		add(detail.breakdown);
		// The breakdown uses the two-argument openItems, so it also targets the current selection.
		detail.breakdown.setOnOpen(this::openItems);
		add(sectionHeader("WHAT CHANGED", null, null, null));
		add(detail.movers);
		add(sectionHeader("MOST VALUABLE", null, null, null));
		add(detail.topItems);

		add(button("Export CSV", this::export));

		JLabel hint = new JLabel(
			"<html><center>Right-click a character to delete its data</center></html>");
		hint.setFont(FontManager.getRunescapeSmallFont());
		hint.setForeground(Ui.FAINT);
		hint.setHorizontalAlignment(SwingConstants.CENTER);
		add(hint);

		// The timer and range listener are attached last, after every field they reach through
		// refresh has been set.
		ticker = new Timer(30_000, e -> refresh());
		ticker.start();
		timeFilter.addListener(rangeListener);
	}

	private void onRangeChanged()
	{
		// A range choice always ends the custom session view; the pop-out is told the range by
		// ordinal.
		sessionView = false;
		if (popout != null)
		{
			popout.setRange(timeFilter.getRange().ordinal());
		}
		refreshLater();
	}

	/**
	 * Stops the timer and listener, then closes every window this panel opened.
	 */
	public void dispose()
	{
		ticker.stop();
		timeFilter.removeListener(rangeListener);
		// Iterates over copies so close callbacks that remove entries from these maps cannot
		// disturb the loop.
		new ArrayList<>(itemWindows.values()).forEach(Window::dispose);
		new ArrayList<>(geWindows.values()).forEach(Window::dispose);
		if (popout != null)
		{
			popout.dispose();
			popout = null;
		}
	}

	public void setOnSummaryUpdated(Consumer<AccountCard> onSummaryUpdated)
	{
		this.onSummaryUpdated = onSummaryUpdated;
		if (onSummaryUpdated != null)
		{
			// Pushes the current card at once, so the receiver has something before the next
			// refresh.
			onSummaryUpdated.accept(overviewSummary);
		}
	}

	public void setOverviewKeys(Set<String> keys)
	{
		// Copies the set so later changes by the caller do not reach this panel.
		this.overviewKeys = new HashSet<>(keys);
		refreshLater();
	}

	public AccountCard getSummaryCard()
	{
		return summaryCard;
	}

	/** Schedules a UI refresh on the EDT (coalesced). */
	public void refreshLater()
	{
		// Only the first caller since the last run posts a task; the flag is cleared before
		// refresh runs, so calls made during a refresh queue one more pass.
		if (refreshQueued.compareAndSet(false, true))
		{
			SwingUtilities.invokeLater(() -> { refreshQueued.set(false); refresh(); });
		}
	}

	// --- views and pop-out ---

	void setRange(TimeRange range)
	{
		// Goes through the shared filter, whose listener then reaches onRangeChanged.
		timeFilter.set(range);
	}

	void showSession()
	{
		// Starts a session only when none exists (start zero or below), so pressing Session
		// repeatedly keeps the same start.
		if (plugin.getSessionStart() <= 0)
		{
			plugin.startSession();
		}
		sessionView = true;
		if (popout != null)
		{
			// -1 tells the pop-out it is in session mode rather than a filter range.
			popout.setRange(-1);
		}
		// Refreshes directly instead of through refreshLater, so it expects to run on the EDT, as
		// button actions do.
		refresh();
	}

	void newSession()
	{
		// Restarts the session and stamps the global and every per-account session reset with the
		// same time, so all session rates start fresh together.
		plugin.startSession();
		long now = System.currentTimeMillis();
		resetHourly(true, now);
		for (AccountData a : store.all()) {
			a.resetHourlySessionAt = now;
		}
		showSession();
	}

	long sessionStart()
	{
		return plugin.getSessionStart();
	}

	public boolean isCustomSessionView()
	{
		return sessionView;
	}

	/**
	 * Unlike isCustomSessionView, this is also true when the time filter itself is set to the
	 * SESSION range.
	 */
	public boolean isSessionView()
	{
		return sessionView
			|| (timeFilter != null && timeFilter.getRange() == TimeRange.SESSION);
	}

	public boolean isHourly()
	{
		// Decides whether refresh computes gp/h at all: any session view, or the filter's current
		// range.
		return isSessionView()
			|| (timeFilter != null && timeFilter.isCurrent());
	}

	public void resetHourly(String key)
	{
		// Delegates only; the caller must schedule a refresh.
		plugin.resetWealthHourly(key);
	}

	TimeRange getRange()
	{
		return timeFilter.getRange();
	}

	void setMainMode(WealthChart.Mode mode)
	{
		mainMode = mode;
		// Keeps the sidebar chart and the pop-out chart in the same mode.
		detail.main.setMode(mode);
		if (popout != null)
		{
			popout.setMainMode(mode);
		}
	}

	WealthChart.Mode getMainMode()
	{
		return mainMode;
	}

	ItemIcons getIcons()
	{
		return icons;
	}

	// --- item ownership windows ---

	void openItems(String view, String label)
	{
		// Uses the selection at call time; later selection changes do not move an open window.
		openItems(view, label, selected);
	}

	void openItems(String view, String label, String selection)
	{
		// GE windows are keyed by selection; other views use "view|selection". An existing window
		// is raised and reloaded, and its close callback drops the map entry so the next open
		// creates a new one.
		if ("ge".equals(view))
		{
			GeWindow gw = geWindows.get(selection);
			if (gw == null)
			{
				gw = new GeWindow(icons, () -> geWindows.remove(selection));
				gw.selection = selection;
				gw.setLocationRelativeTo(this);
				geWindows.put(selection, gw);
			}
			gw.setVisible(true);
			gw.toFront();
			loadGe(gw);
			return;
		}
		String id = view + "|" + selection;
		ItemsWindow w = itemWindows.get(id);
		if (w == null)
		{
			w = new ItemsWindow(icons, () -> itemWindows.remove(id));
			w.setLocationRelativeTo(this);
			// Set before loadItems, which reads view, label and selection from the window.
			w.view = view;
			w.label = label;
			w.selection = selection;
			itemWindows.put(id, w);
		}
		w.setVisible(true);
		w.toFront();
		loadItems(w);
	}

	private void loadItems(ItemsWindow w)
	{
		List<AccountData> accounts =
			selectedAccounts(w.selection);
		// An empty name appears when the selected character no longer exists.
		String who = ALL.equals(w.selection) ? "All characters"
			: (accounts.isEmpty() ? "" : accounts.get(0).name);
		w.setTitleText(w.label + "  -  " + who);
		// Stamped when the load is requested, so refresh's three-second throttle counts from the
		// request.
		w.lastLoad = System.currentTimeMillis();
		plugin.loadItems(accounts, w.view, w::setRows);
	}

	private void loadGe(GeWindow w)
	{
		List<AccountData> accounts =
			selectedAccounts(w.selection);
		w.setTitleText(ALL.equals(w.selection) ? "All characters"
			: (accounts.isEmpty() ? "" : accounts.get(0).name));
		w.lastLoad = System.currentTimeMillis();
		plugin.loadGe(accounts, w::setRows);
	}

	/**
	 * ALL keeps accounts with a known bank or at least one container; a single key keeps only that
	 * account, or nothing if it was deleted.
	 */
	private List<AccountData> selectedAccounts(String selection)
	{
		List<AccountData> accounts = store.all();
		if (ALL.equals(selection))
		{
			accounts.removeIf(a -> !a.bankKnown && a.containers.isEmpty());
		}
		else
		{
			accounts.removeIf(a -> !a.key.equals(selection));
		}
		return accounts;
	}

	private void select(String key)
	{
		selected = key;
		// Refreshes at once so the card highlight and details switch immediately.
		refresh();
	}

	private void openPopout()
	{
		if (popout == null)
		{
			// Created once and reused; its close callback clears the field so the next Expand
			// makes a new one.
			popout = new WealthPopout(this, timeFilter.getRange(), () -> popout = null);
		}
		popout.setVisible(true);
		popout.toFront();
		// Refreshes so a newly created pop-out has data straight away.
		refresh();
	}

	private void export()
	{
		// Unlike selectedAccounts, ALL exports every account, including ones with no bank or
		// containers.
		List<AccountData> accounts = store.all();
		if (!ALL.equals(selected))
		{
			accounts.removeIf(a -> !a.key.equals(selected));
		}

		plugin.exportCsv(accounts, () -> {
			// After the export finishes, the export folder under the store directory is opened.
			File dir = new File(WealthStore.DIR, "export");
			LinkBrowser.open(dir.getAbsolutePath());
		});
	}

	private void refresh()
	{
		long now = System.currentTimeMillis();
		List<AccountData> accounts = store.all();
		String active = plugin.getActiveKey();
		TimeRange range = timeFilter.getRange();

		// keep the selection valid when a character is deleted
		if (!ALL.equals(selected) && accounts.stream().noneMatch(a -> a.key.equals(selected)))
		{
			selected = ALL;
		}

		boolean isSession = isSessionView();
		long pluginSessionStart = plugin.getSessionStart();
		// A custom session prefers the plugin's session start and falls back to the filter's;
		// otherwise the order is reversed. For example, sessionView true, plugin start 0, filter
		// start 1000 gives 1000.
		long sessionStart = sessionView
			? (pluginSessionStart > 0 ? pluginSessionStart : timeFilter.getSessionStart())
			: (timeFilter.getSessionStart() > 0 ? timeFilter.getSessionStart() : pluginSessionStart);
		long start;
		final String rangeLabel;
		// A custom session with no start at all falls through to the filter range. ALL starts at
		// the earliest history across accounts; every other range starts at the filter's start.
		if (sessionView && sessionStart > 0)
		{
			start = sessionStart;
			rangeLabel = "session";
		}
		else
		{
			start = range == TimeRange.ALL ? Series.earliest(accounts) : timeFilter.start();
			rangeLabel = range.getLabel();
		}
		// For example "Session since 3 Mar 14:05 (2h)": Ui.ago's text with " ago" removed.
		sessionLabel.setText(sessionStart <= 0
			? "No session started"
			: "Session since "
				+ Instant.ofEpochMilli(sessionStart).atZone(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.ENGLISH))
			+ " (" + Ui.ago(sessionStart).replace(" ago", "") + ")");
		sessionLabel.setForeground(isSession ? Ui.ACCENT : Ui.MUTED);

		// rebuild the account card list only when characters come or go, so selection is stable
		List<String> keys = new ArrayList<>();
		accounts.forEach(a -> keys.add(a.key));
		// Ordered list comparison, so a change in order also rebuilds; each card's callbacks
		// capture the key and name from that rebuild.
		if (!keys.equals(new ArrayList<>(cards.keySet())))
		{
			accountList.removeAll();
			cards.clear();
			for (AccountData a : accounts)
			{
				String key = a.key;
				AccountCard card = new AccountCard(false, () -> select(key),
					() -> confirmDelete(key, a.name),
					() -> {
						plugin.resetWealthHourly(key);
						refreshLater();
					});
				cards.put(key, card);
				accountList.add(card);
			}
			accountList.revalidate();
		}

		// Index i matches accounts index i; the overview subset and buildModel both rely on this
		// alignment.
		List<List<Snapshot>> allSeries = new ArrayList<>();
		// Starts at now and falls to the earliest per-account window start; it is used for the
		// combined rate and later the detail chart.
		long currentStart = now;
		// True for any session view or any range other than ALL; passed to every Series.forAccount
		// call in this pass.
		boolean ignorePrices = isSession || range != TimeRange.ALL;
		boolean isHourly = isHourly();

		int needBank = 0;
		long totalNow = 0;
		Map<String, String> charGphMap = new HashMap<>();

		for (AccountData a : accounts)
		{
			for (TopItem t : a.topItems)
			{
				// Records top-item names so later name lookups by item id already know them.
				icons.putName(t.id, t.name);
			}
			long accountStart = start;
			if (timeFilter.isCurrent() && !isSession)
			{
				// For the current range outside a session, each account's window starts at its own
				// recent activity streak rather than the filter start.
				accountStart = computeActiveStreakStart(a.history, a.lastUpdated, now);
			}
			currentStart = Math.min(currentStart, accountStart);
			List<Snapshot> s = Series.forAccount(a, accountStart, now, ignorePrices);
			allSeries.add(s);
			// Last total minus first; zero when the series has fewer than two points.
			long delta = s.size() > 1 ? s.get(s.size() - 1).total() - s.get(0).total() : 0;
			boolean live = a.key.equals(active);

			final String status;
			final Color statusColor;
			// A missing bank takes precedence over Live, so an active character without bank data
			// still shows the warning.
			if (!a.bankKnown)
			{
				status = "Open your bank in-game";
				statusColor = Ui.WARN;
				needBank++;
			}
			else if (live)
			{
				status = "Live";
				statusColor = Ui.UP;
			}
			else
			{
				status = Ui.ago(a.lastUpdated);
				statusColor = Ui.MUTED;
			}

			if (a.bankKnown)
			{
				// Only characters with a known bank count toward the total.
				totalNow += a.currentTotal();
			}

			String charGph = "";
			if (isHourly)
			{
				// Reset markers only move the rate window later. Example: account window start
				// 10:00, account reset 10:20, global reset 0 gives 10:20.
				long accountRateStart = isSession
					? Math.max(start, Math.max(a.resetHourlySessionAt, globalResetHourlySessionAt))
					: Math.max(accountStart, Math.max(a.resetHourlyNowAt, globalResetHourlyNowAt));
				// The series is rebuilt only when the rate start moved past the window start;
				// otherwise the display series is reused.
				List<Snapshot> rateSeries = accountRateStart > accountStart
					? Series.forAccount(a, accountRateStart, now, ignorePrices)
					: s;
				Long rate = calculateHourlyRate(rateSeries, accountRateStart, now);
				charGph = formatHourlyRate(rate);
			}
			// Every account gets an entry, empty when no rate is shown, so the detail view and
			// pop-out can look up any selection.
			charGphMap.put(a.key, charGph);

			cards.get(a.key).update(a.name, "",
				a.bankKnown ? a.currentTotal() : null,
				delta, Double.NaN, rangeLabel, status, statusColor, live, s, a.key.equals(selected),
				charGph);
		}

		List<Snapshot> combined = allSeries.isEmpty()
			? new ArrayList<>() : Series.combine(allSeries);
		long allDelta = combined.size() > 1 ? combined.get(combined.size() - 1).total() - combined.get(0).total() : 0;
		// NaN unless there are two points and a non-zero first total, which avoids dividing by
		// zero. Example: 1,000,000 to 1,100,000 gives delta 100,000 and ratio 0.1.
		double allRatio = combined.size() > 1 && combined.get(0).total() != 0
			? (double) allDelta / combined.get(0).total() : Double.NaN;

		String sub = accounts.size() == 1 ? "1 character" : accounts.size() + " characters";
		String summaryStatus = accounts.isEmpty() ? "Log in to start"
			: (needBank > 0 ? needBank + " need bank" : "");
		
		String totalGph = "";
		// Floor for the combined rate: the session start, or the earliest per-account start,
		// raised by the matching global reset.
		long totRateStart = isSession
			? Math.max(start, globalResetHourlySessionAt)
			: Math.max(currentStart, globalResetHourlyNowAt);
		List<List<Snapshot>> rateSeriesList = new ArrayList<>();
		if (isHourly)
		{
			for (int i = 0; i < accounts.size(); i++)
			{
				AccountData a = accounts.get(i);
				// Outside a session, each account's rate series uses the shared floor totRateStart
				// instead of its own streak start, raised by that account's reset.
				long aRateStart = isSession
					? Math.max(start, Math.max(a.resetHourlySessionAt, globalResetHourlySessionAt))
					: Math.max(totRateStart, Math.max(a.resetHourlyNowAt, globalResetHourlyNowAt));
				// Filled only when hourly, index-aligned with accounts; the overview subset below
				// reads it by index.
				rateSeriesList.add(Series.forAccount(a, aRateStart, now, ignorePrices));
			}
			List<Snapshot> combRateSeries = rateSeriesList.isEmpty() ? new ArrayList<>() : Series.combine(rateSeriesList);
			Long combinedRate = calculateHourlyRate(combRateSeries, totRateStart, now);
			totalGph = formatHourlyRate(combinedRate);
		}

		summaryCard.update("Total wealth", sub, accounts.isEmpty() ? null : totalNow,
			allDelta, allRatio, rangeLabel, summaryStatus, Ui.WARN, false, combined,
			ALL.equals(selected), totalGph);

		if (onSummaryUpdated != null)
		{
			Set<String> only = overviewKeys;
			List<List<Snapshot>> subSeries = new ArrayList<>();
			List<List<Snapshot>> subRateSeries = new ArrayList<>();
			long subNow = 0;
			int subCount = 0;
			int subNeedBank = 0;
			for (int i = 0; i < accounts.size(); i++)
			{
				AccountData a = accounts.get(i);
				// An empty key set matches every account, but the branch below then copies
				// summaryCard instead of using these sums.
				if (only.isEmpty() || only.contains(a.key))
				{
					subCount++;
					subSeries.add(allSeries.get(i));
					if (isHourly)
					{
						subRateSeries.add(rateSeriesList.get(i));
					}
					if (a.bankKnown)
					{
						subNow += a.currentTotal();
					}
					else
					{
						subNeedBank++;
					}
				}
			}
			if (only.isEmpty() || subCount == 0)
			{
				// no characters selected, or the filtered ones were deleted:
				// fall back to the full total so the overview never goes blank
				overviewSummary.copyFrom(summaryCard);
			}
			else
			{
				List<Snapshot> subCombined = Series.combine(subSeries);
				long subDelta = subCombined.size() > 1
					? subCombined.get(subCombined.size() - 1).total() - subCombined.get(0).total()
					: 0;
				double subRatio = subCombined.size() > 1 && subCombined.get(0).total() != 0
					? (double) subDelta / subCombined.get(0).total() : Double.NaN;
				// With one match, the subtitle is that character's name instead of a count such as
				// "2 of 5 characters".
				String title = subCount == 1 ? "Wealth" : "Total wealth";
				String subtitle = subCount == 1
					? accounts.stream().filter(a -> only.contains(a.key))
						.map(a -> a.name).findFirst().orElse("")
					: subCount + " of " + accounts.size() + " characters";
				overviewSummary.update(title, subtitle, subNow, subDelta, subRatio, rangeLabel,
					subNeedBank > 0 ? subNeedBank + " need bank" : "", Ui.WARN, false, subCombined,
					false, isHourly ? formatHourlyRate(calculateHourlyRate(Series.combine(subRateSeries), totRateStart, now)) : totalGph);
			}
			onSummaryUpdated.accept(overviewSummary);
		}

		// Applied after the cards are done, so only the detail chart and pop-out take the widened
		// start covering every account's streak.
		if (timeFilter.isCurrent() && !isSession) start = currentStart;

		// Null when no rate is shown, which makes the stats show Per day; an empty string shows
		// "-" under Per hour.
		String selectedGph = isHourly
			? (ALL.equals(selected) ? totalGph : charGphMap.getOrDefault(selected, ""))
			: null;
		Model m = buildModel(selected, accounts, allSeries, combined, start, now, active, selectedGph);
		// The sidebar shows at most five gainers and five losers.
		detail.update(m, 5);
		if (popout != null)
		{
			// the pop-out may show a different selection than the sidebar
			String key = popout.resolveSelection(accounts, active);
			String popoutGph = isHourly
				? (ALL.equals(key) ? totalGph : charGphMap.getOrDefault(key, ""))
				: null;
			popout.update(buildModel(key, accounts, allSeries, combined, start, now, active, popoutGph), accounts, key);
		}
		// Only the sidebar's movers are checked here; name lookups fill the shared icons, which
		// the pop-out also repaints from.
		resolveNames(detail.lastMovers);
		// background refresh of open item/GE windows (throttled to >3s)
		long nowMs = System.currentTimeMillis();
		for (ItemsWindow w : new ArrayList<>(itemWindows.values()))
		{
			// Windows loaded within the last three seconds are skipped, for example one opened a
			// second before this pass.
			if (nowMs - w.lastLoad > 3000)
			{
				loadItems(w);
			}
		}
		for (GeWindow w : new ArrayList<>(geWindows.values()))
		{
			if (nowMs - w.lastLoad > 3000)
			{
				loadGe(w);
			}
		}
		// Needed because the card list may have been rebuilt during this pass.
		revalidate();
		repaint();
	}

	/** Builds the detail view model for a selection (character key or ALL). */
	private Model buildModel(String selection,
		List<AccountData> accounts,
		List<List<Snapshot>> allSeries,
		List<Snapshot> combined,
		long start, long now, String active, String hourlyRate)
	{

		Model m = new Model();
		m.hourlyRate = hourlyRate;
		m.start = start;
		// Same rule as refresh's ignorePrices, recomputed from the current state.
		m.ignorePrices = isSessionView() || timeFilter.getRange() != TimeRange.ALL;
		m.end = now;
		m.ledgers = new ArrayList<>();
		m.selection = selection;
		// An empty account list falls to the ALL branch even for a specific key.
		if (!ALL.equals(selection) && !accounts.isEmpty())
		{
			int idx = 0;
			while (idx < accounts.size() - 1 && !accounts.get(idx).key.equals(selection)) idx++;
			AccountData a = accounts.get(idx);
			m.title = a.name;
			m.points = allSeries.get(idx);
			m.current = a.current;
			m.sources = a.sources;
			m.topItems = a.topItems;
			// The flag marks whether this account is the active one.
			m.ledgers.add(store.ledger(a.key, a.key.equals(active)));
			m.emptyText = a.bankKnown ? "No history in this range"
				: "Open your bank in-game\nto start tracking";
		}
		else
		{
			m.title = "All characters";
			m.points = combined;
			m.current = Series.sumCurrent(accounts);
			m.sources = new ArrayList<>();
			Map<Integer, TopItem> items = new HashMap<>();
			for (AccountData a : accounts)
			{
				// Sources, ledgers and top items come only from accounts with a known bank.
				if (!a.bankKnown) continue;
				m.sources.addAll(a.sources);
				m.ledgers.add(store.ledger(a.key, a.key.equals(active)));
				for (TopItem t : a.topItems)
				{
					// Same id across characters sums quantity and value and keeps the first name.
					// Example: two characters each holding 100 of an item worth 5,000 give 200
					// worth 10,000.
					items.merge(t.id, new TopItem(t.id, t.name, t.qty, t.value),
						(x, y) -> new TopItem(x.id, x.name, x.qty + y.qty, x.value + y.value));
				}
			}
			m.topItems = new ArrayList<>(items.values());
			// Highest value first.
			m.topItems.sort((x, y) -> Long.compare(y.value, x.value));
			m.emptyText = accounts.isEmpty() ? "Log in and open your bank\nto start tracking"
				: "No history in this range";
		}
		// Statistics are taken over the same points the charts draw.
		m.stats = Analysis.stats(m.points);
		return m;
	}

	/**
	 * Resolves mover item names that are not known yet, once each, via the
	 * plugin, and repaints so the mover rows pick up their labels.
	 */
	void resolveNames(Analysis.Movers movers)
	{
		// Null before the first detail update.
		if (movers == null) return;
		Set<Integer> missing = new HashSet<>();

		for (List<Analysis.Mover> list : List.of(movers.gainers, movers.losers))
		{
			for (Analysis.Mover mv : list)
			{
				// Set.add returns false for ids already requested, so each unknown id is asked for
				// once; the set also merges ids appearing in both lists.
				if (!icons.hasName(mv.id) && namesRequested.add(mv.id)) missing.add(mv.id);
			}
		}
		if (!missing.isEmpty())
		{
			// The callback stores the names in the shared icon cache and repaints the movers views
			// that read it.
			plugin.resolveItemNames(missing, names -> {
				names.forEach(icons::putName);
				detail.movers.repaint();
				if (popout != null)
				{
					popout.repaint();
				}
			});
		}
	}

	private void confirmDelete(String key, String name)
	{
		int r = JOptionPane.showConfirmDialog(this,
			"Delete all wealth history of " + name + "?\nThis cannot be undone.", "Wealth Tracker",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (r == JOptionPane.OK_OPTION)
		{
			// The selection falls back to ALL before the delete, so no later redraw targets the
			// removed character.
			if (key.equals(selected))
			{
				selected = ALL;
			}
			plugin.deleteAccount(key);
		}
	}

	/** A small section title with an optional right-aligned label and a clickable action. */
	static JPanel sectionHeader(String text, JLabel extra, String action, Runnable onAction)
	{
		JPanel p = new JPanel(new BorderLayout(6, 0));
		p.setOpaque(false);
		p.setBorder(BorderFactory.createEmptyBorder(6, 2, 0, 2));
		JLabel l = new JLabel(text);
		l.setFont(FontManager.getRunescapeSmallFont());
		l.setForeground(Ui.MUTED);
		p.add(l, BorderLayout.WEST);
		if (extra != null)
		{
			extra.setFont(FontManager.getRunescapeSmallFont());
			extra.setForeground(Ui.TEXT);
			extra.setHorizontalAlignment(SwingConstants.RIGHT);
			p.add(extra, BorderLayout.CENTER);
		}
		if (action != null)
		{
			JLabel a = new JLabel(action);
			a.setFont(FontManager.getRunescapeSmallFont());
			a.setForeground(Ui.ACCENT);
			a.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			a.addMouseListener(new MouseAdapter()
			{
				@Override public void mousePressed(MouseEvent e)
				{
					// Runs on press rather than click, so a slight drag still triggers it.
					onAction.run();
				}
				@Override public void mouseEntered(MouseEvent e)
				{
					a.setForeground(Ui.ACCENT.brighter());
				}
				@Override public void mouseExited(MouseEvent e)
				{
					a.setForeground(Ui.ACCENT);
				}
			});
			p.add(a, BorderLayout.EAST);
		}
		return p;
	}

	/**
	 * Compact button with small margins whose only listener runs the given action.
	 */
	private static JButton button(String text, Runnable action)
	{
		JButton b = new JButton(text);
		b.setFont(FontManager.getRunescapeSmallFont());
		b.setFocusPainted(false);
		b.setMargin(new Insets(2, 2, 2, 2));
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.addActionListener(e -> action.run());
		return b;
	}

	/** Everything one selection needs rendered. */
	static final class Model
	{
		String selection;
		String title;
		List<Snapshot> points;
		long start, end;
		long[] current;
		List<SourceValue> sources;
		List<TopItem> topItems;
		List<ItemLedger> ledgers;
		boolean ignorePrices;
		Analysis.Stats stats;
		String emptyText;
		/**
		 * Null when no rate applies, empty when a rate applies but could not be computed.
		 */
		String hourlyRate;
	}

	/** Calculates hourly growth rate (gp/h) excluding inactive/offline gaps >10 min. */
	public static Long calculateHourlyRate(List<Snapshot> series, long rateStart, long now)
	{
		// Null when there is no data, no elapsed time, or under one minute of active time.
		if (series == null || series.isEmpty() || now <= rateStart) return null;
		long startVal = series.get(0).total();
		long endVal = series.get(series.size() - 1).total();
		// The gain spans the whole series, including changes across skipped gaps, while the
		// divisor counts only active time.
		long delta = endVal - startVal;
		long activeMs = calculateActiveMillis(series, rateStart, now);
		if (activeMs < 60_000L) return null;
		// Example: delta 50,000 over 1,800,000 active ms gives 50,000 × 3,600,000 / 1,800,000 =
		// 100,000 gp/h.
		return Math.round((delta * 3_600_000.0) / activeMs);
	}

	/** Accumulates only segments <= 10 minutes long (excluding offline/inactive gaps). */
	public static long calculateActiveMillis(List<Snapshot> series, long rateStart, long now)
	{
		if (series == null || series.isEmpty()) return 0;
		// A single snapshot counts only the time since rateStart, and only if that is ten minutes
		// or less.
		if (series.size() == 1)
		{
			long span = now - rateStart;
			return (span > 0 && span <= 10 * 60_000L) ? span : 0;
		}
		long active = 0;
		for (int i = 1; i < series.size(); i++)
		{
			Snapshot a = series.get(i - 1);
			Snapshot b = series.get(i);
			
			// clamp to rateStart to properly measure the first active segment after a reset
			long tA = Math.max(a.t, rateStart);
			long tB = Math.max(b.t, rateStart);
			long gap = tB - tA;
			// Segments longer than ten minutes are dropped entirely. Example: points at 0, 4 and
			// 20 minutes with now at 22 give 4 + 2 = 6 minutes; the 16-minute gap is skipped.
			if (gap > 0 && gap <= 10 * 60_000L)
			{
				active += gap;
			}
		}
		long lastT = Math.max(series.get(series.size() - 1).t, rateStart);
		long tail = now - lastT;
		// The stretch from the last point to now counts under the same ten-minute limit.
		if (tail > 0 && tail <= 10 * 60_000L)
		{
			active += tail;
		}
		return active;
	}

	public static String formatHourlyRate(Long rate)
	{
		// A missing rate renders as empty text, which the stats cell shows as "-".
		if (rate == null) return "";
		return Ui.signedGp(rate) + " gp/h";
	}

	/**
	 * One full set of detail sections (chart + stats + breakdown + movers +
	 * top items). Used in the sidebar and in each {@link WealthPopout}, so
	 * several views can be open at once.
	 */
	public static final class DetailView
	{
		final JLabel title = new JLabel();
		final WealthChart main;
		final WealthChart bars;
		final WealthChart stacked;
		final StatsView stats;
		final BreakdownView breakdown;
		final MoversView movers;
		final TopItemsView topItems;
		final boolean large;

		/**
		 * Movers from the last update, read by resolveNames to find unknown item names.
		 */
		Analysis.Movers lastMovers;

		/**
		 * Large views get the large chart style and 25 top items instead of 10.
		 */
		DetailView(ItemIcons icons, boolean large)
		{
			this.breakdown = new BreakdownView();
			this.large = large;
			this.main = new WealthChart(WealthChart.Mode.LINE, 170);
			this.bars = new WealthChart(WealthChart.Mode.BARS, 100);
			this.stacked = new WealthChart(WealthChart.Mode.STACKED, 120);
			main.setLarge(large);
			bars.setLarge(large);
			stacked.setLarge(large);
			this.stats = new StatsView(2);
			this.movers = new MoversView(icons);
			this.topItems = new TopItemsView(icons, large ? 25 : 10);
		}

		void update(Model m, int moverLimit)
		{
			title.setText(m.title);
			main.setData(m.points, m.start, m.end, m.emptyText);
			bars.setData(m.points, m.start, m.end, m.emptyText);
			stacked.setData(m.points, m.start, m.end, m.emptyText);
			stats.update(cells(m.stats, large, m.hourlyRate));
			// First point's value array, or null when there is no history; the breakdown gets it
			// as the start values.
			long[] startValues = m.points.isEmpty() ? null : m.points.get(0).v;
			breakdown.update(m.current, m.sources == null ? new ArrayList<>() : m.sources, startValues);

			lastMovers = Analysis.movers(m.ledgers, m.start, moverLimit, m.ignorePrices);
			movers.update(lastMovers);
			// Zero when the model has no current values.
			long total = m.current == null ? 0 : Series.sum(m.current);
			topItems.update(m.topItems == null ? new ArrayList<>() : m.topItems, total);
		}

		private static String date(long t)
		{
			return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).format(SHORT_DATE);
		}

		/** The stats cells for a detail view. */
		static List<StatsView.Cell> cells(Analysis.Stats s, boolean full)
		{
			// No hourly rate, so the second cell is Per day.
			return cells(s, full, null);
		}

		public static List<StatsView.Cell> cells(Analysis.Stats s, boolean full, String hourlyRate)
		{
			List<StatsView.Cell> cells = new ArrayList<>();
			if (!s.has)
			{
				// Without statistics, four placeholder cells keep the grid shape, with the second
				// labelled to match the hourly mode.
				for (String l : new String[] { "Change", hourlyRate != null ? "Per hour" : "Per day", "Peak", "Low" })
					cells.add(new StatsView.Cell(l, "-", null, Ui.FAINT, null));
				return cells;
			}
			// Bucket length picks the label: a week or more "week", a day "day", an hour "hour",
			// otherwise minutes, for example 900,000 ms gives "15min".
			String period = s.bucket >= 604_800_000L ? "week"
				: s.bucket >= 86_400_000L ? "day"
				: s.bucket >= 3_600_000L ? "hour"
				: (s.bucket / 60_000L) + "min";
			cells.add(new StatsView.Cell("Change", Ui.signedGp(s.change), Ui.pct(s.ratio), Ui.deltaColor(s.change),
				"Change over the range: " + Ui.exact(s.change)));
			if (hourlyRate != null)
				cells.add(new StatsView.Cell("Per hour", hourlyRate.isEmpty() ? "-" : hourlyRate, null, Ui.deltaColor(s.change),
					"Rate of change per hour"));
			else
				cells.add(new StatsView.Cell("Per day", Ui.signedGp(s.perDay), null, Ui.deltaColor(s.perDay),
					"Average change per day: " + Ui.exact(s.perDay)));
			cells.add(new StatsView.Cell("Peak", Ui.gp(s.peak), date(s.peakT), Ui.TEXT,
				"Highest value: " + Ui.exact(s.peak)));
			cells.add(new StatsView.Cell("Low", Ui.gp(s.low), date(s.lowT), Ui.TEXT,
				"Lowest value: " + Ui.exact(s.low)));
			cells.add(new StatsView.Cell("Best " + period, s.best == null ? "-" : Ui.signedGp(s.best.change()),
				s.best == null ? null : date(s.best.t0),
				s.best == null ? Ui.FAINT : Ui.UP,
				s.best == null ? null : "Biggest gain in one " + period + ": " + Ui.exact(s.best.change())));
			cells.add(new StatsView.Cell("Worst " + period, s.worst == null ? "-" : Ui.signedGp(s.worst.change()),
				s.worst == null ? null : date(s.worst.t0),
				s.worst == null ? Ui.FAINT : Ui.DOWN,
				s.worst == null ? null : "Biggest loss in one " + period + ": " + Ui.exact(s.worst.change())));
			cells.add(new StatsView.Cell("Max drawdown",
				s.maxDrawdown <= 0 ? "0%" : String.format(Locale.US, "-%.1f%%", s.maxDrawdown * 100),
				null, s.maxDrawdown > 0 ? Ui.DOWN : Ui.TEXT, "Largest drop from a previous peak"));
			// Period count with "x" for sub-hour buckets, otherwise the period's first letter, for
			// example 30 daily periods show "30d".
			cells.add(new StatsView.Cell("Up/down", s.up + " / " + s.down, s.periods + (s.bucket < 3_600_000L ? "x" : period.substring(0, 1)),
				s.up >= s.down ? Ui.UP : Ui.DOWN, "Periods with gains / losses"));
			if (full)
			{
				cells.add(new StatsView.Cell("Volatility",
					Double.isNaN(s.volatility) ? "-" : String.format(Locale.US, "±%.2f%%", s.volatility * 100),
					"per " + period, Ui.TEXT, "Standard deviation of the change per " + period));
				// Win rate is up over up plus down, NaN when neither; 6 up and 4 down give 60%.
				double hitRate = (s.up + s.down) > 0 ? (double) s.up / (s.up + s.down) : Double.NaN;
				cells.add(new StatsView.Cell("Win rate",
					Double.isNaN(hitRate) ? "-" : String.format(Locale.US, "%.0f%%", hitRate * 100), null,
					Ui.TEXT, "Share of " + period + "s that ended with a gain"));
			}
			return cells;
		}
	}

	/**
	 * Determines a gap-aware active streak start to avoid including 10+ min gaps.
	 */
	private static long computeActiveStreakStart(List<Snapshot> h, long lastUpdated, long now)
	{
		// With no history, or no reading within the last five minutes, the window is the last five
		// minutes.
		if (h == null || h.isEmpty()) return now - 5 * 60_000L;
		long latest = Math.max(lastUpdated, h.get(h.size() - 1).t);
		if (now - latest > 5 * 60_000L)
		{
			// No recent readings: fall back to the last 5 minutes.
			return now - 5 * 60_000L;
		}
		long streakStart = h.get(h.size() - 1).t;
		int firstIdx = h.size() - 1;
		// Walks back from the newest point while consecutive points are at most ten minutes apart,
		// ending on the streak's first point.
		for (int i = h.size() - 1; i > 0; i--)
		{
			long gap = h.get(i).t - h.get(i - 1).t;
			if (gap > 10 * 60_000L) break;
			firstIdx = i - 1;
			streakStart = h.get(i - 1).t;
		}
		
		if (firstIdx > 0)
		{
			// Start a minute before the streak, but not before the point preceding the gap.
			return Math.max(h.get(firstIdx - 1).t, streakStart - 60_000L);
		}
		// Start a minute before the first continuous data point.
		return streakStart - 60_000L;
	}
}
