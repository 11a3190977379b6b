// Stand-in for the types Category uses: drawing, layers and tile positions (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class Config2 {
    static int[] entries;
}

class Drawing {
    static void drawIcon(int a, int b, int c, int d, Surface e, int f, DrawContext g, byte h) {}
}

class LayerHolder {
    Keys keys;
    int objects;
    static class Keys {
        int get(int a, int b) { return 0; }
        int size(byte a) { return 0; }
    }
}

class Surface {
}

class TileUtil {
    static TileUtil COMMON;
    static TileUtil RAISED;
    static TileUtil RARE;
    static Vec3 toPosition(LayerHolder a, int b, int c, byte d) { return null; }
}
