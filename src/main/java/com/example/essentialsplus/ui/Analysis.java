package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.ItemSnapshot;
import com.example.essentialsplus.data.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Figures of a net worth series, period by period, and the items that gained or lost most. */
public final class Analysis
{
	/** Period lengths to choose from: the shortest that cuts the series into at most MAX_PERIODS. */
	private static final long[] BUCKETS = {300_000L, 900_000L, 3_600_000L, 86_400_000L, 604_800_000L};
	private static final int MAX_PERIODS = 48;

	private Analysis()
	{
	}

	/** One period of a series: its start and end and the value at both. */
	public static final class Period
	{
		public final long t0;
		public final long t1;
		public final long open;
		public final long close;

		Period(long t0, long t1, long open, long close)
		{
			this.t0 = t0;
			this.t1 = t1;
			this.open = open;
			this.close = close;
		}

		public long change()
		{
			return close - open;
		}
	}

	public static final class Stats
	{
		/** False with fewer than two points; the other fields are then unset. */
		public boolean has;
		/** Length of a period in ms. */
		public long bucket;
		public long change;
		public double ratio = Double.NaN;
		public long perDay;
		public long peak, peakT, low, lowT;
		/** The periods with the biggest gain and loss, null when none gained (lost). */
		public Period best, worst;
		/** Largest drop from an earlier peak, as a fraction of that peak. */
		public double maxDrawdown;
		public int up, down, periods;
		/** Standard deviation of the relative change per period. */
		public double volatility = Double.NaN;
	}

	/** An item whose holding changed: change of quantity and of value. */
	public static final class Mover
	{
		public final int id;
		public final long qty;
		public final long value;

		Mover(int id, long qty, long value)
		{
			this.id = id;
			this.qty = qty;
			this.value = value;
		}
	}

	public static final class Movers
	{
		public final List<Mover> gainers;
		public final List<Mover> losers;

		Movers(List<Mover> gainers, List<Mover> losers)
		{
			this.gainers = gainers;
			this.losers = losers;
		}
	}

	/**
	 * Picks the first length in BUCKETS whose rounded-up period count is at most 48, e.g. a 5 h
	 * span (18,000,000 ms) gives 60 five-minute periods but 20 fifteen-minute ones, so 900,000
	 * wins. Spans over 48 weeks still get weekly periods, more than 48 of them.
	 */
	static long bucket(long span)
	{
		for (long b : BUCKETS)
		{
			if ((span + b - 1) / b <= MAX_PERIODS)
			{
				return b;
			}
		}
		return BUCKETS[BUCKETS.length - 1];
	}

	/** The series cut into periods of {@link #bucket} length from its first point on. */
	static List<Period> periods(List<Snapshot> points)
	{
		List<Period> out = new ArrayList<>();
		if (points == null || points.size() < 2)
		{
			return out;
		}
		long first = points.get(0).t;
		long last = points.get(points.size() - 1).t;
		long b = bucket(last - first);
		int i = 0;
		long open = points.get(0).total();
		// A series whose points share one time yields no periods. The last period is cut short at
		// the last point.
		for (long t0 = first; t0 < last; t0 += b)
		{
			long t1 = Math.min(t0 + b, last);
			// the last point at or before the period's end closes it
			while (i + 1 < points.size() && points.get(i + 1).t <= t1)
			{
				// i only moves forward, so all periods together walk the points once. A period
				// with no point in it closes at the previous close, with a change of 0.
				i++;
			}
			long close = points.get(i).total();
			out.add(new Period(t0, t1, open, close));
			// Each period opens at the previous close, so the period changes add up to the total
			// change.
			open = close;
		}
		return out;
	}

	public static Stats stats(List<Snapshot> points)
	{
		Stats s = new Stats();
		if (points == null || points.size() < 2)
		{
			return s;
		}
		s.has = true;
		Snapshot first = points.get(0);
		Snapshot last = points.get(points.size() - 1);
		long span = last.t - first.t;
		s.change = last.total() - first.total();
		// NaN when the series starts at 0, where a relative change has no meaning.
		s.ratio = first.total() != 0 ? (double) s.change / first.total() : Double.NaN;
		// Scaled to a day, e.g. +1,000 over 12 h gives +2,000 per day; 0 when all points share one
		// time.
		s.perDay = span > 0 ? Math.round(s.change * 86_400_000d / span) : 0;
		s.peak = Long.MIN_VALUE;
		s.low = Long.MAX_VALUE;
		// Starts at 0, so a drawdown is only measured once a positive total has been seen. E.g. a
		// peak of 200 followed by 150 gives 0.25.
		long top = 0;
		for (Snapshot p : points)
		{
			if (p.high() > s.peak)
			{
				s.peak = p.high();
				s.peakT = p.t;
			}
			if (p.low() < s.low)
			{
				s.low = p.low();
				s.lowT = p.t;
			}
			top = Math.max(top, p.total());
			if (top > 0)
			{
				s.maxDrawdown = Math.max(s.maxDrawdown, (top - p.total()) / (double) top);
			}
		}

		List<Period> periods = periods(points);
		// Recomputed from the same span periods() uses, so it is the length of those periods.
		s.bucket = bucket(span);
		s.periods = periods.size();
		double sum = 0;
		double sumSq = 0;
		int n = 0;
		for (Period p : periods)
		{
			// A period with no change counts as neither up nor down, but still counts in periods
			// and volatility.
			long c = p.change();
			if (c > 0)
			{
				s.up++;
				if (s.best == null || c > s.best.change())
				{
					s.best = p;
				}
			}
			else if (c < 0)
			{
				s.down++;
				if (s.worst == null || c < s.worst.change())
				{
					s.worst = p;
				}
			}
			// Periods opening at 0 are left out of volatility, since their relative change is
			// undefined.
			if (p.open != 0)
			{
				double r = (double) c / p.open;
				sum += r;
				sumSq += r * r;
				n++;
			}
		}
		if (n > 1)
		{
			double mean = sum / n;
			// Population variance as mean of squares minus squared mean; max(0, ...) absorbs small
			// negative rounding errors. Stays NaN with fewer than two usable periods.
			s.volatility = Math.sqrt(Math.max(0, sumSq / n - mean * mean));
		}
		return s;
	}

	/**
	 * The items whose value changed most between each ledger's last snapshot at or before
	 * {@code start} (else its first) and its latest one, summed over the ledgers. With
	 * {@code ignorePrices} only quantity changes count, valued at the latest price.
	 */
	public static Movers movers(List<ItemLedger> ledgers, long start, int limit, boolean ignorePrices)
	{
		Map<Integer, long[]> change = new HashMap<>();
		for (ItemLedger ledger : ledgers)
		{
			ItemSnapshot from = null;
			// Snapshots are walked in order and the walk stops at the first one after start, so
			// from is the last at or before start, or the first snapshot when all are later.
			for (ItemSnapshot s : ledger.snapshots)
			{
				if (from != null && s.t > start)
				{
					break;
				}
				from = s;
			}
			ItemSnapshot to = ledger.last();
			// Skips empty ledgers and ledgers whose only usable snapshot is also the latest, where
			// nothing can have changed.
			if (from == null || from == to)
			{
				continue;
			}
			// Latest holdings are added and earlier ones subtracted, so each id ends with its net
			// change; an item in only one snapshot counts in full.
			for (int i = 0; i < to.ids.length; i++)
			{
				add(change, to.ids[i], to.q[i], to.q[i] * to.p[i]);
			}
			for (int i = 0; i < from.ids.length; i++)
			{
				int j = to.indexOf(from.ids[i]);
				// With ignorePrices the old quantity is valued at the latest price, so only
				// quantity changes move the value. An item gone from the latest snapshot has no
				// latest price and keeps its old one.
				long price = ignorePrices && j >= 0 ? to.p[j] : from.p[i];
				add(change, from.ids[i], -from.q[i], -from.q[i] * price);
			}
		}
		List<Mover> gainers = new ArrayList<>();
		List<Mover> losers = new ArrayList<>();
		change.forEach((id, c) ->
		{
			// Items whose value did not change are dropped, even if their quantity did.
			if (c[1] != 0)
			{
				(c[1] > 0 ? gainers : losers).add(new Mover(id, c[0], c[1]));
			}
		});
		gainers.sort((a, b) -> Long.compare(b.value, a.value));
		// Losers ascend, so the biggest loss comes first.
		losers.sort((a, b) -> Long.compare(a.value, b.value));
		// limit must not be negative.
		return new Movers(gainers.subList(0, Math.min(limit, gainers.size())),
			losers.subList(0, Math.min(limit, losers.size())));
	}

	private static void add(Map<Integer, long[]> change, int id, long qty, long value)
	{
		// [0] is the quantity change, [1] the value change.
		long[] c = change.computeIfAbsent(id, k -> new long[2]);
		c[0] += qty;
		c[1] += value;
	}
}
