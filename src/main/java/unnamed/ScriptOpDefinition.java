/*
 * Decodes a script-op definition from a tagged stream and caches instances by id, loading cache
 * misses from archive file group 16. The archive must therefore be assigned before the first miss.
 * The class also executes three NPC-related script opcodes against the shared ScriptRuntime int
 * and object stacks. executeScriptOp returns 1 when it handled the opcode and 2 otherwise.
 */
package unnamed;

public class ScriptOpDefinition extends DefinitionBase {
    public static final int SHIFT_16 = 65536;
    static final int ARCHIVE_ID = 106;
    static final int INDEX_ID = 19;
    static final char LOW_CHAR = 0x00C0;
    public static ObjectCache cache = new ObjectCache(64);
    static Context[] entries;
    static final int NONE = 0;
    static final int TYPE_FIVE = 5;
    public final int variant;
    public static Archive archive;

    /**
     * Reads tags until 0. Only tag 5 carries an operand, a two-byte value, and if tag 5 repeats
     * the last value wins. Other tags read nothing. A null packet leaves the value at 0.
     */
    ScriptOpDefinition(Packet packet) {
        int value = 0;
        if (null != packet && packet.payload != null) {
            while (true) {
                int type = packet.readByte(-346779531);
                if (type == 0) {
                    break;
                }

                if (type != TYPE_FIVE) {
                    continue;
                }

                value = packet.readShort(1304636744);
            }
        }
        // Stored multiplied by a constant.
        this.variant = -1695411655 * value;
    }

    /**
     * Writes the time to the entry, together with a fixed byte argument.
     */
    public static void writeCacheEntry(ScaledItem cacheInfo, int time) {
        cacheInfo.entry.write(time, (byte) 112);
    }

    /**
     * Returns the cached instance when present. Otherwise it parses the file for this id and
     * stores the result under the same id, so later calls return that same object.
     */
    public static ScriptOpDefinition loadById(int id) {
        ScriptOpDefinition def = (ScriptOpDefinition) ObjectCache.lookup(cache, id);
        if (null != def) {
            return def;
        } else {
            byte[] data = archive.getFile(16, id, -1710366334);
            def = new ScriptOpDefinition(new Packet(data));
            cache.put(def, id);
            return def;
        }
    }

    public static ScriptOpDefinition fetchById(int id) {
        ScriptOpDefinition def = (ScriptOpDefinition) ObjectCache.lookup(cache, id);
        if (null != def) {
            return def;
        } else {
            byte[] data = archive.getFile(16, id, -1064434243);
            def = new ScriptOpDefinition(new Packet(data));
            cache.put(def, id);
            return def;
        }
    }

    /**
     * Each branch reads its inputs from the int stack at the current stack size and writes its
     * results back through ScriptRuntime.intStack or objectStack, updating the matching size
     * counter.
     */
    static int executeScriptOp(int opcode, ScriptStack stack, boolean flag, int guard) {
        try {
            if (opcode == 6754) {
                NpcDefinition def = CharTables.getDefinition(ScriptRuntime.intStack[(Frame.intStackSize -= 120041229) * -324749371], 677467691);
                Object[] objects = ScriptRuntime.objectStack;
                int slot = (ScriptRuntime.objectStackSize += 1222866659) * 1375698635 - 1;
                String name;
                // A missing definition yields an empty string, so the object slot is always
                // written.
                if (null != def) {
                    if (guard == -1506417701) {
                        throw new IllegalStateException();
                    }
                    name = def.getCachedName((byte) 55);
                } else {
                    name = "";
                }
                objects[slot] = name;
                return 1;
            } else if (6764 == opcode) {
                if (guard == -1506417701) {
                    throw new IllegalStateException();
                }
                // Takes the definition id and an index from two consecutive int slots, then writes
                // the icon and the head-icon index into two successive slots.
                Frame.intStackSize -= 240082458;
                NpcDefinition def = CharTables.getDefinition(ScriptRuntime.intStack[-324749371 * Frame.intStackSize], -385869);
                int index = ScriptRuntime.intStack[1 + Frame.intStackSize * -324749371];
                ScriptRuntime.intStack[(Frame.intStackSize += 120041229) * -324749371 - 1] = def.getIconAt(index, (byte) -51);
                ScriptRuntime.intStack[(Frame.intStackSize += 120041229) * -324749371 - 1] = NpcDefinition.getHeadIconIndexAtStatic(def, index, (byte) -74);
                return 1;
            } else if (opcode == 6765) {
                if (guard == -1506417701) {
                    throw new IllegalStateException();
                }
                NpcDefinition def = CharTables.getDefinition(ScriptRuntime.intStack[(Frame.intStackSize -= 120041229) * -324749371], 826357941);
                int[] ints = ScriptRuntime.intStack;
                int slot = (Frame.intStackSize += 120041229) * -324749371 - 1;
                int value;
                // A missing definition yields a combat level of 0.
                if (def != null) {
                    if (guard == -1506417701) {
                        throw new IllegalStateException();
                    }
                    value = 1781570005 * def.combatLevel;
                } else {
                    value = 0;
                }

                ints[slot] = value;
                return 1;
            } else {
                // Any other opcode leaves both stacks untouched and returns 2.
                return 2;
            }
        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown wrapped with a tag string naming this method.
            throw ErrorReporter.wrap(e, "oy.cr(" + ')');
        }
    }
}
