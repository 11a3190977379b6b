package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.Snapshot;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests for the wealth spike detection and removal algorithm.
 * 
 * These tests ensure that:
 * - Transient spikes (valuation glitches) are correctly identified and removed
 * - Real wealth gains/losses are preserved
 * - Both positive and negative spikes are handled
 * - Edge cases (zero wealth, small fluctuations) are handled correctly
 */
public class WealthSpikeFilterTest {

    // ============== Helper Methods ==============

    private static Snapshot snap(long t, long total) {
        // All wealth goes into the inventory category, so each snapshot's total is the given
        // value.
        long[] amounts = new long[WealthCategory.COUNT];
        amounts[WealthCategory.INVENTORY.ordinal()] = total;
        return new Snapshot(t, amounts);
    }

    // ============== Spike Detection Tests ==============

    @Test
    public void testPositiveSpikeIsRemoved() {
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 135_000_000L));     // Normal: 135M
        raw.add(snap(61000L, 179_800_000L));     // Spike: +45M (1 minute later)
        raw.add(snap(121000L, 135_100_000L));    // Back to normal: 135.1M

        // The legs are +44.8M and -44.7M. The 100K drift is under 35% of 44.7M (about 15.6M), so
        // the middle point is removed.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(135_000_000L, clean.get(0).total());
        Assert.assertEquals(135_100_000L, clean.get(1).total());
    }

    @Test
    public void testNegativeSpikeIsRemoved() {
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 150_000_000L));      // Normal: 150M
        raw.add(snap(46000L, 20_000_000L));      // Glitch: drops to 20M
        raw.add(snap(91000L, 150_200_000L));     // Back to normal: 150.2M

        // The spike size is min(130M, 130.2M) = 130M and the drift is only 200K.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(150_000_000L, clean.get(0).total());
        Assert.assertEquals(150_200_000L, clean.get(1).total());
    }

    @Test
    public void testDoubleSpikeIsRemoved() {
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 135_000_000L));
        raw.add(snap(60_000L, 180_000_000L));    // Spike 1
        raw.add(snap(120_000L, 180_000_000L));   // Stuck at bad value
        raw.add(snap(180_000L, 135_000_000L));   // Back to normal

        // The single-point checks fail on the flat 180M pair because of its zero leg. The double
        // check sees a 45M spike with zero drift.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(135_000_000L, clean.get(0).total());
        Assert.assertEquals(135_000_000L, clean.get(1).total());
    }

    @Test
    public void testRealGainIsPreserved() {
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 135_000_000L));
        raw.add(snap(60_000L, 185_000_000L));    // Real gain (+50M)
        raw.add(snap(120_000L, 185_000_000L));   // Stays at new level
        raw.add(snap(180_000L, 186_000_000L));   // Continues growing slightly

        // The flat 185M pair and the rise to 186M break every reversal pattern, so nothing is
        // removed.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(4, clean.size());
        Assert.assertEquals(135_000_000L, clean.get(0).total());
        Assert.assertEquals(185_000_000L, clean.get(1).total());
        Assert.assertEquals(185_000_000L, clean.get(2).total());
        Assert.assertEquals(186_000_000L, clean.get(3).total());
    }

    @Test
    public void testRealLossIsPreserved() {
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 200_000_000L));
        raw.add(snap(60_000L, 150_000_000L));
        raw.add(snap(120_000L, 150_000_000L));

        // The repeated 150M gives a zero second leg, so the drop counts as a real loss.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(3, clean.size());
        Assert.assertEquals(150_000_000L, clean.get(1).total());
    }

    @Test
    public void testSmallFluctuationIsPreserved() {
        // Small 2% fluctuation shouldn't be considered a spike
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 10_000_000L));
        raw.add(snap(60_000L, 10_200_000L));     // +200K = 2%
        raw.add(snap(120_000L, 10_000_000L));

        // 200K is under 1M and only 2% of 10M, below the 8% threshold.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        // All three should be preserved (change is below the spike thresholds)
        Assert.assertEquals(3, clean.size());
    }

    @Test
    public void testLongDurationChangeIsPreserved() {
        // Change that's sustained for a long time isn't a transient spike
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(0L, 100_000_000L));
        raw.add(snap(15 * 60 * 1000L, 150_000_000L));    // 15 minutes later
        raw.add(snap(30 * 60 * 1000L, 100_000_000L));    // 15 more minutes later

        // Both legs are 15 minutes and the whole event 30, all over the 5-minute window.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        // Should preserve because spike lasted too long
        Assert.assertEquals(3, clean.size());
    }

    // ============== AccountData Integration Tests ==============

    @Test
    public void testNormalizeSanitizesAccountDataHistory() {
        AccountData acc = new AccountData();
        acc.history.add(snap(1000L, 135_000_000L));
        acc.history.add(snap(60_000L, 179_800_000L));   // Glitch spike
        acc.history.add(snap(120_000L, 135_100_000L));
        acc.history.add(snap(180_000L, 135_200_000L));

        // Only 179.8M is a reversal; 135.1M to 135.2M keeps rising.
        acc.normalize();

        // History should have glitch removed
        Assert.assertEquals(3, acc.history.size());
        Assert.assertEquals(135_000_000L, acc.history.get(0).total());
        Assert.assertEquals(135_100_000L, acc.history.get(1).total());
        Assert.assertEquals(135_200_000L, acc.history.get(2).total());
    }

    // ============== Zero Wealth Glitch Tests ==============

    @Test
    public void testZeroWealthGlitchIsRemoved() {
        // A single reading of 0 between two similar readings is a glitch
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(1000L, 80_000_000L));      // Normal: 80M
        raw.add(snap(31000L, 0L));               // Zero glitch
        raw.add(snap(61000L, 80_100_000L));      // Back to normal: 80.1M

        // The base wealth is 80M, the spike 80M and the drift 100K, so the zero reading is
        // removed.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(80_000_000L, clean.get(0).total());
        Assert.assertEquals(80_100_000L, clean.get(1).total());
    }

    @Test
    public void testMultipleSpikesOverTimeAreAllCleaned() {
        List<Snapshot> raw = new ArrayList<>();

        // Normal baseline
        raw.add(snap(0L, 100_000_000L));         // 100M normal
        raw.add(snap(60_000L, 150_000_000L));    // +50M spike (1 min later)
        raw.add(snap(120_000L, 100_000_000L));   // back to normal

        // Second glitch event 8 minutes later
        raw.add(snap(600_000L, 105_000_000L));   // 105M (slightly different baseline)
        raw.add(snap(660_000L, 20_000_000L));    // -85M glitch
        raw.add(snap(720_000L, 105_500_000L));   // back to normal

        // Later stable reading
        raw.add(snap(1200_000L, 110_000_000L));  // 110M

        // Once the first spike is gone, 100M, 105M, 20M has a short second leg but drifts 80M.
        // That is over both allowances (1.75M and 5.5M), so 105M stays.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        // All spikes should be removed
        Assert.assertEquals(5, clean.size());
        Assert.assertEquals(100_000_000L, clean.get(0).total());
        Assert.assertEquals(100_000_000L, clean.get(1).total());
        Assert.assertEquals(105_000_000L, clean.get(2).total());
        Assert.assertEquals(105_500_000L, clean.get(3).total());
        Assert.assertEquals(110_000_000L, clean.get(4).total());
    }

    @Test
    public void testLoginDropAfterLongOfflineGapIsRemoved() {
        // A low reading right after a long gap, followed by recovery, is removed.
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(0L, 145_493_423L));         // 145M normal
        // ... 14 hour offline gap ...
        raw.add(snap(50_400_000L, 104_131_175L)); // 104M after login
        raw.add(snap(50_462_000L, 145_303_115L)); // back to 145M
        raw.add(snap(50_524_000L, 145_341_893L)); // stays at 145M

        // The 14-hour first leg is allowed because the second leg is only 62 s. The spike is
        // 41,171,940 against a drift of 190,308.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(3, clean.size());
        Assert.assertEquals(145_493_423L, clean.get(0).total());
        Assert.assertEquals(145_303_115L, clean.get(1).total());
        Assert.assertEquals(145_341_893L, clean.get(2).total());
    }

    @Test
    public void testTripleSpikeIsRemoved() {
        // Verify we can handle events that have 3 consecutive glitched readings.
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(0L, 140_000_000L));
        raw.add(snap(45_000L, 50_000_000L));
        raw.add(snap(90_000L, 50_000_000L));
        raw.add(snap(135_000L, 50_000_000L));
        raw.add(snap(180_000L, 140_100_000L));

        // The flat 50M readings defeat the single and double checks. The triple check sees 90 s
        // between the spike points and a 90M spike.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(140_000_000L, clean.get(0).total());
        Assert.assertEquals(140_100_000L, clean.get(1).total());
    }

    @Test
    public void testSlopingBaselineSpikeIsRemoved() {
        // Verify a 1-point spike is still removed if the baseline slopes slightly.
        List<Snapshot> raw = new ArrayList<>();
        raw.add(snap(0L, 100_000_000L));         // Start is 100M
        raw.add(snap(60_000L, 50_000_000L));     // Glitch starts 1 minute later
        raw.add(snap(120_000L, 102_000_000L));   // Glitch ends, rebound to higher baseline (slope)

        // The spike is min(50M, 52M) = 50M, and the 2M rise stays under 17.5M, which is 35% of it.
        List<Snapshot> clean = AccountData.sanitizeHistory(raw);

        Assert.assertEquals(2, clean.size());
        Assert.assertEquals(100_000_000L, clean.get(0).total());
        Assert.assertEquals(102_000_000L, clean.get(1).total());
    }
}
