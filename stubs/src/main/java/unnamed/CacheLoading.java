// Stand-in for the client's cache loading: archive loaders, cache entries, decoders and object definitions (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class ArchiveLoader {
    static ArchiveLoader load(Archive a, int b, int c) { return null; }
    static ArchiveLoader loadFrom(Archive a, int b, int c) { return null; }
    ModelData decode() { return null; }
    ModelData toModel() { return null; }
}

class CacheEntry {
    CacheEntry() {}
    CacheEntry(FileRecord a) {}
    CacheEntry(ModelData a) {}
    ModelData getData(int a) { return null; }
    boolean isLoading(int a) { return false; }
}

class DecoderType {
    int id;
}

class DefinitionLoader {
    static void register(ParamHolder2 a, ObjectDefinition b, int c) {}
}

class FileRecord {
    static FileRecord load(Archive a, int b, int c) { return null; }
}

class ListAccess {
    static Object get(LinkedList a, int b, int c) { return null; }
}

class NullDecoder extends RecordDecoder {
}

class ObjectDefinition {
    int end;
    int id;
    int orientation;
    int plane;
    int shape;
    int start;
    int status;
    int type;
    int x;
    int y;
    static void setOptions(ObjectDefinition a, String[] b, int c) {}
    void update(int a, byte b) {}
}

class ParamHolder2 {
    LinkedQueue entries;
    Ids objectIds;
    int objectTable;
    Ids packetIds;
    PacketMap packetMap;
    int playerTable;
    static class Ids {
        int get(int a, int b) { return 0; }
        int size(byte a) { return 0; }
    }
    static class PacketMap {
        Object get(int a) { return null; }
    }
}

class RecordDecoder {
}

class SharedState {
}
