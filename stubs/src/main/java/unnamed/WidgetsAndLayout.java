// Stand-in for the client's widgets and their layout (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class BaseComponent {
    ComponentLayout[][] layouts;
    BaseComponent(ComponentContext a, ComponentContext b, ComponentContext c, ComponentContext d, ComponentContext e) {}
    ComponentLayout getComponent(int a, int b, byte c) { return null; }
    Widget2 getWidget(int a, byte b) { return null; }
    boolean loadInterface(int a, int b) { return false; }
}

class ComponentContext {
}

class ComponentLayout {
    int alignX;
    int alignY;
    int childIndex;
    ComponentLayout[] children;
    int clipX;
    int clipY;
    int drawFlag;
    int firstChild;
    int height;
    int heightMode;
    int id;
    boolean isDynamic;
    int key;
    int lastChild;
    int layoutX;
    int layoutY;
    int overlayIndex;
    int parentId;
    int parentSlot;
    int parentUid;
    int posX;
    int posY;
    int rawHeight;
    int rawWidth;
    int rawX;
    int rawY;
    int scrollX;
    int scrollY;
    int uid;
    int width;
    int widthMode;
    int x;
    int xAlignment;
    int y;
    int yAlignment;
    void onXChanged(int a) {}
    void onYChanged(int a) {}
}

class FlagUtil {
    static int targetFlags(int a, int b) { return 0; }
}

class GroupRules {
    static boolean canJoin(Packet2 a, Player2 b, int c) { return false; }
    static boolean canJoin(Packet2 a, SceneObject b, int c) { return false; }
}

class IntUtil {
    static int depthOf(int a, short b) { return 0; }
}

class LayoutOwner {
}

class NodeLookup {
    static WidgetNode find(WidgetNode a, int b, int c) { return null; }
}

class ObjectDef {
    boolean enabled;
    Object variants;
    boolean visible;
    Setting getConfig(int a) { return null; }
    ObjectDef resolve(int a) { return null; }
    static class Setting {
        boolean isEnabled(byte a) { return false; }
    }
}

class Packet2 {
    SceneLayer layer;
    ModelRef model;
    Owner owner;
    int tile;
    static class Group {
        int id;
    }
    static class ModelRef {
        int getSize(int a) { return 0; }
    }
    static class Owner {
        Group group;
    }
}

class Rect {
    int x;
    int y;
    static int getTop(Rect a, byte b) { return 0; }
    static void release(Rect a, byte b) {}
    int getBottom(byte a) { return 0; }
    int getLeft(int a) { return 0; }
    int getRight(int a) { return 0; }
    boolean intersects(Rect a, int b) { return false; }
}

class RectPool {
    static Rect obtain(int a, int b, int c) { return null; }
}

class SceneObject {
    ObjectDef definition;
    int tileX;
    int tileY;
    boolean isActive(byte a) { return false; }
}

class TableLookup {
    static Object find(int a, int b) { return null; }
}

class TitledItem {
    String title;
}

class UiManager2 {
}

class Widget2 {
    Object actionFallback;
    Object actionListener;
    String[] actions;
    int cachedId;
    int cachedIndex;
    boolean enabled;
    int encodedFlags;
    int encodedId;
    int encodedIndex;
    int encodedParentId;
    Widget2 parentWidget;
    int secondaryFlags;
    int secondaryId;
    int secondaryIndex;
    String targetName;
    int tertiaryFlags;
    int tertiaryId;
    int tertiaryIndex;
    Widget2(UiManager2 a, String b) {}
    String getContent(int a) { return null; }
    String getLabel() { return null; }
    int getMaxLines(int a) { return 0; }
    int getMinLines() { return 0; }
    String getText() { return null; }
    boolean isClickable(int a) { return false; }
    boolean isClickableAlt(int a) { return false; }
    DrawContext open(WorldState a, boolean b, int c) { return null; }
}

class WidgetConfig {
}

class WidgetLayout {
    void attach(Widget2 a, Widget2 b, int c, int d, byte e) {}
    void clear(int a) {}
    Widget2 getRoot(int a) { return null; }
    Widget2 getSelected(int a) { return null; }
    boolean isBusy(int a) { return false; }
    void reset(int a) {}
}

class WidgetNode {
    int key;
    int getAttributes(int a) { return 0; }
    int getFlags(byte a) { return 0; }
    void unlink() {}
}
