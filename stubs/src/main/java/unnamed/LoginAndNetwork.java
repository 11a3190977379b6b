// Stand-in for the client's login state, connection and network packets (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

/**
 * The flags in LoginModeFlags, Opcodes.current and NetworkConnection.current start null, so
 * calling their methods throws NullPointerException until something assigns them.
 */
class CameraState {
    static int scrollBase;
}

class ConfigWriter {
    static void applyAccessMode(int a, int b) {}
}

class ContextHolder {
    static Config config;
}

class FeatureFlags {
    static boolean isEnabled(int a) { return false; }
}

class InboundPacket {
    int address;
    int details;
    int flags;
    int id;
    int getAccessMode(byte a) { return 0; }
}

class LoginModeFlags {
    static Flag deadmanMode;
    static Flag seasonalMode;
    static Flag speedrunning;
    static Flag ugcWorld;
    static class Flag {
        int getMask(byte a) { return 0; }
    }
}

class LoginState {
    static int logo;
}

class NetworkConnection {
    static Connection current;
    static class Connection {
        void begin(int a, int b, int c) {}
        int poll(int a) { return 0; }
    }
}

class Opcodes {
    static Table current;
    static class Table {
        int getBody(int a) { return 0; }
        int getHeader(byte a) { return 0; }
    }
}

class PropertyLoader {
    static int load(Config a, String b, String c, int d) { return 0; }
}

class ResourceKeys {
    static int loginMessage;
}

class ScreenManager {
    static void show(int a, int b, byte c) {}
}

class ScrollState {
    static int base;
}

class SessionInfo {
    static int address;
}

class StatusHandler {
    static void handle(int a, short b) {}
}

class UiManager {
    static void showMessage(int a, int b, int c) {}
}

class WorldInfo {
    static int details;
}

class ZoomState {
    static int base;
}
