package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.GeSlot;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.runelite.api.Client;
import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GrandExchangeOfferState;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.widgets.Widget;

/**
 * Derives Grand Exchange holdings locally (offer stakes plus collection-box gains) and records
 * them on the account.
 */
final class GrandExchangeTracker
{
	/**
	 * Offers array must hold at least this many entries; geSlots is rebuilt whenever its length
	 * differs.
	 */
	private static final int SLOTS = 8;

	// Collection box item containers, one per offer slot
	private static final int[] COLLECT_CONTAINERS = {
		518, 519, 520,
		521, 522, 523,
		539, 540
	};

	// Baseline from the previous update reading
	private Map<Integer, Long> previousHoldings;
	// Coins recently lost from holdings, matched against the cost of newly placed buy offers.
	private long recentCoinLoss;
	private long recentCoinLossAt;
	private static final long COIN_LOSS_WINDOW_MS = 15_000L;

	/**
	 * After a reset the next update has no baseline, so only a migrating pass can rebuild slots
	 * until a second reading arrives.
	 */
	void reset()
	{
		previousHoldings = null;
		recentCoinLoss = 0L;
	}

	/**
	 * While {@code live}, rebuilds per-slot escrow and collectible quantities from the current
	 * offers and collection boxes; on the first (migrating) pass running offers are adopted with
	 * their current progress and seeded collected amounts. Otherwise the last known slot values
	 * are reported. The returned map holds each item's escrow plus collectible quantity.
	 */
	Map<Integer, Long> update(AccountData acc, Client client, IntUnaryOperator canonicalize, boolean live)
	{
		// Migration runs when slot records are missing or sized for a different slot count.
		boolean migrate = acc.geSlots == null || acc.geSlots.length != SLOTS;

		// Detect what arrived since the last baseline. This must keep running even when the GE is
		// closed; otherwise collections from a bank would be unavailable for the next GE update.
		Map<Integer, Long> holdings = new HashMap<>();
		addCanonical(holdings, acc.containers.get("inventory"), canonicalize);
		addCanonical(holdings, acc.containers.get("bank"), canonicalize);
		Map<Integer, Long> gains = new HashMap<>();
		long updateTime = System.currentTimeMillis();
		// Coin losses older than the window are forgotten, so an unrelated spend cannot later pay
		// for a buy offer.
		if (updateTime - recentCoinLossAt > COIN_LOSS_WINDOW_MS)
		{
			recentCoinLoss = 0L;
		}
		if (previousHoldings != null)
		{
			// Item 995 is treated as coins throughout. A positive loss means coins left inventory
			// and bank, as when paying for a new buy offer.
			long coinLoss = previousHoldings.getOrDefault(995, 0L) - holdings.getOrDefault(995, 0L);
			if (coinLoss > 0)
			{
				recentCoinLoss += coinLoss;
				recentCoinLossAt = updateTime;
			}
			for (Map.Entry<Integer, Long> e : holdings.entrySet())
			{
				long d = e.getValue() - previousHoldings.getOrDefault(e.getKey(), 0L);
				if (d > 0)
				{
					gains.put(e.getKey(), d);
				}
			}
		}
		// Captured before the baseline is replaced, because the check below needs the old state.
		boolean haveBaseline = previousHoldings != null;
		previousHoldings = holdings;

		GrandExchangeOffer[] offers = client.getGrandExchangeOffers();
		Map<Integer, Long> out = new HashMap<>();
		// Without a baseline the gains map is empty, so collections would never be matched; only
		// the migrating pass may run without one.
		if (live && offers != null && offers.length >= SLOTS && (haveBaseline || migrate))
		{
			if (migrate)
			{
				acc.geSlots = new GeSlot[SLOTS];
			}
			// Interfaces from which offers can be collected
			boolean collecting = isOpen(client, 465) || isOpen(client, 402) || isOpen(client, 12);
			for (int i = 0; i < SLOTS; i++)
			{
				GrandExchangeOffer o = offers[i];
				GeSlot s = acc.geSlots[i];
				GrandExchangeOfferState state = o == null ? null : o.getState();

				if (state == null || state == GrandExchangeOfferState.EMPTY || o.getItemId() <= 0)
				{
					// The slot emptied: whatever was still collectible and has not shown up as a
					// gain is booked to the bank.
					if (s != null && !migrate)
					{
						int item = canonicalize.applyAsInt(s.item);
						// Whatever already showed up as a gain is not booked again; only the
						// unseen remainder goes to the bank. A migrating pass books nothing.
						long items = s.collectItems - consume(gains, item, s.collectItems);
						long coins = s.collectCoins - consume(gains, 995, s.collectCoins);
						bookToBank(acc, item, items);
						bookToBank(acc, 995, coins);
					}
					acc.geSlots[i] = null;
					continue;
				}

				boolean buy = state == GrandExchangeOfferState.BUYING
					|| state == GrandExchangeOfferState.BOUGHT
					|| state == GrandExchangeOfferState.CANCELLED_BUY;
				boolean cancelled = state == GrandExchangeOfferState.CANCELLED_BUY
					|| state == GrandExchangeOfferState.CANCELLED_SELL;
				long total = o.getTotalQuantity();
				long price = o.getPrice();

				long done = o.getQuantitySold();
				long spent = o.getSpent();

				// The filled and cancelled portion is collectible; only the remainder is escrow.
				long grossItems = buy ? done : (cancelled ? total - done : 0L);
				// Buy: refund of overpay plus the cancelled remainder. Price 100, total 10, done
				// 4, spent 360 gives 40, or 640 if cancelled. Sell: coins received.
				long grossCoins = buy
					? Math.max(0L, done * price - spent) + (cancelled ? (total - done) * price : 0L)
					: spent;
				long escrowItems = (!buy && !cancelled) ? total - done : 0L;
				long escrowCoins = (buy && !cancelled) ? (total - done) * price : 0L;

				// A different offer in this slot starts a fresh record.
				if (s == null || s.item != o.getItemId() || s.buy != buy || s.total != total || s.price != price)
				{
					// Item, side, total and price identify an offer; any change starts a fresh
					// record.
					GeSlot fresh = new GeSlot();
					fresh.item = o.getItemId();
					fresh.buy = buy;
					fresh.total = total;
					fresh.price = price;
					// When migrating, a running offer's progress is adopted as it is.
					long now = System.currentTimeMillis();
					fresh.trackedSince = now;
					// A zero placement time marks an offer adopted mid-run.
					fresh.placedAt = migrate ? 0L : now;
					fresh.done = migrate ? done : 0L;
					fresh.trackedDone = fresh.done;
					if (migrate && acc.geSeedCollected != null)
					{
						// Seeded collected amounts are capped by what the offer can have produced.
						long seed = acc.geSeedCollected.getOrDefault(fresh.item, 0L);
						// Seed 300 against 120 producible leaves 180 for a later slot with the
						// same item.
						fresh.collectedItems = Math.min(grossItems, seed);
						if (seed > 0)
						{
							acc.geSeedCollected.put(fresh.item, seed - fresh.collectedItems);
						}
					}
					// A new buy offer's cost that was not already seen leaving holdings is booked
					// out of the bank.
					if (!migrate && buy)
					{
						// Total 10 at price 100 costs 1000; with 600 recently lost, 400 is booked
						// out of the bank.
						long cost = total * price;
						long seen = Math.min(cost, recentCoinLoss);
						recentCoinLoss -= seen;
						bookToBank(acc, 995, -(cost - seen));
					}
					s = fresh;
					acc.geSlots[i] = s;
				}

				// While collecting is possible, gains of this item and of coins count as collected.
				int item = canonicalize.applyAsInt(s.item);
				if (collecting)
				{
					// Capped at what is still uncollected, so surplus gains stay available to
					// later slots.
					s.collectedItems += consume(gains, item, Math.max(0L, grossItems - s.collectedItems));
					s.collectedCoins += consume(gains, 995, Math.max(0L, grossCoins - s.collectedCoins));
				}

				long collectItems = Math.max(0L, grossItems - s.collectedItems);
				long collectCoins = Math.max(0L, grossCoins - s.collectedCoins);
				// Containers are indexed by slot, so the array order must match offer slots.
				ItemContainer box = client.getItemContainer(COLLECT_CONTAINERS[i]);
				if (box != null)
				{
					long boxItems = 0, boxCoins = 0;
					for (Item it : box.getItems())
					{
						// Coins are matched by raw id; other items by canonical id.
						if (it == null || it.getId() <= 0 || it.getQuantity() <= 0) continue;
						if (it.getId() == 995) boxCoins += it.getQuantity();
						else if (canonicalize.applyAsInt(it.getId()) == item) boxItems += it.getQuantity();
					}
					// A disappearance from the collection box is a real transition to holdings, not
					// ordinary bank travel, so it updates both the pending bank delta and its slot baseline.
					long goneItems = Math.min(collectItems - boxItems, s.collectItems - boxItems);
					if (goneItems > 0)
					{
						bookToBank(acc, item, goneItems);
						s.collectedItems += goneItems;
						collectItems -= goneItems;
					}
					long goneCoins = Math.min(collectCoins - boxCoins, s.collectCoins - boxCoins);
					if (goneCoins > 0)
					{
						bookToBank(acc, 995, goneCoins);
						s.collectedCoins += goneCoins;
						collectCoins -= goneCoins;
					}
				}
				// Record fill progress.
				long now = System.currentTimeMillis();
				// A record with no tracking start adopts the current progress as its start.
				if (s.trackedSince == 0) { s.trackedSince = now; s.done = done; s.trackedDone = done; }
				// lastTradeAt moves only when the fill count changes.
				if (done != s.done) s.lastTradeAt = now;
				s.done = done;
				s.spent = spent;
				s.state = state.name();
				s.escrowItems = escrowItems;
				s.escrowCoins = escrowCoins;
				s.collectItems = collectItems;
				s.collectCoins = collectCoins;
				addSlot(out, s);
			}
			if (migrate)
			{
				acc.geSeedCollected = null; // one-shot: every seeded backlog is now slot-owned
			}
			return out;
		}

		// Not live: report the last known values of the existing slots.
		if (!migrate)
		{
			// Here geSlots has exactly SLOTS entries; empty slots are null and skipped.
			for (GeSlot s : acc.geSlots)
			{
				addSlot(out, s);
			}
		}
		return out;
	}

	private static void addSlot(Map<Integer, Long> out, GeSlot s)
	{
		if (s == null)
		{
			return;
		}
		// Only positive totals are merged, so a slot can never reduce the map.
		long items = s.escrowItems + s.collectItems;
		long coins = s.escrowCoins + s.collectCoins;
		if (items > 0)
		{
			out.merge(s.item, items, Long::sum);
		}
		if (coins > 0)
		{
			out.merge(995, coins, Long::sum);
		}
	}

	/**
	 * Consumes up to {@code max} units of {@code item} from the gains buffer and returns how
	 * many were consumed. A zero maximum leaves the buffer untouched.
	 */
	private static long consume(Map<Integer, Long> gains, int item, long max)
	{
		// Negative maximums also return zero.
		if (max <= 0)
		{
			return 0L;
		}
		long g = gains.getOrDefault(item, 0L);
		long take = Math.min(g, max);
		if (take > 0)
		{
			gains.put(item, g - take);
		}
		return take;
	}

	/**
	 * Adds {@code qty} (possibly negative) of {@code item} to the account's pending bank changes.
	 */
	private static void bookToBank(AccountData acc, int item, long qty)
	{
		if (qty == 0) return;
		// A copy is merged and swapped in, so the previous map object is never modified;
		// bankPending must not be null.
		Map<Integer, Long> pending = new HashMap<>(acc.bankPending);
		pending.merge(item, qty, Long::sum);
		acc.bankPending = pending;
	}

	private static void addCanonical(Map<Integer, Long> into, Map<Integer, Long> items,
		IntUnaryOperator canonicalize)
	{
		if (items == null)
		{
			return;
		}
		for (Map.Entry<Integer, Long> e : items.entrySet())
		{
			// Ids mapping to the same canonical id are summed.
			into.merge(canonicalize.applyAsInt(e.getKey()), e.getValue(), Long::sum);
		}
	}

	private static boolean isOpen(Client client, int group)
	{
		Widget w = client.getWidget(group, 0);
		// A hidden widget counts as closed.
		return w != null && !w.isHidden();
	}
}
