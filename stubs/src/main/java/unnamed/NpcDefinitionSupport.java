// Stand-in for the types NpcDefinition uses: actions, models, sequences, params, varbits and varps (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

/**
 * Model and sequence calls such as bake, light, copy, apply and NpcDefinitionLookup.get return
 * null, and param getters give zero or null whatever their arguments; SerializedField declares no
 * retention, so it defaults to CLASS and reflection cannot see it at run time.
 */
class ActionEntry {
    String text;
}

class ActionList extends ActionSource {
    static int[] widths;
    Entries entries;
    void decode(Packet a, int b, int c, int d, int e, int f, int g, int h) {}
    static class Entries {
        Object get(int a) { return null; }
        int size() { return 0; }
    }
}

class ActionSource {
}

class AnimInfo {
    int firstValue;
    int[] ids;
    int secondValue;
}

class EffectTable {
    static void assign(EffectTable a, EffectType b, int c, byte d) {}
    void add(EffectType a, int b) {}
    void put(EffectType a, int b, int c) {}
}

class EffectType {
    static EffectType[] VALUES;
}

class GameShell {
    void destroy() {}
    void handleWindowEvent(java.awt.event.WindowEvent a) {}
}

class IdFormat {
    static Format current;
    static class Format {
        int width;
    }
}

class IndexLookup {
    static Object byIndex(int a, int b, int c) { return null; }
}

class IntParams {
    static int get(ParamMap a, int b, int c, int d) { return 0; }
}

class LongParams {
    static long get(ParamMap a, int b, long c) { return 0; }
}

class Model {
    Object data;
    static int compare(int a, int b, int c) { return 0; }
    Model copy(boolean a) { return null; }
    Model duplicate(boolean a) { return null; }
    void rescale(int a, int b, int c) {}
    void resize(int a, int b, int c) {}
    void validate() {}
}

class ModelData {
    int[] data;
    ModelData(ModelData[] a, int b) {}
    static ModelData load(Archive a, int b, int c) { return null; }
    Model bake(int a, int b, int c, int d, int e) { return null; }
    Model light(int a, int b, int c, int d, int e) { return null; }
    void recolor(short a, short b) {}
    void retexture(short a, short b) {}
}

class ModelInfo {
    int baseId;
    EffectTable effects;
    int firstValue;
    ModeType mode;
    int secondValue;
}

class ModeRegistry {
    static int all(int a) { return 0; }
}

class ModeType {
}

class MovementType {
    static MovementType travelAlternate;
    static MovementType travelSecondary;
    static MovementType travelWalk;
}

class NpcDefinitionLookup {
    static NpcDefinition get(int a, int b) { return null; }
}

class ParamDecoder {
    static ParamMap decode(Packet a, ParamMap b, int c) { return null; }
}

interface ParamHolder {
    void setParams(ParamMap params);
}

class Sequence {
    static void reset(Sequence a, int b) {}
    Model apply(Model a, int b, byte c) { return null; }
    Model applyBlended(Model a, int b, Sequence c, int d, int e) { return null; }
}

@interface SerializedField {
    int index();
}

class StringParams {
    static String get(ParamMap a, int b, String c, byte d) { return null; }
}

class TextDefaults {
    static String nullName;
}

class Varbits {
    static int getValue(int a, int b) { return 0; }
}

class Varps {
    static int[] values;
}
