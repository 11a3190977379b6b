// Stand-in for the client's tile colours and rasterizer (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class ColorTable {
}

class PaletteSource {
}

class SceneTile {
    int baseColor;
    Entries entries;
    int scale;
    TileData tileData;
    void addObjects(java.util.List a, byte b) {}
    void refresh(int a) {}
    void setBounds(int a, int b, int c, int d, int e) {}
    int underlayColorAt(int a, int b, TileData c, ColorTable d, int e) { return 0; }
    static class Entries {
        void clear() {}
    }
}

class ShadeLookup {
    static int colorFor(int a, int b, PaletteSource c, int d) { return 0; }
}

class TileData {
    int[][][] overlayIds;
    int[][][] overlayRotations;
    int[][][] overlayShapes;
    int[][][] underlayIds;
    static int extractX(int a, int b) { return 0; }
}

class TileRasterizer {
    static void drawShape(TileRasterizer a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {}
}
