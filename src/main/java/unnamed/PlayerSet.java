/*
 * Groups player entities that share one position, plane, scene state, tile flags, snapshot,
 * viewport packet, path mode and option strings, and keeps every listed player in step with them.
 * Each setter stores the shared value on the set and then pushes it to every entry of the entity
 * list. createPlayer seeds a new Player2 from the current shared state, and addPlayer and
 * removePlayer post RuneLite spawn and despawn events around the list change. The chat methods
 * fill in overhead text on each player and write at most one line to MessageLog. Several methods
 * take a trailing flag or check argument; an out-of-range value makes them throw
 * IllegalStateException or return early, and RuntimeExceptions inside try blocks are rethrown
 * through ErrorTrace.wrap with a short tag. Many methods come as groups with the same steps, and
 * the static forms take the set as their first argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import net.runelite.api.events.PlayerDespawned;
import net.runelite.api.events.PlayerSpawned;

/**
 * Implements Locatable. Every getX, getY and getPlane overload reads the shared position field
 * through the same multiplier, so all of them report one location for the whole set.
 */
public class PlayerSet implements Locatable {

    /**
     * Value that every reset method writes into state; the shown code never reads state.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_TWO = 2;
    /**
     * Static, so it is shared by every PlayerSet instance. spawnPlayer sets it, and despawnPlayer,
     * clearLocalPlayer and the resetSceneC methods clear it.
     */
    public static Player2 localPlayer = null;
    /**
     * Raw list of the set's players in insertion order. add does not check for duplicates, and
     * remove drops only the first equal entry. Different methods cast elements to Player2 or to
     * FloatIntSorter, so each element must pass the cast of every method that will run on it, or a
     * ClassCastException is raised.
     */
    final ArrayList entities = new ArrayList<>(1);
    /**
     * Final, so it is reset and set in place by TileFlags rather than replaced. setBasePosition
     * pushes it to players together with baseX and baseY.
     */
    final TileFlags tileFlags = new TileFlags();
    /**
     * Shared location of the set. The x, y and plane fields are stored multiplied and are read
     * back through the getters' multipliers, which every delta calculation below uses.
     */
    PlayerPosition position = new PlayerPosition();
    /**
     * Starts as three entries filled with "" by the constructor. The setOptions methods replace it
     * with a copy of any length, while the reset methods copy exactly 3 entries to each player,
     * padding with null or truncating when the array length differs.
     */
    String[] options = new String[3];
    /**
     * Null until a reset method sets DEFAULT, because the constructor does not set it.
     * createPlayer copies whatever is here into pathModes[0].
     */
    PathMode pathMode;
    /**
     * Created by the constructor. The reset methods reset it in place and the loadState methods
     * load into it before pushing it to players.
     */
    SceneState sceneState;
    /**
     * Null until a setSnapshot method runs. createPlayer gives each new player its own
     * PlayerSnapshot built from it, not a shared reference.
     */
    PlayerSnapshot snapshot;
    /**
     * The constructor overwrites this initial value. It is read back with its multiplier and
     * compared against the client's camera target and local player index.
     */
    int ownerIndex = 1618281969;
    /**
     * Written as index * 1621593763 and read back as -157772533 * targetIndex. The isTargetReset
     * methods test the read-back value for -1.
     */
    int targetIndex = 0;
    /**
     * baseX and baseY start at the values that the reset methods restore, and setBasePosition
     * overwrites both with scaled coordinates.
     */
    int baseX = 1704655051;
    int baseY = -1854144323;
    /**
     * Packet attached to every listed player by the setViewport methods and to new players by
     * createPlayer; null means nothing is attached.
     */
    Packet viewport;
    byte state;
    int[] models;
    short[] colors;
    short[] textures;
    long hash;

    /**
     * Runs Movement.apply on each player, passing plane and x as its position arguments. Any
     * RuntimeException, including a failed Player2 cast, is rethrown wrapped with the tag dc.au().
     */
    void updateEntities(int plane, int x, int y) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                Movement.apply((Player2) entities.get(i), plane, x, -1274605594);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.au()");
        }
    }

    /**
     * Stores the target index and returns sceneState, state, pathMode and viewport to their
     * starting values. Only the set's own fields change: players keep any viewport already
     * attached to them until another setter runs. resetTarget and the resetState methods carry out
     * the same steps.
     */
    void resetWithIndex(int index, int flag) {
        try {
            this.targetIndex = index * 1621593763;
            this.sceneState.reset((byte) 126);
            this.state = STATE_ZERO;
            this.pathMode = PathMode.DEFAULT;
            this.viewport = null;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.af()");
        }
    }

    /**
     * spawnPlayer runs before the list insert and outside the try block. The PlayerSpawned event
     * is therefore queued, and localPlayer possibly set, before the player is in the list, and an
     * exception from it is not wrapped and leaves the player out of the list.
     */
    void addPlayer(Player2 player, int flag) {
        spawnPlayer(player);
        try {
            entities.add(player);
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ab()");
        }
    }

    /**
     * Empties the list without posting despawn events, so a player held in localPlayer stays
     * referenced.
     */
    void clearPlayers(byte flag) {
        try {
            entities.clear();
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.as()");
        }
    }

    /**
     * Sets overhead chat on each player that has both a display name and an appearance, skipping
     * names on the ignore list when opts.ignorable is set. After the loop it writes at most one
     * message-log line, under the formatted name of the last player that took the text.
     */
    void sendPlayerChat(int colorCtrl, ChatOptions opts, boolean overhead, String message, byte[] extra) {
        boolean added = false;
        String tag = null;
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            if (player.displayName != null && null != player.appearance) {
                boolean filtered = false;
                if (opts.ignorable && Chat.ignoreList.isIgnored(player.displayName, -1181618808)) {
                    filtered = true;
                }
                // Text is applied only when the client's chat mode reads back as 0 and the
                // player's chatHidden flag is off; otherwise the player is left unchanged and does
                // not count toward the log line.
                if (!filtered && (client.chatMode * 1746877283 == 0 && !player.chatHidden)) {
                    added = true;
                    tag = DisplayName.format(player.displayName, 1039959427);
                    player.overheadText = message.trim();
                    // colorCtrl is split with the bits above the low byte becoming the colour and
                    // the low 8 bits the effect; for example 0x0203 gives 2 and 3 before each is
                    // scaled. The shift is arithmetic, so a negative colorCtrl yields a negative
                    // colour part.
                    player.overheadColor = (colorCtrl >> 8) * 743710599;
                    player.overheadEffect = (colorCtrl & 255) * 77157821;
                    player.overheadCycle = 136918638;
                    player.overheadExtra = Bytes.decode(extra, (byte) 0);
                    player.autoChat = overhead;
                    // True only for a player other than the local one, when opts.ignorable is set,
                    // the filter text is non-empty and the lowercased message does not contain it.
                    // For example, filter "gold" with message "Buy GOLD" gives "buy gold", which
                    // contains it, so the result is false.
                    player.filteredOut = player.index * -1315528093 != client.localPlayerIndex * -2130951373 && opts.ignorable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
                }
            }
        }
        // A single entry is logged no matter how many players took the text. tag is non-null
        // whenever added is true, so the second test guards only against a null result from
        // DisplayName.format.
        if (added && null != tag) {
            // Moderator and overhead give 91, moderator alone gives 1, overhead alone gives 90,
            // and neither gives 2.
            int messageLogType = opts.moderator ? (overhead ? 91 : 1) : (overhead ? 90 : 2);
            // An icon index reading as -1 means no icon; any other value prefixes the name with
            // TextFormat.iconTag.
            if (opts.iconIndex * 1654631897 != -1) {
                MessageLog.add(messageLogType, TextFormat.iconTag(opts.iconIndex * 1654631897, (byte) -48) + tag, message, 1802083530);
            } else {
                MessageLog.add(messageLogType, tag, message, 1246997290);
            }
        }
    }

    /**
     * Adds a hitsplat to each entry, inserting the scaled client.cycle as the second argument
     * ahead of the four position-like values.
     */
    void addHitsplats(int component, int x, int y, int depth, int depth2) {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).addHitsplat(component, client.cycle * 1612595797, x, y, depth, depth2, 1874940363);
        }
    }

    /**
     * Clears the static field, so it affects every PlayerSet, not only this one.
     */
    public void clearLocalPlayer() {
        localPlayer = null;
    }

    /**
     * Static form of updatePaths. Each player moves to the shared position minus its layer offset.
     * For example, x reading 3200 with offsetX reading 3136 gives deltaX 64, and by default the
     * player walks there with the given mode.
     */
    public static void updatePlayerPaths(PlayerSet set, PathMode forced) {
        if (set == null) set.getYAlt2();
        for (int i = 0; i < set.entities.size(); ++i) {
            Player2 player = (Player2) set.entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) -78);
            int deltaX = set.position.x * 1870919123 - layer.offsetX * -1444178379;
            int deltaY = set.position.y * 819227381 - layer.offsetY * -351145363;
            PathMode mode = forced;
            // The INSTANT override applies only to layer type 0, only when the camera targets this
            // set's owner, and only in STANDARD client mode; in every other case the forced mode
            // is kept.
            if (0 == layer.type * 2140889407) {
                if (client.cameraTargetIndex * 1778071523 == set.ownerIndex * 431142127) {
                    if (ClientState.mode == ClientMode.STANDARD) {
                        // Players near the edge of the loaded area are placed directly instead of walking
                        if (player.localX * -1547553299 < 1536 || player.localY * -1272026483 < 1536 || player.localX * -1547553299 >= 11776 || player.localY * -1272026483 >= 11776) {
                            mode = PathMode.INSTANT;
                        }
                    }
                }
            }
            // renderPlane is updated before the move so that the new position is drawn on the
            // set's current plane.
            player.renderPlane = set.position.plane * 294971065;
            // INSTANT places the player at once with setPosition; any other mode hands the layer
            // and mode to moveTo.
            if (mode == PathMode.INSTANT) {
                player.setPosition(deltaX, deltaY, 527441438);
            } else {
                player.moveTo(layer, deltaX, deltaY, mode, 1763235575);
            }
        }
    }

    /**
     * Sets up a forced movement for every player. Start and end are the given offsets added to the
     * shared position minus the layer offset; for example, adjX 64 and startX 2 give a start X of
     * 66. The cycles and direction are stored scaled, and forceMoveState is reset to 0.
     */
    void setForceMove(int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction) {
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) 98);
            int adjX = position.x * 1870919123 - layer.offsetX * -1444178379;
            int adjY = position.y * 819227381 - layer.offsetY * -351145363;
            player.forceMoveStartX = -896779669 * (adjX + startX);
            player.forceMoveStartY = (adjY + startY) * 749833987;
            player.forceMoveEndX = 1685383399 * (adjX + endX);
            player.forceMoveEndY = (adjY + endY) * -441508695;
            player.forceMoveStartCycle = startCycle * -1146707731;
            player.forceMoveEndCycle = endCycle * -590932479;
            player.forceMoveDirection = 1569538929 * direction;
            player.forceMoveState = 0;
            // Reads back the end point just stored, so each player faces the destination of its
            // forced move.
            player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -1891441366);
            player.renderPlane = position.plane * 294971065;
        }
    }

    /**
     * Static form of resetSceneC. localPlayer is cleared before the try, then the snapshot, tile
     * flags, viewport and list are cleared without despawn events. baseX, baseY, pathMode,
     * sceneState and options are left as they are.
     */
    public static void resetSceneCStatic(PlayerSet set, byte flag) {
        if (set == null) set.resetSceneC(flag);
        set.clearLocalPlayer();
        try {
            set.snapshot = null;
            TileFlags.reset(set.tileFlags);
            set.viewport = null;
            set.entities.clear();
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.az()");
        }
    }

    /**
     * Stores the owner index scaled and fills options with "", so players copied from a fresh set
     * get empty strings rather than nulls. pathMode and viewport are left null.
     */
    PlayerSet(int index) {
        this.sceneState = new SceneState();
        this.snapshot = null;
        this.ownerIndex = index * -1618281969;
        Arrays.fill(options, "");
    }

    /**
     * Static counterpart of resetWithIndex with the same four resets, but exceptions are not
     * wrapped.
     */
    public static void resetWithIndexStatic(PlayerSet set, int index) {
        if (set == null) set.clearLocalPlayer();
        set.targetIndex = index * 1621593763;
        set.sceneState.reset((byte) 71);
        set.state = STATE_ZERO;
        set.pathMode = PathMode.DEFAULT;
        set.viewport = null;
    }

    /**
     * Reads the shared plane through the same multiplier as getPlane(); the only difference is
     * that errors are wrapped with dc.ay().
     */
    @Override
    public int getPlane(int flag) {
        try {
            return this.position.plane * -210579119;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ay()");
        }
    }

    /**
     * Same forced-move setup as setForceMove; only the byte passed to getSceneLayer and the last
     * argument to lookAt differ.
     */
    void setForceMoveAlt(int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction) {
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) 46);
            int adjX = position.x * 1870919123 - layer.offsetX * -1444178379;
            int adjY = position.y * 819227381 - layer.offsetY * -351145363;
            player.forceMoveStartX = -896779669 * (adjX + startX);
            player.forceMoveStartY = (adjY + startY) * 749833987;
            player.forceMoveEndX = 1685383399 * (adjX + endX);
            player.forceMoveEndY = (adjY + endY) * -441508695;
            player.forceMoveStartCycle = startCycle * -1146707731;
            player.forceMoveEndCycle = endCycle * -590932479;
            player.forceMoveDirection = 1569538929 * direction;
            player.forceMoveState = 0;
            player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -1530252674);
            player.renderPlane = position.plane * 294971065;
        }
    }

    /**
     * Same path update as updatePaths, with errors wrapped as dc.ad(). flag must be below 6:
     * otherwise the first player triggers an IllegalStateException, while an empty list never
     * reaches the check.
     */
    void updatePlayerMovement(PathMode forced, byte flag) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                if (flag >= 6) {
                    throw new IllegalStateException();
                }
                Player2 player = (Player2) entities.get(i);
                SceneLayer layer = player.getSceneLayer((byte) -87);
                int deltaX = 1870919123 * position.x - layer.offsetX * -1444178379;
                int deltaY = 819227381 * position.y - layer.offsetY * -351145363;
                PathMode mode = forced;
                if (0 == layer.type * 2140889407) {
                    if (client.cameraTargetIndex * 1778071523 == ownerIndex * 431142127) {
                        if (ClientState.mode == ClientMode.STANDARD) {
                            if (player.localX * -1547553299 < 1536 || player.localY * -1272026483 < 1536 || player.localX * -1547553299 >= 11776 || player.localY * -1272026483 >= 11776) {
                                mode = PathMode.INSTANT;
                            }
                        }
                    }
                }
                player.renderPlane = 294971065 * position.plane;
                if (mode == PathMode.INSTANT) {
                    player.setPosition(deltaX, deltaY, 527441438);
                } else {
                    player.moveTo(layer, deltaX, deltaY, mode, 1287090741);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ad()");
        }
    }

    /**
     * The viewport is stored on the set before the loop. If flag is not 1555374895, the first
     * iteration returns, so the set holds the packet while no player has it attached.
     */
    void setViewport(Packet packet, int flag) {
        try {
            this.viewport = packet;
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag != 1555374895) {
                    return;
                }
                ((Player2) this.entities.get(i)).attachViewport(this.viewport, -1316125685);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ap()");
        }
    }

    /**
     * applyMove must read the old target before it is overwritten. The value written afterwards
     * equals what resetTarget(-1) would store, so the target then reads back as -1.
     */
    public static void clearTargetStatic(PlayerSet set, int oX, int oY) {
        set.position.applyMove(-157772533 * set.targetIndex, oX, oY, -715956810);
        set.targetIndex = -1621593763;
    }

    /**
     * Static chat form that also calls setSpotAnimation(-1) on each player that takes the text.
     * flag must be below -374161745, or the method returns on the first iteration before any
     * player changes or anything is logged.
     */
    public static void sendChatMessages(PlayerSet set, int colorCtrl, ChatOptions opts, boolean overhead, String message, byte[] extra, int flag) {
        if (set == null) set.sendChatB(colorCtrl, opts, overhead, message, extra, colorCtrl);
        try {
            boolean added = false;
            String tag = null;
            for (int i = 0; i < set.entities.size(); ++i) {
                if (flag >= -374161745) {
                    return;
                }
                Player2 player = (Player2) set.entities.get(i);
                if (player.displayName != null && null != player.appearance) {
                    boolean filtered = false;
                    if (opts.ignorable && Chat.ignoreList.isIgnored(player.displayName, -1181618808)) {
                        filtered = true;
                    }
                    if (!filtered && (client.chatMode * 1746877283 == 0 && !player.chatHidden)) {
                        added = true;
                        tag = DisplayName.format(player.displayName, 1902618827);
                        player.overheadText = message.trim();
                        player.setSpotAnimation(-1);
                        player.overheadColor = (colorCtrl >> 8) * 743710599;
                        player.overheadEffect = (colorCtrl & 255) * 77157821;
                        player.overheadCycle = 136918638;
                        player.overheadExtra = Bytes.decode(extra, (byte) 0);
                        player.autoChat = overhead;
                        player.filteredOut = player.index * -1315528093 != client.localPlayerIndex * -2130951373 && opts.ignorable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
                    }
                }
            }
            if (added && null != tag) {
                int messageLogType = opts.moderator ? (overhead ? 91 : 1) : (overhead ? 90 : 2);
                if (opts.iconIndex * 1654631897 != -1) {
                    MessageLog.add(messageLogType, TextFormat.iconTag(opts.iconIndex * 1654631897, (byte) -21) + tag, message, 1742813307);
                } else {
                    MessageLog.add(messageLogType, tag, message, 2094937243);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.an()");
        }
    }

    /**
     * Returns false whenever the target does not read -1. When it does, flag must be above 1 to
     * get true; otherwise an IllegalStateException is thrown and wrapped with dc.ac().
     */
    @Override
    public boolean isTargetReset(byte flag) {
        try {
            boolean reset;
            if (-157772533 * this.targetIndex == -1) {
                if (flag <= 1) {
                    throw new IllegalStateException();
                }
                reset = true;
            } else {
                reset = false;
            }
            return reset;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ac()");
        }
    }

    /**
     * sceneState must be loaded before refreshPlayers runs, so players receive the new state. The
     * check value passed here is above the 1002757669 limit that refreshPlayers enforces.
     */
    void loadState(int world, StateData data, int flag) {
        try {
            this.sceneState.load(world, data, (byte) 2);
            this.refreshPlayers(1041343536);
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ai()");
        }
    }

    /**
     * Each entry's index is looked up in client.playerTable, and the table's Player2 is the one
     * animated; entries with no table match are skipped. Both index and startFrame must be other
     * than -1 to play; otherwise the animation stops and, when loop is set, is also reset.
     */
    void playAnimations(int index, int startFrame, boolean loop) {
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = PlayerLookup.find(((FloatIntSorter) entities.get(i)).index * -1315528093, client.playerTable, 142211213);
            if (player != null) {
                if (-1 != index && startFrame != -1) {
                    player.playAnimation(index, startFrame, loop, (byte) 1);
                } else {
                    player.stopAnimation(2140242708);
                    if (loop) {
                        FloatIntSorter.resetAnimation(player, 112932728);
                    }
                }
            }
        }
    }

    /**
     * Static form of playAnimations with errors wrapped as dc.bp(). A flag equal to 811047921
     * returns on the first iteration, leaving every player untouched.
     */
    public static void playAnimationsStatic(PlayerSet set, int index, int spot, boolean loop, int flag) {
        if (set == null) set.playAnimationsB(index, index, loop, index);
        try {
            for (int i = 0; i < set.entities.size(); ++i) {
                if (flag == 811047921) {
                    return;
                }
                Player2 player = PlayerLookup.find(((FloatIntSorter) set.entities.get(i)).index * -1315528093, client.playerTable, 408323482);
                if (player != null) {
                    if (-1 != index && spot != -1) {
                        player.playAnimation(index, spot, loop, (byte) 1);
                    } else {
                        player.stopAnimation(2128205205);
                        if (loop) {
                            FloatIntSorter.resetAnimation(player, -292214652);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bp()");
        }
    }

    /**
     * Adds a health bar to each entry, inserting the scaled client.cycle as the third argument.
     * Errors are wrapped with dc.ak().
     */
    void addHealthBars(int compA, int compB, int interactIndex, int depthA, byte flag) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                ((FloatIntSorter) entities.get(i)).addHealthBar(compA, compB, client.cycle * 1612595797, interactIndex, depthA, 1694102512);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ak()");
        }
    }

    /**
     * Static form of the forced-move setup; every player gets the same offsets added to its own
     * layer-adjusted base.
     */
    public static void setForceMoveStatic(PlayerSet set, int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction) {
        if (set == null) set.setForceMove(startX, startX, startX, startX, startX, startX, startX);
        for (int i = 0; i < set.entities.size(); ++i) {
            Player2 player = (Player2) set.entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) 41);
            int adjX = set.position.x * 1870919123 - layer.offsetX * -1444178379;
            int adjY = set.position.y * 819227381 - layer.offsetY * -351145363;
            player.forceMoveStartX = -896779669 * (adjX + startX);
            player.forceMoveStartY = (adjY + startY) * 749833987;
            player.forceMoveEndX = 1685383399 * (adjX + endX);
            player.forceMoveEndY = (adjY + endY) * -441508695;
            player.forceMoveStartCycle = startCycle * -1146707731;
            player.forceMoveEndCycle = endCycle * -590932479;
            player.forceMoveDirection = 1569538929 * direction;
            player.forceMoveState = 0;
            player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, 624185393);
            player.renderPlane = set.position.plane * 294971065;
        }
    }

    /**
     * Passes its arguments in the same positions as addHitsplats, with the cycle second, but wraps
     * errors as dc.av().
     */
    void addHitsplatsB(int compId, int interactionFlag, int x, int y, int z, int priority) {
        try {
            for (int i = 0; i < this.entities.size(); ++i) {
                ((FloatIntSorter) this.entities.get(i)).addHitsplat(compId, client.cycle * 1612595797, interactionFlag, x, y, z, 1874940363);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.av()");
        }
    }

    /**
     * Stores only the plane. Players pick it up as renderPlane the next time a path, forced-move
     * or create method runs.
     */
    void setLevel(int plane) {
        this.position.plane = plane * -1004595279;
    }

    /**
     * getId is compared with the client's local index read back through its multiplier, and a
     * match is stored in the static localPlayer. The PlayerSpawned event is posted deferred, so
     * listeners run later rather than during this call.
     */
    public void spawnPlayer(Player2 player) {
        if (player.getId() == client.localPlayerIndex * -2130951373) {
            this.localPlayer = player;
        }
        ClientHolder.client.getCallbacks().postDeferred(new PlayerSpawned(player));
    }

    /**
     * Each player gets its own copy of the array, so later changes to one player's actions do not
     * reach the set or the other players. A null array throws NullPointerException before anything
     * changes.
     */
    void setOptions(String[] optionSet) {
        this.options = Arrays.copyOf(optionSet, optionSet.length);
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).actions = Arrays.copyOf(optionSet, optionSet.length);
        }
    }

    /**
     * Stores the scaled base coordinates and updates tileFlags in place, then hands every player
     * the coordinates read back together with the shared flags object. Errors are wrapped with
     * dc.bn().
     */
    void setBasePosition(int x, int y, byte interactionIndex, byte flag1, byte flag2, byte flag3, int depth) {
        try {
            this.baseX = (x * -1704655051);
            this.baseY = (y * 1854144323);
            TileFlags.set(this.tileFlags, interactionIndex, flag1, flag2, flag3);
            for (int i = 0; i < this.entities.size(); ++i) {
                ((Player2) this.entities.get(i)).applyTileFlags(this.baseX * 190337821, this.baseY * -800586389, this.tileFlags, 833690333);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bn()");
        }
    }

    /**
     * despawnPlayer posts its event immediately and may clear localPlayer before the list removal;
     * an exception from it is not wrapped and leaves the player in the list.
     */
    void removePlayer(Player2 player, byte flag) {
        despawnPlayer(player);
        try {
            entities.remove(player);
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ag()");
        }
    }

    /**
     * Same read as getY() but with errors wrapped as dc.aj().
     */
    @Override
    public int getY(int flag) {
        try {
            return this.position.y * 819227381;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.aj()");
        }
    }

    /**
     * Same four resets plus the target store as resetWithIndex, without wrapping.
     */
    void resetTarget(int index) {
        this.targetIndex = index * 1621593763;
        this.sceneState.reset((byte) 73);
        this.state = STATE_ZERO;
        this.pathMode = PathMode.DEFAULT;
        this.viewport = null;
    }

    /**
     * Same as clearTargetStatic for this instance: applyMove uses the old target, then the target
     * reads -1. Errors are wrapped with dc.ao().
     */
    void clearTargetAt(int startX, int startY, int action) {
        try {
            position.applyMove(-157772533 * targetIndex, startX, startY, 571746028);
            targetIndex = -1621593763;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ao()");
        }
    }

    /**
     * check must exceed 1597272529, or the first entry causes an IllegalStateException, wrapped
     * with dc.at().
     */
    void removeHealthBars(int healthBar, int check) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                if (check <= 1597272529) {
                    throw new IllegalStateException();
                }
                ((FloatIntSorter) entities.get(i)).removeHealthBar(healthBar, 1511865987);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.at()");
        }
    }

    /**
     * Passes x and y to Movement.apply for every player.
     */
    void updatePlayersAt(int x, int y) {
        for (int i = 0; i < this.entities.size(); ++i) {
            Movement.apply((Player2) this.entities.get(i), x, y, -632450447);
        }
    }

    /**
     * Same reset steps as resetTarget.
     */
    void resetStateB(int index) {
        this.targetIndex = index * 1621593763;
        this.sceneState.reset((byte) 85);
        this.state = STATE_ZERO;
        this.pathMode = PathMode.DEFAULT;
        this.viewport = null;
    }

    /**
     * Returns the set to its starting scene values. The order matters: pathMode, sceneState and
     * options are reset before the loop, so every player receives DEFAULT, the reset state and ""
     * actions. Players get -1, -1 as base coordinates rather than the restored baseX and baseY.
     */
    void resetScene() {
        this.snapshot = null;
        this.baseX = 1704655051;
        this.baseY = -1854144323;
        TileFlags.reset(this.tileFlags);
        this.viewport = null;
        this.pathMode = PathMode.DEFAULT;
        this.sceneState.reset((byte) 94);
        Arrays.fill(this.options, "");
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            player.snapshotOverride = null;
            player.applyTileFlags(-1, -1, this.tileFlags, 924566172);
            player.pathModes[0] = this.pathMode;
            player.applySceneState(this.sceneState, -1281555746);
            player.actions = Arrays.copyOf(this.options, 3);
            // Each player finishes with Movement.apply(player, -1, 0).
            Movement.apply(player, -1, 0, 557357417);
        }
    }

    /**
     * Same steps as resetScene; only the byte passed to sceneState.reset and the call-site
     * constants differ.
     */
    void resetSceneAlt() {
        this.snapshot = null;
        this.baseX = 1704655051;
        this.baseY = -1854144323;
        TileFlags.reset(this.tileFlags);
        this.viewport = null;
        this.pathMode = PathMode.DEFAULT;
        this.sceneState.reset((byte) 15);
        Arrays.fill(this.options, "");
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            player.snapshotOverride = null;
            player.applyTileFlags(-1, -1, this.tileFlags, 272102676);
            player.pathModes[0] = this.pathMode;
            player.applySceneState(this.sceneState, -920730258);
            player.actions = Arrays.copyOf(this.options, 3);
            Movement.apply(player, -1, 0, 269507892);
        }
    }

    /**
     * Reads the shared plane through its multiplier.
     */
    @Override
    public int getPlane() {
        return this.position.plane * -210579119;
    }

    /**
     * Inserts without posting PlayerSpawned and without updating localPlayer; use addPlayer when
     * listeners need the event.
     */
    void addPlayerRaw(Player2 player) {
        this.entities.add(player);
    }

    /**
     * Removes without posting PlayerDespawned, so localPlayer may still point at the removed
     * player.
     */
    void removePlayerRaw(Player2 player) {
        this.entities.remove(player);
    }

    /**
     * Same removal as removePlayerRaw, with no event and no localPlayer update.
     */
    void removePlayerSilent(Player2 player) {
        this.entities.remove(player);
    }

    /**
     * Same reset steps as resetTarget.
     */
    void resetStateC(int index) {
        this.targetIndex = index * 1621593763;
        this.sceneState.reset((byte) 90);
        this.state = STATE_ZERO;
        this.pathMode = PathMode.DEFAULT;
        this.viewport = null;
    }

    /**
     * Clears the list with no despawn events and no localPlayer change.
     */
    void clearEntries() {
        this.entities.clear();
    }

    /**
     * Static form of resetScene with errors wrapped as dc.ae().
     */
    public static void resetPlayers(PlayerSet set, int index) {
        if (set == null) {
            set.setPositionX(index);
            return;
        }
        try {
            set.snapshot = null;
            set.baseX = 1704655051;
            set.baseY = -1854144323;
            TileFlags.reset(set.tileFlags);
            set.viewport = null;
            set.pathMode = PathMode.DEFAULT;
            set.sceneState.reset((byte) 12);
            Arrays.fill(set.options, "");
            for (int i = 0; i < set.entities.size(); ++i) {
                Player2 player = (Player2) set.entities.get(i);
                player.snapshotOverride = null;
                player.applyTileFlags(-1, -1, set.tileFlags, 1267335609);
                player.pathModes[0] = set.pathMode;
                player.applySceneState(set.sceneState, -1590653909);
                player.actions = Arrays.copyOf(set.options, 3);
                Movement.apply(player, -1, 0, -835845865);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ae()");
        }
    }

    /**
     * Same as clearEntries.
     */
    void clearAll() {
        this.entities.clear();
    }

    /**
     * Stores the scaled plane only; errors are wrapped with dc.aq().
     */
    public static void setPlaneStatic(PlayerSet set, int plane, int flag) {
        if (set == null) set.removeHealthBarsB(plane, plane);
        try {
            set.position.plane = plane * -1004595279;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.aq()");
        }
    }

    /**
     * Same as clearEntries.
     */
    void clearList() {
        this.entities.clear();
    }

    /**
     * Builds a player seeded from the shared state but does not add it to the list or post a spawn
     * event. Until the caller adds it, later set-wide setters do not reach it. The viewport and
     * snapshot are applied only when set, and the snapshot is copied into a new PlayerSnapshot.
     */
    Player2 createPlayer(int index, SceneLayer layer) {
        Player2 player = new Player2(index);
        if (null != this.viewport) {
            player.attachViewport(this.viewport, -1316125685);
        }
        player.stepCount = 0;
        player.applySceneState(this.sceneState, -1267181609);
        player.applyTileFlags(this.baseX * 190337821, this.baseY * -800586389, this.tileFlags, 1867802641);
        if (null != this.snapshot) {
            player.snapshotOverride = new PlayerSnapshot(this.snapshot);
        }
        player.pathModes[0] = this.pathMode;
        player.renderPlane = this.position.plane * 294971065;
        player.layerType = -1063547535 * layer.type;
        // The player's own actions array is copied, not this set's options, so the new player
        // starts with a private array.
        player.actions = Arrays.copyOf(player.actions, player.actions.length);
        // Same shared-position-minus-layer-offset delta that the path methods use, applied as an
        // instant placement.
        player.setPosition(1870919123 * this.position.x - layer.offsetX * -1444178379, 819227381 * this.position.y - layer.offsetY * -351145363, 527441438);
        return player;
    }

    /**
     * Reads the target through its multiplier; -1 means cleared, as written by the clearTarget
     * methods or resetTarget(-1).
     */
    @Override
    public boolean isTargetReset() {
        return -157772533 * this.targetIndex == -1;
    }

    /**
     * Same test as isTargetReset().
     */
    @Override
    public boolean isTargetResetAlt() {
        return -157772533 * this.targetIndex == -1;
    }

    /**
     * Takes the next move index from PlayerPosition.pollMove and stores it scaled, so the
     * isTargetReset methods test it next.
     */
    void resolveTarget() {
        this.targetIndex = PlayerPosition.pollMove(this.position, 39949557) * 1621593763;
    }

    /**
     * Pushes the shared scene state to every entry. check must exceed 1002757669, or the first
     * entry causes an IllegalStateException, wrapped with dc.ar().
     */
    void refreshPlayers(int check) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                if (check <= 1002757669) {
                    throw new IllegalStateException();
                }
                ((FloatIntSorter) entities.get(i)).applySceneState(sceneState, -429093985);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ar()");
        }
    }

    /**
     * Same as clearTargetAt without wrapping; the old target drives applyMove before being
     * cleared.
     */
    void clearTargetWith(int startX, int startY) {
        position.applyMove(-157772533 * targetIndex, startX, startY, 235990715);
        targetIndex = -1621593763;
    }

    /**
     * Same reset steps as resetTarget.
     */
    void resetStateD(int index) {
        this.targetIndex = index * 1621593763;
        this.sceneState.reset((byte) 43);
        this.state = STATE_ZERO;
        this.pathMode = PathMode.DEFAULT;
        this.viewport = null;
    }

    /**
     * Reads the shared x through its multiplier.
     */
    @Override
    public int getX() {
        return this.position.x * 1870919123;
    }

    /**
     * Static form of setOptions; each player again gets its own copy.
     */
    public static void setPlayerOptions(PlayerSet set, String[] opt) {
        if (set == null) set.getYAlt2();
        set.options = Arrays.copyOf(opt, opt.length);
        for (int i = 0; i < set.entities.size(); ++i) {
            ((Player2) set.entities.get(i)).actions = Arrays.copyOf(opt, opt.length);
        }
    }

    /**
     * flag must be 0. If no snapshot exists yet, a non-zero flag returns with nothing changed. If
     * one exists, the shared snapshot is updated first, and a non-zero flag then throws at the
     * first player. Players without an override get a new PlayerSnapshot; existing overrides are
     * updated in place.
     */
    public static void setSnapshotStatic(PlayerSet set, int x, int y, int width, byte gender, byte colorLow, boolean g, byte flag) {
        if (set == null) set.setSnapshotC(x, x, x, gender, gender, g, gender);
        try {
            if (null == set.snapshot) {
                if (flag != 0) return;
                set.snapshot = new PlayerSnapshot();
            }
            set.snapshot.set(x, y, width, gender, colorLow, g);
            for (int i = 0; i < set.entities.size(); ++i) {
                if (flag != 0) throw new IllegalStateException();
                Player2 player = (Player2) set.entities.get(i);
                if (player.snapshotOverride == null) {
                    if (flag != 0) throw new IllegalStateException();
                    player.snapshotOverride = new PlayerSnapshot();
                }
                player.snapshotOverride.set(x, y, width, gender, colorLow, g);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bx()");
        }
    }

    /**
     * Same read as getX().
     */
    @Override
    public int getXAlt() {
        return this.position.x * 1870919123;
    }

    /**
     * Same read as getY().
     */
    @Override
    public int getYAlt() {
        return this.position.y * 819227381;
    }

    @Override
    public int getYAlt2() {
        return this.position.y * 819227381;
    }

    @Override
    public int getYAlt3() {
        return this.position.y * 819227381;
    }

    @Override
    public int getY() {
        return this.position.y * 819227381;
    }

    /**
     * Stores the scaled plane, as setLevel does.
     */
    void setPlane(int plane) {
        this.position.plane = -1004595279 * plane;
    }

    @Override
    public int getXAlt2() {
        return this.position.x * 1870919123;
    }

    /**
     * Instance form of updatePlayerPaths with no flag checks or wrapping.
     */
    void updatePaths(PathMode forced) {
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) -100);
            int deltaX = 1870919123 * this.position.x - layer.offsetX * -1444178379;
            int deltaY = 819227381 * this.position.y - layer.offsetY * -351145363;
            PathMode mode = forced;
            if (0 == layer.type * 2140889407) {
                if (1778071523 * client.cameraTargetIndex == this.ownerIndex * 431142127) {
                    if (ClientState.mode == ClientMode.STANDARD) {
                        if (player.localX * -1547553299 < 1536 || player.localY * -1272026483 < 1536 || player.localX * -1547553299 >= 11776 || player.localY * -1272026483 >= 11776) {
                            mode = PathMode.INSTANT;
                        }
                    }
                }
            }
            player.renderPlane = 294971065 * this.position.plane;
            if (mode == PathMode.INSTANT) {
                player.setPosition(deltaX, deltaY, 527441438);
            } else {
                player.moveTo(layer, deltaX, deltaY, mode, -28362462);
            }
        }
    }

    /**
     * Static form of moveAll. check must be below 1409101674, or the first player causes an
     * IllegalStateException, wrapped with dc.am().
     */
    public static void applyMoveStatic(PlayerSet set, int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction, int check) {
        if (set == null) set.moveAll(startX, startX, startX, startX, startX, startX, startX, startX);
        try {
            for (int i = 0; i < set.entities.size(); ++i) {
                if (check >= 1409101674) {
                    throw new IllegalStateException();
                }
                Player2 player = (Player2) set.entities.get(i);
                SceneLayer layer = player.getSceneLayer((byte) 8);
                int adjX = set.position.x * 1870919123 - layer.offsetX * -1444178379;
                int adjY = set.position.y * 819227381 - layer.offsetY * -351145363;
                player.forceMoveStartX = -896779669 * (adjX + startX);
                player.forceMoveStartY = (adjY + startY) * 749833987;
                player.forceMoveEndX = 1685383399 * (adjX + endX);
                player.forceMoveEndY = (adjY + endY) * -441508695;
                player.forceMoveStartCycle = startCycle * -1146707731;
                player.forceMoveEndCycle = endCycle * -590932479;
                player.forceMoveDirection = 1569538929 * direction;
                player.forceMoveState = 0;
                player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -1893287312);
                player.renderPlane = set.position.plane * 294971065;
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.am()");
        }
    }

    /**
     * Same store as setPlane.
     */
    void setPlaneAlt(int plane) {
        position.plane = -1004595279 * plane;
    }

    /**
     * Unlike setViewport, it has no flag, so every player always gets the packet; a null packet is
     * passed on as it is.
     */
    void setViewportAll(Packet packet) {
        this.viewport = packet;
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).attachViewport(this.viewport, -1316125685);
        }
    }

    /**
     * Same as setViewportAll.
     */
    void setViewportAlt(Packet packet) {
        this.viewport = packet;
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).attachViewport(this.viewport, -1316125685);
        }
    }

    /**
     * Passes index and startFrame to Movement.apply for each player.
     */
    void updatePlayersFlag(int index, int startFrame) {
        for (int i = 0; i < this.entities.size(); ++i) {
            Movement.apply((Player2) this.entities.get(i), index, startFrame, 555794902);
        }
    }

    /**
     * Same as loadState without wrapping; the check value passes refreshPlayers' limit.
     */
    void loadStateAlt(int world, StateData data) {
        this.sceneState.load(world, data, (byte) 2);
        this.refreshPlayers(1591066591);
    }

    /**
     * Pushes the shared scene state to every entry with no check argument.
     */
    void refreshPlayersAlt() {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).applySceneState(sceneState, -1243005492);
        }
    }

    /**
     * Same as refreshPlayersAlt.
     */
    void refreshPlayersAlt2() {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).applySceneState(sceneState, -571836897);
        }
    }

    /**
     * An empty message throws at charAt(0). Unlike the chat methods, nothing is filtered or
     * trimmed, and colour and effect are zeroed on every player.
     */
    void setOverheadText(String message) {
        // A leading '~' forces the text into the message log for any owner
        boolean forced = false;
        if (message.charAt(0) == '~') {
            forced = true;
            message = message.substring(1);
        }
        DisplayName tag = null;
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            player.autoChat = false;
            player.overheadColor = 0;
            player.overheadEffect = 0;
            player.overheadCycle = 136918638;
            player.overheadText = message;
            // tag is overwritten on every pass, so it ends as the last player's displayName, even
            // if that is null.
            tag = player.displayName;
        }
        // An empty list, or a last player without a name, ends here without logging.
        if (tag == null) return;
        // Without the '~' prefix, the line is logged only when the client's local index matches
        // this set's owner. For example, "~hi" sets forced, shows "hi" and logs it as type 2.
        if (forced || client.localPlayerIndex * -2130951373 == 431142127 * this.ownerIndex) {
            MessageLog.add(2, DisplayName.format(tag, 1579558494), message, 1519206609);
        }
    }

    /**
     * Removes without a despawn event or a localPlayer update.
     */
    void removePlayerBe(Player2 player) {
        this.entities.remove(player);
    }

    /**
     * Same read as getPlane().
     */
    @Override
    public int getPlaneAlt() {
        return this.position.plane * -210579119;
    }

    /**
     * Same read as getX() but with errors wrapped as dc.al().
     */
    @Override
    public int getX(int flag) {
        try {
            return this.position.x * 1870919123;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.al()");
        }
    }

    /**
     * Same health-bar call as addHealthBars without wrapping; only the final constant differs.
     */
    void addHealthBarsC(int compA, int compB, int interactIndex, int depthB) {
        for (int i = 0; i < this.entities.size(); ++i) {
            ((FloatIntSorter) this.entities.get(i)).addHealthBar(compA, compB, client.cycle * 1612595797, interactIndex, depthB, 2138307786);
        }
    }

    /**
     * Same health-bar call, with the scaled cycle inserted third.
     */
    void addHealthBarsD(int a, int b, int c, int d) {
        for (int i = 0; i < this.entities.size(); ++i) {
            ((FloatIntSorter) this.entities.get(i)).addHealthBar(a, b, client.cycle * 1612595797, c, d, 472951642);
        }
    }

    /**
     * Adds a hitsplat to each entry, with the cycle second.
     */
    void addHitsplatsC(int a, int b, int c, int d, int e) {
        for (int i = 0; i < this.entities.size(); ++i) {
            ((FloatIntSorter) this.entities.get(i)).addHitsplat(a, client.cycle * 1612595797, b, c, d, e, 1874940363);
        }
    }

    /**
     * Same as addHitsplatsC.
     */
    void addHitsplatsD(int a, int b, int c, int d, int e) {
        for (int i = 0; i < this.entities.size(); ++i) {
            ((FloatIntSorter) this.entities.get(i)).addHitsplat(a, client.cycle * 1612595797, b, c, d, e, 1874940363);
        }
    }

    /**
     * Removes the given health bar from every entry, with no check argument.
     */
    void removeHealthBarsC(int healthBar) {
        for (int i = 0; i < this.entities.size(); ++i) {
            ((FloatIntSorter) this.entities.get(i)).removeHealthBar(healthBar, -1950012684);
        }
    }

    /**
     * Creates the shared snapshot if needed, then sets it and every player's override to the same
     * values. Each player keeps its own PlayerSnapshot object.
     */
    void setSnapshot(int width, int width2, int range, byte modelType, byte layerArg, boolean bl2) {
        if (null == this.snapshot) {
            this.snapshot = new PlayerSnapshot();
        }
        this.snapshot.set(width, width2, range, modelType, layerArg, bl2);
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            if (player.snapshotOverride == null) {
                player.snapshotOverride = new PlayerSnapshot();
            }
            player.snapshotOverride.set(width, width2, range, modelType, layerArg, bl2);
        }
    }

    /**
     * Same chat steps as sendPlayerChat; only the constants passed to DisplayName.format and the
     * other calls differ.
     */
    void sendPlayerChatAlt(int colorCtrl, ChatOptions opts, boolean overhead, String message, byte[] extra) {
        boolean added = false;
        String tag = null;
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            if (player.displayName != null && null != player.appearance) {
                boolean filtered = false;
                if (opts.ignorable && Chat.ignoreList.isIgnored(player.displayName, -1181618808)) {
                    filtered = true;
                }
                if (!filtered && (client.chatMode * 1746877283 == 0 && !player.chatHidden)) {
                    added = true;
                    tag = DisplayName.format(player.displayName, 959181506);
                    player.overheadText = message.trim();
                    player.overheadColor = (colorCtrl >> 8) * 743710599;
                    player.overheadEffect = (colorCtrl & 255) * 77157821;
                    player.overheadCycle = 136918638;
                    player.overheadExtra = Bytes.decode(extra, (byte) 0);
                    player.autoChat = overhead;
                    player.filteredOut = player.index * -1315528093 != -2130951373 * client.localPlayerIndex && opts.ignorable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
                }
            }
        }
        if (added && null != tag) {
            int messageLogType = opts.moderator ? (overhead ? 91 : 1) : (overhead ? 90 : 2);
            if (opts.iconIndex * 1654631897 != -1) {
                MessageLog.add(messageLogType, TextFormat.iconTag(opts.iconIndex * 1654631897, (byte) -25) + tag, message, 1604011846);
            } else {
                MessageLog.add(messageLogType, tag, message, 1208268826);
            }
        }
    }

    /**
     * Same forced-move setup as setForceMove.
     */
    void setForceMoveB(int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction) {
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) -113);
            int adjX = position.x * 1870919123 - layer.offsetX * -1444178379;
            int adjY = position.y * 819227381 - layer.offsetY * -351145363;
            player.forceMoveStartX = -896779669 * (adjX + startX);
            player.forceMoveStartY = (adjY + startY) * 749833987;
            player.forceMoveEndX = 1685383399 * (adjX + endX);
            player.forceMoveEndY = (adjY + endY) * -441508695;
            player.forceMoveStartCycle = startCycle * -1146707731;
            player.forceMoveEndCycle = endCycle * -590932479;
            player.forceMoveDirection = 1569538929 * direction;
            player.forceMoveState = 0;
            player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -2129529733);
            player.renderPlane = position.plane * 294971065;
        }
    }

    /**
     * Same forced-move setup as setForceMove.
     */
    void setForceMoveC(int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction) {
        for (int i = 0; i < entities.size(); ++i) {
            Player2 player = (Player2) entities.get(i);
            SceneLayer layer = player.getSceneLayer((byte) -100);
            int adjX = position.x * 1870919123 - layer.offsetX * -1444178379;
            int adjY = position.y * 819227381 - layer.offsetY * -351145363;
            player.forceMoveStartX = -896779669 * (adjX + startX);
            player.forceMoveStartY = (adjY + startY) * 749833987;
            player.forceMoveEndX = 1685383399 * (adjX + endX);
            player.forceMoveEndY = (adjY + endY) * -441508695;
            player.forceMoveStartCycle = startCycle * -1146707731;
            player.forceMoveEndCycle = endCycle * -590932479;
            player.forceMoveDirection = 1569538929 * direction;
            player.forceMoveState = 0;
            player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -1669662179);
            player.renderPlane = position.plane * 294971065;
        }
    }

    /**
     * Static form of playAnimations, with the same table lookup and -1 rules.
     */
    public static void playAnimationsOf(PlayerSet set, int index, int startFrame, boolean loop) {
        if (set == null) set.setLevel(index);
        for (int i = 0; i < set.entities.size(); ++i) {
            Player2 player = PlayerLookup.find(((FloatIntSorter) set.entities.get(i)).index * -1315528093, client.playerTable, 148539161);
            if (player != null) {
                if (-1 != index && startFrame != -1) {
                    player.playAnimation(index, startFrame, loop, (byte) 1);
                } else {
                    player.stopAnimation(2142808769);
                    if (loop) {
                        FloatIntSorter.resetAnimation(player, 1879378737);
                    }
                }
            }
        }
    }

    /**
     * Same steps as setOverheadText, including the '~' handling and logging only for the last
     * player's name.
     */
    void setOverheadTextAlt(String message) {
        boolean forced = false;
        if (message.charAt(0) == '~') {
            forced = true;
            message = message.substring(1);
        }
        DisplayName tag = null;
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            player.autoChat = false;
            player.overheadColor = 0;
            player.overheadEffect = 0;
            player.overheadCycle = 136918638;
            player.overheadText = message;
            tag = player.displayName;
        }
        if (tag == null) return;
        if (forced || client.localPlayerIndex * -2130951373 == 431142127 * this.ownerIndex) {
            MessageLog.add(2, DisplayName.format(tag, 1646002436), message, 1754074239);
        }
    }

    /**
     * Same as createPlayer, but when a viewport or snapshot is set, flag must be 844956059 or an
     * IllegalStateException is thrown, wrapped with dc.ax(). With neither set, flag is never
     * checked.
     */
    Player2 createPlayerAlt(int index, SceneLayer layer, int flag) {
        try {
            Player2 player = new Player2(index);
            if (null != this.viewport) {
                if (flag != 844956059) {
                    throw new IllegalStateException();
                }
                player.attachViewport(this.viewport, -1316125685);
            }
            player.stepCount = 0;
            player.applySceneState(this.sceneState, 1307355397);
            player.applyTileFlags(this.baseX * 190337821, this.baseY * -800586389, this.tileFlags, 2032678852);
            if (null != this.snapshot) {
                if (flag != 844956059) {
                    throw new IllegalStateException();
                }
                player.snapshotOverride = new PlayerSnapshot(this.snapshot);
            }
            player.pathModes[0] = this.pathMode;
            player.renderPlane = this.position.plane * 294971065;
            player.layerType = -1063547535 * layer.type;
            player.actions = Arrays.copyOf(player.actions, player.actions.length);
            player.setPosition(1870919123 * this.position.x - layer.offsetX * -1444178379, 819227381 * this.position.y - layer.offsetY * -351145363, 527441438);
            return player;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ax()");
        }
    }

    /**
     * The set's options are replaced before the loop. flag 9 then throws at the first player,
     * leaving the set updated and the players unchanged; an empty list never checks flag.
     */
    public static void setOptionsStatic(PlayerSet set, String[] actions, byte flag) {
        if (set == null) set.setOptionsD(actions, flag);
        try {
            set.options = Arrays.copyOf(actions, actions.length);
            for (int j = 0; j < set.entities.size(); ++j) {
                if (flag == 9) {
                    throw new IllegalStateException();
                }
                ((Player2) set.entities.get(j)).actions = Arrays.copyOf(actions, actions.length);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ah()");
        }
    }

    /**
     * Same steps as resetScene.
     */
    void resetSceneB() {
        this.snapshot = null;
        this.baseX = 1704655051;
        this.baseY = -1854144323;
        TileFlags.reset(this.tileFlags);
        this.viewport = null;
        this.pathMode = PathMode.DEFAULT;
        this.sceneState.reset((byte) 45);
        Arrays.fill(this.options, "");
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            player.snapshotOverride = null;
            player.applyTileFlags(-1, -1, this.tileFlags, 1394613206);
            player.pathModes[0] = this.pathMode;
            player.applySceneState(this.sceneState, -540660818);
            player.actions = Arrays.copyOf(this.options, 3);
            Movement.apply(player, -1, 0, -177813505);
        }
    }

    /**
     * Same as setOptions.
     */
    void setOptionsB(String[] optionSet) {
        this.options = Arrays.copyOf(optionSet, optionSet.length);
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).actions = Arrays.copyOf(optionSet, optionSet.length);
        }
    }

    /**
     * Same as setOptions.
     */
    void setOptionsC(String[] optionSet) {
        this.options = Arrays.copyOf(optionSet, optionSet.length);
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).actions = Arrays.copyOf(optionSet, optionSet.length);
        }
    }

    /**
     * Same as setBasePosition without wrapping; the four bytes go to TileFlags.set in order.
     */
    void setBasePositionB(int x, int y, byte compAFlag, byte compBFlag, byte actionFlag, byte metaFlag) {
        this.baseX = (x * -1704655051);
        this.baseY = (y * 1854144323);
        TileFlags.set(this.tileFlags, compAFlag, compBFlag, actionFlag, metaFlag);
        for (int i = 0; i < this.entities.size(); ++i) {
            ((Player2) this.entities.get(i)).applyTileFlags(this.baseX * 190337821, this.baseY * -800586389, this.tileFlags, 1706564511);
        }
    }

    /**
     * Same as resolveTarget with errors wrapped as dc.aa().
     */
    void resolveTargetB(int flag) {
        try {
            this.targetIndex = PlayerPosition.pollMove(this.position, 39949557) * 1621593763;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.aa()");
        }
    }

    /**
     * Same as setSnapshot.
     */
    void setSnapshotB(int width, int width2, int range, byte modelType, byte metaFlags, boolean interactive) {
        if (null == this.snapshot) {
            this.snapshot = new PlayerSnapshot();
        }
        this.snapshot.set(width, width2, range, modelType, metaFlags, interactive);
        for (int i = 0; i < this.entities.size(); ++i) {
            Player2 player = (Player2) this.entities.get(i);
            if (player.snapshotOverride == null) {
                player.snapshotOverride = new PlayerSnapshot();
            }
            player.snapshotOverride.set(width, width2, range, modelType, metaFlags, interactive);
        }
    }

    /**
     * Static removal of one health bar from every entry.
     */
    public static void removeHealthBarsStatic(PlayerSet set, int healthBar) {
        if (set == null) set.setForceMoveB(healthBar, healthBar, healthBar, healthBar, healthBar, healthBar, healthBar);
        for (int i = 0; i < set.entities.size(); ++i) {
            ((FloatIntSorter) set.entities.get(i)).removeHealthBar(healthBar, 496850727);
        }
    }

    /**
     * Sets the spot graphic on every entry, passing 1 as the final byte.
     */
    void setSpotGraphics(int compA, int compB, int interactOpA, int interactOpB, boolean loop) {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).setSpotGraphic(compA, compB, interactOpA, interactOpB, loop, (byte) 1);
        }
    }

    /**
     * Same as setSpotGraphics but passes 71 as the final byte.
     */
    void setSpotGraphicsB(int compA, int compB, int interactOpA, int interactOpB, boolean loop) {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).setSpotGraphic(compA, compB, interactOpA, interactOpB, loop, (byte) 71);
        }
    }

    /**
     * check must exceed 802196222, or the first entry causes an IllegalStateException, wrapped
     * with dc.bc().
     */
    void setSpotGraphicsC(int compA, int compB, int interactOpA, int interactOpB, boolean loop, int check) {
        try {
            for (int i = 0; i < entities.size(); ++i) {
                if (check <= 802196222) {
                    throw new IllegalStateException();
                }
                ((FloatIntSorter) entities.get(i)).setSpotGraphic(compA, compB, interactOpA, interactOpB, loop, (byte) -42);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bc()");
        }
    }

    /**
     * Same health-bar call as addHealthBars without wrapping.
     */
    void addHealthBarsB(int compA, int compB, int interactIndex, int depthA) {
        for (int i = 0; i < entities.size(); ++i) {
            ((FloatIntSorter) entities.get(i)).addHealthBar(compA, compB, client.cycle * 1612595797, interactIndex, depthA, 1181887244);
        }
    }

    /**
     * Resets the four caches held by CacheSet in a fixed order and touches no PlayerSet state. The
     * wrap tag dc.ab() is the same one addPlayer uses, so a trace with that tag can come from
     * either method.
     */
    public static void clearCaches(short flags) {
        try {
            CacheSet.primaryCache.reset();
            CacheSet.secondaryCache.reset();
            CacheSet.tertiaryCache.reset();
            CacheSet.quaternaryCache.reset();
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ab()");
        }
    }

    /**
     * Posts PlayerDespawned immediately, not deferred like spawn, while localPlayer still points
     * at the player. The field is cleared only when it holds this exact reference.
     */
    public void despawnPlayer(Player2 player) {
        PlayerDespawned playerDespawned = new PlayerDespawned(player);
        ClientHolder.client.getCallbacks().post(playerDespawned);

        if (localPlayer == player) {
            localPlayer = null;
        }
    }

    /**
     * Stores the text in the static GmState.text field; errors are wrapped with dc.ge().
     */
    static void setGm(String text, byte flag) {
        try {
            GmState.text = text;
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ge()");
        }
    }

    /**
     * Clears localPlayer for every set before the try, then drops the snapshot, tile flags,
     * viewport and list, with no despawn events.
     */
    void resetSceneC(byte flag) {
        this.clearLocalPlayer();
        try {
            this.snapshot = null;
            TileFlags.reset(this.tileFlags);
            this.viewport = null;
            this.entities.clear();
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.az()");
        }
    }

    /**
     * Same as removeHealthBars, including the check limit and the dc.at() tag.
     */
    void removeHealthBarsB(int healthBar, int check) {
        try {
            for (int i = 0; i < this.entities.size(); ++i) {
                if (check <= 1597272529) {
                    throw new IllegalStateException();
                }
                ((FloatIntSorter) this.entities.get(i)).removeHealthBar(healthBar, 1511865987);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.at()");
        }
    }

    /**
     * Stores only the scaled x; y and plane keep their values.
     */
    void setPositionX(int x) {
        this.position.x = -1705956773 * x;
    }

    /**
     * Same forced-move setup as setForceMove, with the same check limit as applyMoveStatic.
     */
    void moveAll(int startX, int startY, int endX, int endY, int startCycle, int endCycle, int direction, int check) {
        try {
            for (int i = 0; i < this.entities.size(); ++i) {
                if (check >= 1409101674) {
                    throw new IllegalStateException();
                }
                Player2 player = (Player2) this.entities.get(i);
                SceneLayer layer = player.getSceneLayer((byte) 8);
                int adjX = this.position.x * 1870919123 - layer.offsetX * -1444178379;
                int adjY = 819227381 * this.position.y - -351145363 * layer.offsetY;
                player.forceMoveStartX = -896779669 * (adjX + startX);
                player.forceMoveStartY = (adjY + startY) * 749833987;
                player.forceMoveEndX = 1685383399 * (endX + adjX);
                player.forceMoveEndY = (adjY + endY) * -441508695;
                player.forceMoveStartCycle = startCycle * -1146707731;
                player.forceMoveEndCycle = endCycle * -590932479;
                player.forceMoveDirection = 1569538929 * direction;
                player.forceMoveState = 0;
                player.lookAt(801221335 * player.forceMoveEndX, -1067628647 * player.forceMoveEndY, -1893287312);
                player.renderPlane = this.position.plane * 294971065;
            }
        } catch (RuntimeException ex) {
            throw ErrorTrace.wrap(ex, "dc.am()");
        }
    }

    /**
     * Same flow as sendChatMessages, but it reads and writes a separate group of fields:
     * chatModeOther, chatBlocked, chatColor, chatEffect, chatAuto, chatFiltered and serverIndex.
     * It calls setIdleRotateLeft(-1), checks chatFilterInput for emptiness and searches for
     * chatFilterWord.
     */
    void sendChatB(int colorCtrl, ChatOptions opts, boolean overhead, String message, byte[] extra, int flag) {
        try {
            boolean added = false;
            String tag = null;
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag >= -374161745) {
                    return;
                }
                Player2 player = (Player2) this.entities.get(i);
                if (player.displayName != null && null != player.appearance) {
                    boolean filtered = false;
                    if (opts.ignorable && Chat.ignoreList.isIgnored(player.displayName, -1181618808)) {
                        filtered = true;
                    }
                    if (!filtered && (client.chatModeOther * 1746877283 == 0 && !player.chatBlocked)) {
                        added = true;
                        tag = DisplayName.format(player.displayName, 1902618827);
                        player.overheadText = message.trim();
                        player.setIdleRotateLeft(-1);
                        player.chatColor = (colorCtrl >> 8) * 743710599;
                        player.chatEffect = (colorCtrl & 255) * 77157821;
                        player.overheadCycle = 136918638;
                        player.overheadExtra = Bytes.decode(extra, (byte) 0);
                        player.chatAuto = overhead;
                        player.chatFiltered = player.serverIndex * -1315528093 != client.localPlayerSlot * -2130951373 && opts.ignorable && !client.chatFilterInput.isEmpty() && message.toLowerCase().indexOf(client.chatFilterWord) == -1;
                    }
                }
            }
            if (added && null != tag) {
                int messageLogType = opts.moderator ? (overhead ? 91 : 1) : (overhead ? 90 : 2);
                if (opts.iconIndex * 1654631897 != -1) {
                    MessageLog.add(messageLogType, TextFormat.iconTag(opts.iconIndex * 1654631897, (byte) -21) + tag, message, 1742813307);
                } else {
                    MessageLog.add(messageLogType, tag, message, 2094937243);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.an()");
        }
    }

    /**
     * Instance form of setOptionsStatic; flag 9 throws after the set's options change but before
     * any player is updated.
     */
    void setOptionsD(String[] optionSet, byte flag) {
        try {
            this.options = Arrays.copyOf(optionSet, optionSet.length);
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag == 9) {
                    throw new IllegalStateException();
                }
                ((Player2) this.entities.get(i)).actions = Arrays.copyOf(optionSet, optionSet.length);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.ah()");
        }
    }

    /**
     * Instance form of setSnapshotStatic with the same rule that flag must be 0.
     */
    void setSnapshotC(int width, int width2, int modelType, byte layerArg, byte appearance, boolean highlighted, byte flag) {
        try {
            if (null == this.snapshot) {
                if (flag != 0) return;
                this.snapshot = new PlayerSnapshot();
            }
            this.snapshot.set(width, width2, modelType, layerArg, appearance, highlighted);
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag != 0) throw new IllegalStateException();
                Player2 player = (Player2) this.entities.get(i);
                if (player.snapshotOverride == null) {
                    if (flag != 0) throw new IllegalStateException();
                    player.snapshotOverride = new PlayerSnapshot();
                }
                player.snapshotOverride.set(width, width2, modelType, layerArg, appearance, highlighted);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bx()");
        }
    }

    /**
     * Same as playAnimationsStatic, but the table lookup uses each entry's slotIndex instead of
     * index.
     */
    void playAnimationsB(int indexA, int indexB, boolean loop, int flag) {
        try {
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag == 811047921) {
                    return;
                }
                Player2 player = PlayerLookup.find(((FloatIntSorter) this.entities.get(i)).slotIndex * -1315528093, client.playerTable, 408323482);
                if (player != null) {
                    if (-1 != indexA && indexB != -1) {
                        player.playAnimation(indexA, indexB, loop, (byte) 1);
                    } else {
                        player.stopAnimation(2128205205);
                        if (loop) {
                            FloatIntSorter.resetAnimation(player, -292214652);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.bp()");
        }
    }

    /**
     * flag -1017549562 throws: before the loop for a '~' message, otherwise at the first player,
     * so only an empty list with a plain message gets through. Each player also gets
     * setSpotAnimation(-1).
     */
    public static void setOverheadTextStatic(PlayerSet set, String message, int flag) {
        if (set == null) {
            set.setOverheadTextB(message, flag);
            return;
        }
        try {
            boolean forced = false;
            if (message.charAt(0) == '~') {
                if (flag == -1017549562) {
                    throw new IllegalStateException();
                }
                forced = true;
                message = message.substring(1);
            }
            DisplayName tag = null;
            for (int j = 0; j < set.entities.size(); ++j) {
                if (flag == -1017549562) {
                    throw new IllegalStateException();
                }
                Player2 player = (Player2) set.entities.get(j);
                player.autoChat = false;
                player.overheadColor = 0;
                player.overheadEffect = 0;
                player.overheadCycle = 136918638;
                player.overheadText = message;
                player.setSpotAnimation(-1);
                tag = player.displayName;
            }
            if (tag == null) return;
            if (forced || client.localPlayerIndex * -2130951373 == 431142127 * set.ownerIndex) {
                MessageLog.add(2, DisplayName.format(tag, 1965974550), message, 1858926038);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.aw()");
        }
    }

    /**
     * Same flow as setOverheadTextStatic, but it writes chatAuto, moveEndY and textCycle, calls
     * setGraphic(-1), and compares client.localPlayerId with the owner.
     */
    void setOverheadTextB(String message, int flag) {
        try {
            boolean forced = false;
            if (message.charAt(0) == '~') {
                if (flag == -1017549562) {
                    throw new IllegalStateException();
                }
                forced = true;
                message = message.substring(1);
            }
            DisplayName tag = null;
            for (int i = 0; i < this.entities.size(); ++i) {
                if (flag == -1017549562) {
                    throw new IllegalStateException();
                }
                Player2 player = (Player2) this.entities.get(i);
                player.chatAuto = false;
                player.overheadColor = 0;
                player.moveEndY = 0;
                player.textCycle = 136918638;
                player.overheadText = message;
                player.setGraphic(-1);
                tag = player.displayName;
            }
            if (tag == null) return;
            if (forced || client.localPlayerId * -2130951373 == 431142127 * this.ownerIndex) {
                MessageLog.add(2, DisplayName.format(tag, 1965974550), message, 1858926038);
            }
        } catch (RuntimeException e) {
            throw ErrorTrace.wrap(e, "dc.aw()");
        }
    }
}
