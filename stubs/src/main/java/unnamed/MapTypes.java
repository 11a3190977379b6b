// Stand-in for the client's map caches, region keys and canvas (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class Caches {
    static Cache primary;
    static Cache secondary;
    static class Cache {
        void clear() {}
    }
}

class Canvas {
    int baseOffset;
    int focusX;
    int focusY;
    int[][][] heights;
    int[][][] visibilityCache;
    int visibilityCycle;
    boolean isPointVisible(int a, int b, int c) { return false; }
    boolean isTileVisible(int a, int b, int c) { return false; }
}

class FileSource {
    java.io.File file;
}

class RegionKeys {
    static int pack(int a, int b, byte c) { return 0; }
}

class TileCoords {
    static int extractZ(int a, int b) { return 0; }
}
