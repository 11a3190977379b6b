// Stand-in for the client's chat: options, display names, message log and the client holder (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class Bytes {
    static int decode(byte[] a, byte b) { return 0; }
}

class CacheSet {
    static Cache primaryCache;
    static Cache quaternaryCache;
    static Cache secondaryCache;
    static Cache tertiaryCache;
    static class Cache {
        void reset() {}
    }
}

class Chat {
    static IgnoreList ignoreList;
    static class IgnoreList {
        boolean isIgnored(Object a, int b) { return false; }
    }
}

class ChatOptions {
    int iconIndex;
    boolean ignorable;
    boolean moderator;
}

class ClientHolder {
    static net.runelite.api.Client client;
}

class ClientMode {
    static int STANDARD;
}

class DisplayName {
    static String format(DisplayName a, int b) { return null; }
}

class GmState {
    static String text;
}

class MessageLog {
    static void add(int a, String b, String c, int d) {}
}

class TextFormat {
    static int iconTag(int a, byte b) { return 0; }
}
