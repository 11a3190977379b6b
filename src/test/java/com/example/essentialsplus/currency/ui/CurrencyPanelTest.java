package com.example.essentialsplus.currency.ui;

import com.example.essentialsplus.currency.Currency;
import com.example.essentialsplus.currency.CurrencyStore;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CurrencyPanelTest
{
	@Test
	public void changeOverTheRangeAndTheCurrencyTheCardShows()
	{
		CurrencyStore store = new CurrencyStore(new Gson());
		store.record("a", "Zezima", Currency.SLAYER_POINTS, 100, 1_000);
		store.record("a", "Zezima", Currency.SLAYER_POINTS, 130, 5_000);
		store.record("a", "Zezima", Currency.SLAYER_POINTS, 160, 9_000);
		store.record("a", "Zezima", Currency.TOKKUL, 50, 12_000);
		CurrencyStore.Account a = store.get("a");

		// against the last point before the start, else the first point
		List<long[]> slayer = a.points.get(Currency.SLAYER_POINTS);
		// At 6,000 the last earlier point is 130, so 160 − 130 = 30; at 500 none is earlier, so
		// 160 − 100 = 60; at 10,000 it is 160 itself.
		assertEquals(30, CurrencyPanel.change(slayer, 6_000));
		assertEquals(60, CurrencyPanel.change(slayer, 500));
		assertEquals(0, CurrencyPanel.change(slayer, 10_000));

		// the last one that changed, not one only read once; a pin wins while it is tracked
		assertEquals(Currency.SLAYER_POINTS, CurrencyPanel.shown(a, null));
		assertEquals(Currency.TOKKUL, CurrencyPanel.shown(a, Currency.TOKKUL));
		// Marks have no points, so the pin falls back to slayer points.
		assertEquals(Currency.SLAYER_POINTS, CurrencyPanel.shown(a, Currency.MARKS_OF_GRACE));
	}
}
