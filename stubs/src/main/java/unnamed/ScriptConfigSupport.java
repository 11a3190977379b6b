// Stand-in for the client's other definition, script and config support (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class AlternateConfigSource extends ConfigSource {
}

class ArrayUtil {
    static int capacityFor(int a, int b) { return 0; }
}

class CharCodec {
    static byte charToByte(char a, byte b) { return 0; }
}

class ChatMessage {
    int size;
    ChatMessage(Config a, String b) {}
}

class ClientState {
    static int mode;
    static Component currentComponent(byte a) { return null; }
}

class Component {
    int count;
    static void invokeAction(Component a, int b, int c, Widget d, boolean e, byte f) {}
    int getAction(int a, int b) { return 0; }
}

class ConfigSource {
    Setting getConfig(byte a) { return null; }
    static class Setting {
        int value;
    }
}

class DefaultConfigSource extends ConfigSource {
}

class DefinitionHolder {
    Definitions definitions;
    static class Definitions {
        int count;
    }
}

class Frame {
    static int intStackSize;
}

class GameContext {
    static PlayerSet localPlayer;
}

class Grid {
    static int[] heights;
}

class HslColor {
    int hue;
    int lightness;
    int saturation;
    HslColor(ColorDefinition a, int b, int c, int d) {}
}

class Identified {
    int id;
}

class KeyTables {
    static int count;
    static int[] keys;
    static int keySeed;
    static int[] orders;
    static byte[][] payloads;
    static int valueSeed;
}

class LongTables {
    static long[] values;
}

class Lookup {
    static int[] multipliers;
}

class NamedEntry {
    String name;
}

class ParameterMap {
    IntEntries entries;
    StringValues values;
    static class IntEntries {
        void put(String a, int b) {}
    }
    static class StringValues {
        void put(String a, String b) {}
    }
}

class ParamHelper {
    static Object readValue(int a, Packet b, int c) { return null; }
}

class ParamType {
    static int lookup(int a, int b) { return 0; }
}

class PooledBuffer {
    static PooledBuffer[] pool;
    static int poolSize;
    static void reset(PooledBuffer a, byte b) {}
}

class RawBlock extends Block {
    RawBlock(int a) {}
}

class ReferenceBlock extends Block {
    ReferenceBlock(int a) {}
}

class Registry {
    static Active active;
    Part component;
    int componentSize;
    static class Active {
        boolean isLoaded(int a) { return false; }
    }
    static class Part {
        int getSize() { return 0; }
    }
}

class ScaledItem {
    Entry entry;
    int level;
    int total;
    static class Entry {
        void write(int a, byte b) {}
    }
}

class ScriptRuntime {
    static int[] intStack;
    static Object[] objectStack;
    static int objectStackSize;
}

class ScriptStack {
}

class Snapshot {
    int mode;
    int offsetX;
    int offsetY;
    int offsetZ;
    int rotation;
    int scaleX;
    int scaleY;
    int visible;
    void setDefaults(Snapshot a) {}
}

class SortRecord {
    int sortKey(byte a) { return 0; }
}

class Strings {
    static int getDefault(int a) { return 0; }
}

class ValueBlock extends Block {
    ValueBlock(int a) {}
}

class ValueTable {
    int[] values;
    static boolean hasValue(ValueTable a, int b, int c) { return false; }
    void ensureIndex(int a) {}
}

class Widget {
    static int toRegionCoord(int a, byte b) { return 0; }
}
