/*
 * Unit tests for the static parts of BlastFurnace: coal cost per bar type, the bar estimate from a
 * map of ore id to amount plus coal, coffer time, and the ore and bar id lookups. No game client
 * is involved. Each test builds its input with the ores and estimate helpers and checks the
 * resulting bars and coalLimited flag.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.helpers.BlastFurnace.BarType;
import com.example.essentialsplus.helpers.BlastFurnace.Estimate;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BlastFurnaceTest
{
    /**
     * Reads the varargs as id, amount pairs; the loop condition drops a trailing unpaired value,
     * and a repeated id keeps its last amount. Each element must be an Integer, or the cast
     * throws.
     */
    private static Map<Integer, Integer> ores(Object... oreIdsAndAmounts)
    {
        Map<Integer, Integer> map = new HashMap<>();

        for (int i = 0; i + 1 < oreIdsAndAmounts.length; i += 2)
        {
            map.put((Integer) oreIdsAndAmounts[i], (Integer) oreIdsAndAmounts[i + 1]);
        }

        return map;
    }

    private static Estimate estimate(BarType type, int coal, Object... oreIdsAndAmounts)
    {
        // Coal is given apart from the ore map, as the last argument to BlastFurnace.estimate.
        return BlastFurnace.estimate(type, ores(oreIdsAndAmounts), coal);
    }

    @Test
    public void testCoalCostsAreTheBlastFurnaceOnes()
    {
        // Anderes Kohle-Verhältnis als im normalen Schmelzofen!
        assertEquals(0, BarType.IRON.getCoalPerBar());
        assertEquals(1, BarType.STEEL.getCoalPerBar());
        assertEquals(2, BarType.MITHRIL.getCoalPerBar());
        assertEquals(3, BarType.ADAMANTITE.getCoalPerBar());
        assertEquals(4, BarType.RUNITE.getCoalPerBar());
        assertEquals(0, BarType.GOLD.getCoalPerBar());
    }

    @Test
    public void testSteelBarsFromIronAndCoal()
    {
        Estimate e = estimate(BarType.STEEL, 5000, 440, 1000, 453, 5000);

        assertEquals(1000, e.bars); // Erz begrenzt: 1000 Eisen, 1000 Steel
        assertFalse(e.coalLimited);
    }

    @Test
    public void testSteelBarsAreLimitedByCoal()
    {
        // 250 coal at 1 per bar against 1000 of ore 440 caps the result at 250, so coalLimited is
        // set.
        Estimate e = estimate(BarType.STEEL, 250, 440, 1000);

        assertEquals(250, e.bars);
        assertTrue(e.coalLimited);
    }

    @Test
    public void testIronBarsNeedNoCoal()
    {
        // Eisen braucht keinen Coal.
        Estimate e = estimate(BarType.IRON, 0, 440, 742);

        assertEquals(742, e.bars);
        assertFalse(e.coalLimited);
    }

    @Test
    public void testMithrilBarsUseTwoCoalPerBar()
    {
        // Mithril: 1 Mithril-Erz + 2 Coal
        assertEquals(75, estimate(BarType.MITHRIL, 150, 447, 100).bars);   // Kohle begrenzt (75 Bars)
        // 200 coal at 2 per bar allows exactly 100 bars, matching the 100 ore; with 150 coal only
        // 75 fit, and that case is the one flagged as coal-limited below.
        assertEquals(100, estimate(BarType.MITHRIL, 200, 447, 100).bars);  // Kohle/Erz begrenzt (100)
        assertTrue(estimate(BarType.MITHRIL, 150, 447, 100).coalLimited);
    }

    @Test
    public void testMissingOreMeansNoBars()
    {
        assertEquals(0, estimate(BarType.RUNITE, 10000, 449, 500).bars);  // Coal reicht, Erz fehlt
        assertEquals(0, estimate(BarType.BRONZE, 10000, 436, 100).bars);  // Kupfer ok, Zinn fehlt
    }

    @Test
    public void testOresNeedingMoreThanOneItem()
    {
        // Bronze: 1 Kupfer + 1 Zinn
        assertEquals(4, estimate(BarType.BRONZE, 0, 436, 10, 438, 4).bars);

        // Blei: 2 Bleierz
        assertEquals(4, estimate(BarType.LEAD, 0, 31716, 9).bars);

        // Cupronickel: 2 Kupfer + 1 Nickel
        assertEquals(3, estimate(BarType.CUPRONICKEL, 0, 436, 10, 31719, 3).bars);
        // 10 of ore 436 at 2 per bar allows 5, so 3 of ore 31719 caps the result at 3 and 9 of it
        // leaves the cap at 5; the lead case above is likewise 9 / 2 = 4 by integer division.
        assertEquals(5, estimate(BarType.CUPRONICKEL, 0, 436, 10, 31719, 9).bars);
    }

    @Test
    public void testNegativeAmountsAreClamped()
    {
        // A negative coal or ore amount must count as zero rather than give a negative bar count.
        assertEquals(0, estimate(BarType.STEEL, -20, 440, 100).bars);
        assertEquals(0, estimate(BarType.STEEL, 100, 440, -5).bars);
    }

    @Test
    public void testCofferTimeIsFiftyMillisecondsPerGp()
    {
        // 72,000 gp times 50 ms is 3,600,000 ms, one hour; zero and negative coffers both give 0.
        assertEquals(3_600_000L, BlastFurnace.cofferMillis(72_000));
        assertEquals(0L, BlastFurnace.cofferMillis(0));
        assertEquals(0L, BlastFurnace.cofferMillis(-1000));
    }

    @Test
    public void testOreAndBarLookup()
    {
        // 451 = Runite Ore, 2363 = Runite bar
        assertTrue(BlastFurnace.isOre(451));
        assertTrue(BlastFurnace.isOre(453)); // Coal
        // For these ids the lookups do not overlap: the bar id fails isOre and the ore id fails
        // isBar.
        assertFalse(BlastFurnace.isOre(2363));

        assertTrue(BlastFurnace.isBar(2363));
        assertFalse(BlastFurnace.isBar(451));

        // barTypeOf maps a bar id back to its BarType.
        assertEquals(BarType.RUNITE, BlastFurnace.barTypeOf(2363));
    }
}
