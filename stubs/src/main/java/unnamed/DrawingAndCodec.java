// Stand-in for the client's drawing routines and value codecs (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

interface Codec {
    Object readObject(Packet a);
    Object readTagged(Packet a, byte b);
    Object readValue(Packet a);
    void writeIndexed(Object a, Packet b, int c);
    void writeObject(Object a, Packet b);
}

class DrawContext {
    int buffer;
    int offsetX;
    int offsetY;
    int pitch;
}

class FillRenderer {
    static void fill(int a, int b, int c, int d, int e) {}
    static void fillRect(int a, int b, int c, int d, int e) {}
}

class Renderer {
    Assets assets;
    Options options;
    void drawFallback(int a, WorldState b, int c) {}
    static class Assets {
        Sprite getSprite(int a) { return null; }
    }
    static class Options {
        int getValue(int a) { return 0; }
        boolean isEnabled(int a) { return false; }
    }
}

class Sprite {
}

class SpriteDraw {
    static void draw(Sprite a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m) {}
}

class Values {
    static Object decode(Packet a, boolean b, int c) { return null; }
}

class Visible {
    int length;
    boolean visible;
}

class WorldState {
}

class Writable {
    void write(Packet a, byte b) {}
}
