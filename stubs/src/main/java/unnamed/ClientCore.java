// Stand-in for the client's base types: the client class, definitions' base class, config, context and Sized (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class client {
    static int accessMode;
    static int activeGroupId;
    static int cameraTargetIndex;
    static String chatFilterInput;
    static String chatFilterText;
    static int chatFilterWord;
    static int chatMode;
    static int chatModeOther;
    static Connection connection;
    static int currentFlags;
    static int cycle;
    static boolean flagOverride;
    static boolean flagOverrideAlt;
    static GroupMembers groupMembers;
    static int localPlayerId;
    static int localPlayerIndex;
    static int localPlayerSlot;
    static boolean loginPending;
    static Messages messages;
    static int messageSizeTotal;
    static int originX;
    static int originY;
    static int playerTable;
    static int serverMode;
    static int settingsFlags;
    static int worldId;
    Object activeState;
    static void refresh() {}
    void ensureClient() {}
    static class Connection {
        int cipher;
        void queue(PacketBuffer a, int b) {}
    }
    static class GroupMembers {
        int count;
        int[] ids;
    }
    static class Messages {
        void add(ChatMessage a) {}
    }
}

class Config {
}

class Context {
}

class DefinitionBase {
}

interface Sized {
    default int getCode() { return 0; }
    default int getHeight() { return 0; }
    default int getId(byte a) { return 0; }
    default int getIndex() { return 0; }
    default int getLength() { return 0; }
    default int getRawValue() { return 0; }
    default int getValue(byte a) { return 0; }
    default int getWeight(byte a) { return 0; }
    default int getWidth() { return 0; }
}
