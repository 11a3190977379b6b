/*
 * Decodes a sprite definition holding a flag and a thickness from a tagged byte stream. Decoded
 * instances are cached by id, and misses are loaded from archive file group 19. The other static
 * methods either clear the cache or replace the archive reference, and an archive must be assigned
 * before the first cache miss.
 */
package unnamed;

public class SpriteDefinition extends DefinitionBase {

    static final int TAG_2 = 2;
    public static final int TAG_49 = 49;
    static ObjectCache cache = new ObjectCache(64);
    static boolean initialized;
    static Archive archive;
    public final int thickness;
    public final boolean flagged;

    public static void clearCache() {
        cache.clear();
    }

    public static void setArchive(Archive archive) {
        SpriteDefinition.archive = archive;
    }

    public static void resetCache() {
        cache.clear();
    }

    public static void replaceArchive(Archive archive) {
        SpriteDefinition.archive = archive;
    }

    /**
     * Checks the cache first. On a miss it parses the file for this id and caches it, so repeated
     * calls return the same instance.
     */
    public static SpriteDefinition loadById(int id) {
        SpriteDefinition def = (SpriteDefinition) ObjectCache.lookup(cache, id);
        if (null != def) {
            return def;
        }
        byte[] data = archive.getFile(19, id, -1462983089);
        def = new SpriteDefinition(new Packet(data));
        cache.put(def, id);
        return def;
    }

    public static SpriteDefinition fetchById(int id) {
        SpriteDefinition def = (SpriteDefinition) ObjectCache.lookup(cache, id);
        if (null != def) {
            return def;
        }
        byte[] data = archive.getFile(19, id, -1619578252);
        def = new SpriteDefinition(new Packet(data));
        cache.put(def, id);
        return def;
    }

    public static void flushCache() {
        cache.clear();
    }

    public static void assignArchive(Archive archive) {
        SpriteDefinition.archive = archive;
    }

    /**
     * Reads tags until 0. Tag 2 sets the flag and has no operand, tag 3 reads a two-byte
     * thickness, and other tags read nothing. Without tag 3 the thickness stays -1.
     */
    SpriteDefinition(Packet data) {
        int thickness = -1;
        boolean flagged = false;
        if (data != null && data.payload != null) {
            while (true) {
                int tag = data.readByte(-346779531);
                if (tag == 0) {
                    break;
                }
                if (tag == TAG_2) {
                    flagged = true;
                } else if (tag == 3) {
                    thickness = data.readShort(-2006674292);
                }

            }
        }
        this.flagged = flagged;
        // Stored multiplied by a constant.
        this.thickness = thickness * -1405933545;

    }
}
