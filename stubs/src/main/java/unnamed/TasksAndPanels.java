// Stand-in for the client's tasks and its AWT panel holders (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class Container {
    int getHeight(int a) { return 0; }
    int getWidth(byte a) { return 0; }
}

class Job {
    void unlink() {}
}

class PanelHolder {
    Host host;
    SceneTile primaryPanel;
    SceneTile secondaryPanel;
    static class Host {
        Container container;
    }
}

class PanelLayout {
    static int offsetOf(Object a, int b) { return 0; }
}

class Task {
    static boolean isQueued(Task a, int b) { return false; }
    Owner getOwner(int a) { return null; }
    int getStage(int a) { return 0; }
    void unlink() {}
    static class Owner {
        boolean pending;
        int stage;
    }
}

class ValueHolder {
    int sourceValue;
    int targetValue;
}
