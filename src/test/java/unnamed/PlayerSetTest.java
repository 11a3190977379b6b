/*
 * Compares pairs of PlayerSet methods by running each on its own fresh set and Recorder and
 * asserting the same observable effect. Recorder is a Player2 that captures scene layer, position,
 * movement, look and tile-flag calls in fields instead of calling super. setWith builds a set with
 * a fixed position and the recorder added. Tests that change statics on client, PathMode, Chat or
 * Varps save them first and restore them in finally.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerSetTest {

    /**
     * call holds only the last setPosition or moveTo, look the last lookAt, and tileX and tileY
     * the last applyTileFlags coordinates. The layer offsets are nonzero so any use of them shows
     * in results.
     */
    static class Recorder extends Player2 {
        final SceneLayer layer = new SceneLayer();
        String call;
        String look;
        int tileX;
        int tileY;

        Recorder() {
            super(0);
            layer.offsetX = 12345;
            layer.offsetY = -6789;
        }

        @Override
        SceneLayer getSceneLayer(byte check) {
            return layer;
        }

        @Override
        void setPosition(int x, int y, int guard) {
            call = "set " + x + " " + y;
        }

        @Override
        void moveTo(SceneLayer target, int x, int y, PathMode mode, int guard) {
            // Compares identity with the static PathMode.INSTANT, which the movement test
            // replaces.
            call = "move " + x + " " + y + " " + (mode == PathMode.INSTANT);
        }

        @Override
        void lookAt(int x, int y, int guard) {
            look = x + " " + y;
        }

        @Override
        void applyTileFlags(int x, int y, TileFlags flags, int guard) {
            tileX = x;
            tileY = y;
        }
    }

    /**
     * The position fields are written without multipliers, as 1111, 2222 and 3333.
     */
    private static PlayerSet setWith(Recorder player) {
        PlayerSet set = new PlayerSet(3);
        set.position.x = 1111;
        set.position.y = 2222;
        set.position.plane = 3333;
        set.addPlayerRaw(player);
        return set;
    }

    /**
     * look is dereferenced, so any method compared through this helper must have called lookAt on
     * the recorder or the helper throws.
     */
    private static int[] forceMove(Recorder p) {
        return new int[] {p.forceMoveStartX, p.forceMoveStartY, p.forceMoveEndX, p.forceMoveEndY, p.forceMoveStartCycle,
            p.forceMoveEndCycle, p.forceMoveDirection, p.forceMoveState, p.renderPlane, p.localY, p.look.hashCode()};
    }

    /**
     * Gives the player a non-null displayName and appearance and an index of 5, written through
     * its multiplier.
     */
    private static Recorder chatter() {
        Recorder player = new Recorder();
        player.displayName = new DisplayName();
        player.appearance = new Object();
        player.index = 5 * 216854347;
        return player;
    }

    @Test
    public void moveAllWritesLikeApplyMoveStatic() {
        Recorder expected = new Recorder();
        // The static form takes the set as its first argument and otherwise gets the same values
        // as moveAll.
        PlayerSet.applyMoveStatic(setWith(expected), 1, 2, 3, 4, 5, 6, 7, 0);
        Recorder actual = new Recorder();
        setWith(actual).moveAll(1, 2, 3, 4, 5, 6, 7, 0);
        assertArrayEquals(forceMove(expected), forceMove(actual));
    }

    @Test
    public void setForceMoveWritesLikeSetForceMoveB() {
        Recorder expected = new Recorder();
        setWith(expected).setForceMoveB(1, 2, 3, 4, 5, 6, 7);
        Recorder actual = new Recorder();
        setWith(actual).setForceMove(1, 2, 3, 4, 5, 6, 7);
        assertArrayEquals(forceMove(expected), forceMove(actual));
    }

    @Test
    public void updatePathsMovesLikeUpdatePlayerMovement() {
        PathMode instant = PathMode.INSTANT;
        int camera = client.cameraTargetIndex;
        try {
            // A new object becomes INSTANT, so the forced mode passed below is not INSTANT and a
            // "move" string ends in false.
            PathMode.INSTANT = new PathMode();
            client.cameraTargetIndex = 3 * -1922841141;
            PathMode forced = new PathMode();
            // Two localX values are tried with localY 5000, and only the last recorded call string
            // is compared.
            for (int localX : new int[] {100, 5000}) {
                Recorder expected = new Recorder();
                expected.localX = localX * -1997246491;
                expected.localY = 5000 * 302278725;
                setWith(expected).updatePlayerMovement(forced, (byte) 0);
                Recorder actual = new Recorder();
                actual.localX = expected.localX;
                actual.localY = expected.localY;
                setWith(actual).updatePaths(forced);
                assertEquals(expected.call, actual.call);
            }
        } finally {
            PathMode.INSTANT = instant;
            client.cameraTargetIndex = camera;
        }
    }

    @Test
    public void setLevelStoresPlaneLikeSetPlane() {
        // setLevel writes and getPlane reads the same plane.
        PlayerSet set = new PlayerSet(3);
        set.setLevel(2);
        assertEquals(2, set.getPlane());
    }

    @Test
    public void sendChatBKeepsPlayerIndex() {
        Recorder expected = chatter();
        PlayerSet.sendChatMessages(setWith(expected), 0x1234, new ChatOptions(), true, "hi", null, Integer.MIN_VALUE);
        Recorder actual = chatter();
        setWith(actual).sendChatB(0x1234, new ChatOptions(), true, "hi", null, Integer.MIN_VALUE);
        // The index must still read 5 through its own multiplier after sendChatB.
        assertEquals(5 * 216854347, actual.index);
        assertEquals(expected.overheadCycle, actual.overheadCycle);
    }

    @Test
    public void sendPlayerChatAltSetsOverheadLikeSendPlayerChat() {
        Chat.IgnoreList ignoreList = Chat.ignoreList;
        String filter = client.chatFilterText;
        int local = client.localPlayerIndex;
        try {
            // The ignore list starts empty, the filter text is "zz", and localPlayerIndex is 5,
            // the same index chatter gives its player.
            Chat.ignoreList = new Chat.IgnoreList();
            client.chatFilterText = "zz";
            client.localPlayerIndex = 5 * 1247637499;
            ChatOptions opts = new ChatOptions();
            opts.ignorable = true;
            Recorder expected = chatter();
            setWith(expected).sendPlayerChat(0x1234, opts, true, "hi", null);
            Recorder actual = chatter();
            setWith(actual).sendPlayerChatAlt(0x1234, opts, true, "hi", null);
            // The four overhead fields are boxed and compared as one array.
            assertArrayEquals(new Object[] {expected.overheadColor, expected.overheadEffect, expected.overheadCycle, expected.filteredOut},
                new Object[] {actual.overheadColor, actual.overheadEffect, actual.overheadCycle, actual.filteredOut});
        } finally {
            Chat.ignoreList = ignoreList;
            client.chatFilterText = filter;
            client.localPlayerIndex = local;
        }
    }

    @Test
    public void positionAccessorsDecodeTheSameValue() {
        PlayerSet set = new PlayerSet(3);
        // x goes through setPositionX while y is written through its multiplier. All nine getters
        // must decode 7 and 9.
        set.setPositionX(7);
        set.position.y = 9 * -1950125731;
        assertArrayEquals(new int[] {7, 7, 7, 7, 9, 9, 9, 9, 9},
            new int[] {set.getX(), set.getX(0), set.getXAlt(), set.getXAlt2(), set.getY(), set.getY(0), set.getYAlt(), set.getYAlt2(), set.getYAlt3()});
    }

    @Test
    public void resettersStoreTargetLikeResetTarget() {
        PlayerSet expected = new PlayerSet(3);
        expected.resetTarget(4);
        PlayerSet a = new PlayerSet(3);
        PlayerSet.resetWithIndexStatic(a, 4);
        PlayerSet b = new PlayerSet(3);
        b.resetStateB(4);
        PlayerSet c = new PlayerSet(3);
        c.resetStateC(4);
        // Each resetter runs on its own fresh set with 4, and all must match resetTarget's stored
        // target.
        assertArrayEquals(new int[] {expected.targetIndex, expected.targetIndex, expected.targetIndex},
            new int[] {a.targetIndex, b.targetIndex, c.targetIndex});
        // After clearTargetWith(0, 0), isTargetResetAlt must report true.
        c.clearTargetWith(0, 0);
        assertTrue(c.isTargetResetAlt());
    }

    @Test
    public void setBasePositionBStoresLikeSetBasePosition() {
        Recorder expected = new Recorder();
        PlayerSet e = setWith(expected);
        e.setBasePosition(3, 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0);
        Recorder actual = new Recorder();
        PlayerSet a = setWith(actual);
        a.setBasePositionB(3, 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        // Compares the base coordinates and the tile coordinates that applyTileFlags received.
        assertArrayEquals(new int[] {e.baseX, e.baseY, expected.tileX, expected.tileY},
            new int[] {a.baseX, a.baseY, actual.tileX, actual.tileY});
    }
}
