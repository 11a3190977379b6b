/*
 * Decodes a struct as three key/value tables, introduced by tags 7, 8 and 11. Each value's format
 * is chosen by looking up the type of the key read just before it. Decoded instances are cached by
 * id, and misses are loaded from archive file group 75. The class also has two helpers: one
 * invokes the current component's action for a widget, and one appends a chat message and adds its
 * size to a running total.
 */
package unnamed;

public class StructDefinition extends DefinitionBase {

    static final int TAG_8 = 8;
    static final int TAG_7 = 7;

    static ObjectCache cache = new ObjectCache(8);
    public static Archive archive;

    /**
     * Each key array pairs with the value array of the same tag. They share a length, and index i
     * of one belongs to index i of the other.
     */
    public final int[] tag11Keys;
    public final Object[] tag11Values;
    public final int[] tag7Keys;
    public final int[] tag8Keys;
    public final Object[] tag7Values;
    public final Object[] tag8Values;

    /**
     * Returns the cached struct when present. Otherwise it parses the file for this id and caches
     * the result, so later calls return the same object.
     */
    public static StructDefinition getById(int id) {
        StructDefinition obj = (StructDefinition) ObjectCache.lookup(cache, id);

        if (obj != null) {
            return obj;
        } else {

            byte[] data = archive.getFile(75, id, -1924681401);
            obj = new StructDefinition(new Packet(data), id);
            cache.put(obj, id);
            return obj;
        }
    }

    StructDefinition(Packet packet, int id) {
        // Absent tags leave empty arrays rather than null, so callers can iterate any table
        // without a null check.
        int[] keys7 = new int[0];
        int[] keys8 = new int[0];
        int[] keys11 = new int[0];
        Object[] values7 = new Object[0];
        Object[] values8 = new Object[0];
        Object[] values11 = new Object[0];

        if (packet != null && packet.payload != null) {
            while (true) {
                int attr = packet.readByte(-346779531);
                if (attr == 0) {
                    break;
                }

                if (TAG_7 == attr) {
                    // A two-byte count sizes both arrays. If the same tag appears again, later
                    // arrays replace the earlier ones.
                    int size = packet.readShort(-394615724);
                    keys7 = new int[size];
                    values7 = new Object[keys7.length];

                    for (int i = 0; i < keys7.length; i++) {
                        // The key must be read before its value, because the key's param type
                        // determines how many bytes the value takes. For example, a count of 2 is
                        // followed by key, value, key, value.
                        keys7[i] = packet.readKey((byte) 46);
                        values7[i] = ParamHelper.readValue(ParamType.lookup(keys7[i], 677004428), packet, 827988912);
                    }
                } else if (TAG_8 == attr) {
                    int size = packet.readShort(-1086424955);
                    keys8 = new int[size];
                    values8 = new Object[keys8.length];

                    for (int i = 0; i < keys8.length; i++) {
                        keys8[i] = packet.readKey((byte) 37);
                        values8[i] = ParamHelper.readValue(ParamType.lookup(keys8[i], 265449944), packet, 827988912);
                    }
                } else if (attr == 11) {
                    // Tag 11 uses the same count, key, value layout as tags 7 and 8.
                    int size = packet.readShort(-1443937456);
                    keys11 = new int[size];
                    values11 = new Object[keys11.length];

                    for (int i = 0; i < keys11.length; i++) {
                        keys11[i] = packet.readKey((byte) 23);
                        values11[i] = ParamHelper.readValue(ParamType.lookup(keys11[i], 1939035565), packet, 827988912);
                    }
                }
            }
        }

        this.tag7Keys = keys7;
        this.tag8Keys = keys8;
        this.tag11Keys = keys11;
        this.tag7Values = values7;
        this.tag8Values = values8;
        this.tag11Values = values11;
    }

    public static StructDefinition fetchById(int id) {
        StructDefinition obj = (StructDefinition) ObjectCache.lookup(cache, id);

        if (obj != null) {
            return obj;
        } else {

            byte[] data = archive.getFile(75, id, -619608434);
            obj = new StructDefinition(new Packet(data), id);
            cache.put(obj, id);
            return obj;
        }
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void resetCache() {
        cache.clear();
    }

    /**
     * Fetches the current component, looks up its action for op, and invokes it with the default
     * string, the widget and the shift flag.
     */
    static void runWidgetOp(int op, Widget widget, boolean shift, int unused) {
        try {
            Component component = ClientState.currentComponent((byte) -93);
            Component.invokeAction(component, component.getAction(op, 1778951456), Strings.getDefault(1544651080), widget, shift, (byte) 87);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pc.ck(" + ')');
        }
    }

    /**
     * Appends the new message to client.messages, then adds the message's size, multiplied by a
     * constant, to the running total.
     */
    static void addMessage(Config config, String messageText, int messageType) {
        try {
            ChatMessage message = new ChatMessage(config, messageText);
            client.messages.add(message);
            client.messageSizeTotal += message.size * 2074986393;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "pc.aa(" + ')');
        }
    }
}
