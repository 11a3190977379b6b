// Stand-in for the client's scene and its renderers (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class AnimationHelper {
    static void layoutContents(ComponentLayout[] a, ComponentLayout b, boolean c, WidgetManager d, TaskScheduler e, int f) {}
}

class Effect {
    static void layoutGroup(int a, int b, int c, boolean d, WidgetManager e, TaskScheduler f, short g) {}
}

class EntityRenderer {
    static void resizeComponent(ComponentLayout a, int b, int c, boolean d, WidgetManager e, TaskScheduler f, short g) {}
}

class MeshBuffers {
    short[] indices;
}

class ObjectInfo {
    int effectId;
}

class Scene {
}

class SceneRenderer {
    static void layoutChildren(ComponentLayout[] a, int b, int c, int d, int e, int f, int g, boolean h, WidgetManager i, TaskScheduler j, int k) {}
}

class Tile2 {
    int locCount;
    Loc[] locs;
    Paints paints;
    void getSceneTilePaint() {}
    static class Paints {
        boolean isEmpty() { return false; }
    }
}
