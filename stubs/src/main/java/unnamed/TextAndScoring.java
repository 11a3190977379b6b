// Stand-in for the client's text board, tiles, points, locs and collision map (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class BitUtil {
    static int typeOf(long a) { return 0; }
}

class Board {
    Entries entries;
    Font font;
    int maskType;
    boolean revealLast;
    static int divisorFor(int a, byte b) { return 0; }
    static int maskMode(Board a, int b) { return 0; }
    Tile lastTile(short a) { return null; }
    Tile tileAt(int a, int b) { return null; }
    static class Entries {
        int size() { return 0; }
    }
    static class Font {
        int[] charWidths;
    }
}

class CollisionMap {
    Tile2[][][] tiles;
    void invalidate(int a, int b, int c) {}
    void removeLoc(Loc a) {}
}

class Loc {
    Player2 owner;
    int posX;
    int posY;
    int posZ;
    long tag;
    int x;
    int y;
}

class Point {
    Point(int a, int b) {}
}

class Projector {
    int[] project(int a, int b, int c) { return null; }
}

class Tile {
    char character;
    int x;
    int y;
}
