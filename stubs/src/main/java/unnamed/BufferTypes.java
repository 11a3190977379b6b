// Stand-in for the client's shared buffers, scene layers and menu (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class BufferSet {
    static BufferSet sharedBuffers;
    static byte[] sharedColors;
    static ObjectPool sharedNormals;
    static ObjectPool sharedTexCoords;
    static ObjectPool sharedVertices;
    int count;
    static void updateCount(BufferSet a) {}
    int computeCount() { return 0; }
}

class FlagReader {
    boolean flag;
    void ensureReader() {}
}

class Menu {
    void refresh() {}
}

class PacketOrder {
    int compare(Object a, Object b) { return 0; }
    int comparePackets(Packet a, Packet b, byte c) { return 0; }
}

class SceneLayer {
    Entries entries;
    int offsetX;
    int offsetY;
    int type;
    static class Entries {
        Object byIndex(int a) { return null; }
        java.util.Iterator<Packet2> iterator() { return null; }
    }
}
