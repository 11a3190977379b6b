// Stand-in for the client's players, their positions, movement and scene state (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class FloatIntSorter {
    int index;
    int slotIndex;
    static void resetAnimation(Player2 a, int b) {}
    void addHealthBar(int a, int b, int c, int d, int e, int f) {}
    void addHitsplat(int a, int b, int c, int d, int e, int f, int g) {}
    void applySceneState(SceneState a, int b) {}
    void removeHealthBar(int a, int b) {}
    void setSpotGraphic(int a, int b, int c, int d, boolean e, byte f) {}
}

interface Locatable {
    int getPlane();
    int getPlane(int a);
    int getPlaneAlt();
    int getX();
    int getX(int a);
    int getXAlt();
    int getXAlt2();
    int getY();
    int getY(int a);
    int getYAlt();
    int getYAlt2();
    int getYAlt3();
    boolean isTargetReset();
    boolean isTargetReset(byte a);
    boolean isTargetResetAlt();
}

class Movement {
    static void apply(Player2 a, int b, int c, int d) {}
}

class PathMode {
    static PathMode DEFAULT;
    static PathMode INSTANT;
}

class Player2 extends net.runelite.api.Player {
    String[] actions;
    Object appearance;
    boolean autoChat;
    boolean chatAuto;
    boolean chatBlocked;
    int chatColor;
    int chatEffect;
    boolean chatFiltered;
    boolean chatHidden;
    DisplayName displayName;
    boolean filteredOut;
    int forceMoveDirection;
    int forceMoveEndCycle;
    int forceMoveEndX;
    int forceMoveEndY;
    int forceMoveStartCycle;
    int forceMoveStartX;
    int forceMoveStartY;
    int forceMoveState;
    int index;
    int layerType;
    int localX;
    int localY;
    int moveEndX;
    int moveEndY;
    int moveStartCycle;
    int moveStartY;
    int moveState;
    int moveTargetY;
    int overheadColor;
    int overheadCycle;
    int overheadEffect;
    int overheadExtra;
    String overheadText;
    PathMode[] pathModes;
    int planeAlt;
    int renderPlane;
    int serverIndex;
    PlayerSnapshot snapshotOverride;
    int stepCount;
    int textCycle;
    Player2(int a) {}
    void applySceneState(SceneState a, int b) {}
    void applyTileFlags(int a, int b, TileFlags c, int d) {}
    void attachViewport(Packet a, int b) {}
    /**
     * getId always returns 0 in this stub, whatever the player, whereas the RuneLite Player it
     * extends gives each player its own id, so here all players share one id.
     */
    public int getId() { return 0; }
    SceneLayer getSceneLayer(byte a) { return null; }
    void lookAt(int a, int b, int c) {}
    void moveTo(SceneLayer a, int b, int c, PathMode d, int e) {}
    void playAnimation(int a, int b, boolean c, byte d) {}
    void setGraphic(int a) {}
    void setIdleRotateLeft(int a) {}
    void setPosition(int a, int b, int c) {}
    void setSpotAnimation(int a) {}
    void stopAnimation(int a) {}
}

class PlayerLookup {
    static Player2 find(int a, int b, int c) { return null; }
}

class PlayerPosition {
    int plane;
    int x;
    int y;
    static int pollMove(PlayerPosition a, int b) { return 0; }
    void applyMove(int a, int b, int c, int d) {}
}

class PlayerSnapshot {
    PlayerSnapshot() {}
    PlayerSnapshot(PlayerSnapshot a) {}
    void set(int a, int b, int c, byte d, byte e, boolean f) {}
}

class PlayerState {
    boolean flagged;
}

class SceneState {
    void load(int a, StateData b, byte c) {}
    void reset(byte a) {}
}

class StateData {
}

class TileFlags {
    static void reset(TileFlags a) {}
    static void set(TileFlags a, byte b, byte c, byte d, byte e) {}
}
