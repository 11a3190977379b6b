/*
 * Caches decoded model data and file records from two archives in one LRU table keyed by a packed
 * group/file number. Most model lookups (loadIndexed and its copies) read from source, use the
 * unflagged hashKeyChecked key, and charge an optional one-element budget array on each miss.
 * Record lookups (fetchRecord and its copies) read from archive under the flagged key, so the two
 * kinds share the table without sharing keys. Front methods such as loadGroup and getRecord pick
 * the group/file pair to load from the archive's group and file counts. The class also holds a
 * keyed quicksort, an object-definition upsert and a decoder factory.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;

public class ArchiveCache {

    /**
     * Archive that file records are loaded from by fetchRecord and getCached, and whose counts
     * drive the getRecord variants; loadFromCacheAlt also reads model data from it.
     */
    Archive archive;
    /**
     * Single table shared by models and file records; the two kinds are told apart only by bit 32
     * of the key, see hashKeyChecked.
     */
    LruTable cache;
    static SharedState shared;
    static final int FLAG_READ = 1;
    /**
     * Archive that loadIndexed and its copies read model data from, and whose counts drive
     * loadGroup, loadFile, loadTrack and loadData.
     */
    Archive source;
    static String folderName;
    static GarbageCollectorMXBean gcMonitor;
    public static final int SLOT_COUNT = 6;

    /**
     * Same shape as hashKeyChecked, but group << 4 is ANDed with a different mask, so the result
     * equals hashKeyChecked's only when both masks keep the same bits of group << 4.
     */
    long hashKey(int group, int file, boolean flagged) {
        int packed = file ^ (group << 4 & 0x2144f34c | group >> 12) | group << 16;
        if (flagged) return packed ^ 4294967296L;
        return packed;
    }

    /**
     * Returns the cached model for group/file, or on a miss loads and decodes it from source,
     * stores it and subtracts its byte length from budget[0]. A budget at zero or below blocks
     * only new loads: hits are still served and cost nothing, and a null budget means no limit.
     * Example: with budget[0] = 100, a 300-byte model still loads and leaves -200, so the next
     * miss returns null.
     */
    ModelData loadFromCache(int group, int file, int[] budget) {
        long key = this.hashKeyChecked(group, file, false, -324749371);
        CacheEntry entry = (CacheEntry) LruTable.get(this.cache, key);
        if (null != entry) return entry.getData(1234866133);
        else {
            if (budget != null && budget[0] <= 0) return null;
            else {
                ArchiveLoader loader = ArchiveLoader.load(this.source, group, file);
                // A missing group/file gives null and nothing is cached, so a later call tries the
                // load again.
                if (loader == null) return null;
                ModelData result = loader.decode();
                this.cache.put(new CacheEntry(result), key);
                if (budget != null) budget[0] -= result.data.length;
                return result;
            }
        }
    }

    /**
     * Resolves one index to a group/file pair. With exactly one group in archive, the index is a
     * file in group 0. Otherwise the index is a group that must hold exactly one file, which is
     * read as file 0. Any other layout throws, and every exception, including the guard check,
     * leaves wrapped by ErrorWrapper.
     */
    public CacheEntry getRecord(int key, byte guard) {
        try {
            if (this.archive.getGroupCount((byte) 24) == 1) {
                if (guard <= 0) throw new IllegalStateException();
                return this.fetchRecord(0, key, -1598517524);
            }
            if (this.archive.getFileCount(key, 1947040726) == 1) return this.fetchRecord(key, 0, -95157126);
            throw new RuntimeException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.ab(" + ')');
        }
    }

    /**
     * Goes through loadGroup with a null budget, so misses are never refused for budget.
     */
    public ModelData loadModel(int key, byte guard) {
        try {
            return loadGroup(this, key, null, -628099839);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.ag(" + ')');
        }
    }

    /**
     * Static copy of the hashKeyChecked packing: group 1 and file 2 give 65554, or 4295032850 when
     * flagged.
     */
    public static long hashKeyStatic(ArchiveCache archiveCache, int group, int file, boolean flagged) {
        if (archiveCache == null) archiveCache.loadGroupSimple(group);
        int packed = file ^ (group << 4 & 0xffff | group >> 12) | group << 16;
        if (flagged) return packed ^ 4294967296L;
        return packed;
    }

    /**
     * Chooses the pair from source's counts and loads it through loadIndexed. With one group, the
     * index is a file of group 0. Otherwise a getFileCount(key) of 2 loads file 1 of that group, a
     * count of 1 loads file 0, and any other count throws.
     */
    ModelData loadFile(int key, int[] budget) {
        if (this.source.getGroupCount((byte) 58) == 1) return loadIndexed(this, 0, key, budget, 1313118414);
        else {
            if (this.source.getFileCount(key, 1016737313) - 1 == 1) return loadIndexed(this, key, 1, budget, 313605552);
            else if (this.source.getFileCount(key, -2121259855) - 1 == 0) return loadIndexed(this, key, 0, budget, -1283041161);
            else throw new RuntimeException();
        }
    }

    /**
     * Same lookup, load and budget rules as loadFromCache, applied to the given instance.
     */
    public static ModelData loadFromCacheStatic(ArchiveCache archiveCache, int group, int file, int[] budget) {
        if (archiveCache == null) return archiveCache.loadFromCache(group, group, budget);
        else {
            long key = archiveCache.hashKeyChecked(group, file, false, -324749371);
            CacheEntry entry = (CacheEntry) LruTable.get(archiveCache.cache, key);
            if (null != entry) return entry.getData(1781936887);
            else {
                if (budget != null && budget[0] <= 0) return null;
                else {
                    ArchiveLoader loader = ArchiveLoader.load(archiveCache.source, group, file);
                    if (loader == null) return null;
                    ModelData result = loader.decode();
                    archiveCache.cache.put(new CacheEntry(result), key);
                    if (budget != null) budget[0] -= result.data.length;
                    return result;
                }
            }
        }
    }

    /**
     * Quicksorts keys[lo..hi] inclusive into ascending order and applies every swap to values too,
     * so each value stays with its key. The middle element is the pivot and waits at hi during
     * partitioning; j marks the end of the smaller part, and the pivot is swapped into j before
     * both sides recurse. A non-empty range needs guard below 16; the recursive calls pass -97 and
     * 11, which both stay below it.
     */
    public static void sortByKey(int[] keys, Object[] values, int lo, int hi, byte guard) {
        try {
            if (lo < hi) {
                if (guard >= 16) throw new IllegalStateException();
                int mid = (hi + lo) / 2;
                int j = lo;
                int pivot = keys[mid];
                keys[mid] = keys[hi];
                keys[hi] = pivot;
                Object tmp = values[mid];
                values[mid] = values[hi];
                values[hi] = tmp;
                // Keys equal to the pivot go to either side by index parity, unless the pivot is Integer.MAX_VALUE.
                int inc;
                // With inc = 1, pivot + 1 would overflow to Integer.MIN_VALUE at odd indices, so
                // no key there could count as smaller.
                if (pivot == Integer.MAX_VALUE) {
                    if (guard >= 16) throw new IllegalStateException();
                    inc = 0;
                } else {
                    inc = 1;
                }

                for (int i = lo; i < hi; i++) {
                    // Example: with pivot 5, a key of 5 goes left at an odd i (5 < 6) and stays
                    // right at an even i (5 < 5 fails), so runs of equal keys split across both
                    // sides.
                    if (keys[i] < pivot + (i & inc)) {
                        if (guard >= 16) throw new IllegalStateException();
                        int swapKey = keys[i];
                        keys[i] = keys[j];
                        keys[j] = swapKey;
                        Object swapValue = values[i];
                        values[i] = values[j];
                        values[j++] = swapValue;
                    }
                }

                // values[hi] still holds tmp, the pivot's value, because the loop only swaps below
                // hi; these four lines trade the key and value at j for the pivot pair at hi.
                keys[hi] = keys[j];
                keys[j] = pivot;
                values[hi] = values[j];
                values[j] = tmp;
                sortByKey(keys, values, lo, j - 1, (byte) -97);
                sortByKey(keys, values, j + 1, hi, (byte) 11);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.ay(" + ')');
        }
    }

    /**
     * Same index resolution as getRecord, for the given instance, with no guard and no error
     * wrapping.
     */
    public static CacheEntry getRecordStaticAlt(ArchiveCache archiveCache, int id) {
        if (archiveCache.archive.getGroupCount((byte) -29) == 1) return archiveCache.fetchRecord(0, id, -1805642726);
        if (archiveCache.archive.getFileCount(id, 960287565) == 1) return archiveCache.fetchRecord(id, 0, 1925446187);
        throw new RuntimeException();
    }

    /**
     * Same steps and budget rules as loadFromCache.
     */
    ModelData loadAlt(int group, int file, int[] budget) {
        long key = this.hashKeyChecked(group, file, false, -324749371);
        CacheEntry entry = (CacheEntry) LruTable.get(this.cache, key);
        if (null != entry) return entry.getData(1619345383);
        else {
            if (budget != null && budget[0] <= 0) return null;
            else {
                ArchiveLoader loader = ArchiveLoader.load(this.source, group, file);
                if (loader == null) return null;
                ModelData result = loader.decode();
                this.cache.put(new CacheEntry(result), key);
                if (budget != null) budget[0] -= result.data.length;
                return result;
            }
        }
    }

    /**
     * Same pair selection as loadFile.
     */
    ModelData loadTrack(int key, int[] budget) {
        if (this.source.getGroupCount((byte) -60) == 1) return loadIndexed(this, 0, key, budget, -55011595);
        else {
            if (this.source.getFileCount(key, -1421869600) - 1 == 1) return loadIndexed(this, key, 1, budget, -2049098596);
            else if (this.source.getFileCount(key, -620690546) - 1 == 0) return loadIndexed(this, key, 0, budget, -1541070406);
            else throw new RuntimeException();
        }
    }

    /**
     * Same index resolution as getRecordStaticAlt.
     */
    public static CacheEntry getRecordStatic(ArchiveCache archiveCache, int id) {
        if (archiveCache.archive.getGroupCount((byte) -60) == 1) return archiveCache.fetchRecord(0, id, -1881252892);
        if (archiveCache.archive.getFileCount(id, 1854517926) == 1) return archiveCache.fetchRecord(id, 0, -153040565);
        throw new RuntimeException();
    }

    /**
     * Same pair selection as loadFile.
     */
    ModelData loadData(int id, int[] budget) {
        if (this.source.getGroupCount((byte) -7) == 1) return loadIndexed(this, 0, id, budget, 565695776);
        else {
            if (this.source.getFileCount(id, -1789401920) - 1 == 1) return loadIndexed(this, id, 1, budget, -531316542);
            else if (this.source.getFileCount(id, 675901634) - 1 == 0) return loadIndexed(this, id, 0, budget, -1454787832);
            else throw new RuntimeException();
        }
    }

    /**
     * Returns the file record for group/file from the cache under its flagged key, loading it from
     * archive on a miss; records use no budget. When archive has no such file, an empty CacheEntry
     * is returned but not stored, so each later call tries the load again.
     */
    public static CacheEntry getCached(ArchiveCache archiveCache, int groupId, int fileId) {
        if (archiveCache == null) return archiveCache.getRecordD(groupId);
        long key = archiveCache.hashKeyChecked(groupId, fileId, true, -324749371);
        CacheEntry entry = (CacheEntry) LruTable.get(archiveCache.cache, key);
        if (entry != null) return entry;
        FileRecord record = FileRecord.load(archiveCache.archive, groupId, fileId);
        if (null == record) return new CacheEntry();
        CacheEntry created = new CacheEntry(record);
        archiveCache.cache.put(created, key);
        return created;
    }

    /**
     * Same lookup, load and empty-entry handling as getCached.
     */
    public static CacheEntry getCachedStatic(ArchiveCache archiveCache, int group, int file) {
        if (archiveCache == null) return archiveCache.fetchRecord(group, group, group);
        final long hashKeyChecked = archiveCache.hashKeyChecked(group, file, true, -324749371);
        final CacheEntry cacheEntry = (CacheEntry) LruTable.get(archiveCache.cache, hashKeyChecked);
        if (cacheEntry != null) return cacheEntry;
        final FileRecord record = FileRecord.load(archiveCache.archive, group, file);
        if (null == record) return new CacheEntry();
        final CacheEntry created = new CacheEntry(record);
        archiveCache.cache.put(created, hashKeyChecked);
        return created;
    }

    /**
     * Same index resolution as getRecordStatic, on this instance.
     */
    public CacheEntry getRecordB(int id) {
        if (this.archive.getGroupCount((byte) -12) == 1) return this.fetchRecord(0, id, -2010951986);
        if (this.archive.getFileCount(id, 323515098) == 1) return this.fetchRecord(id, 0, -229959199);
        throw new RuntimeException();
    }

    /**
     * Calls Sequence.reset on each element in index order; the loop removes nothing from the list.
     */
    public static void clearList(LinkedList list) {
        if (list == null) list.clear();

        for (int i = 0; i < list.size(-1476119352); i++) {
            Sequence sequence = (Sequence) ListAccess.get(list, i, 2122027480);
            Sequence.reset(sequence, 1372159213);
        }
    }

    /**
     * Core model lookup behind loadFile, loadTrack, loadData and loadGroup. A cached hit is
     * returned first; otherwise the budget is checked, and the model is loaded from source,
     * decoded, cached under the unflagged key and charged. Null comes back when budget[0] is zero
     * or below on a miss, or when the group/file is absent. The guard value 527203475 throws on
     * most paths, and every runtime failure is rethrown through ErrorWrapper.
     */
    public static ModelData loadIndexed(ArchiveCache archiveCache, int group, int file, int[] budget, int guard) {
        if (archiveCache == null) {
            archiveCache.loadFromCacheAlt(group, group, budget, group);
        }
        try {
            long lKey = archiveCache.hashKeyChecked(group, file, false, -324749371);
            CacheEntry entry = (CacheEntry) LruTable.get(archiveCache.cache, lKey);
            if (null != entry) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }
                return entry.getData(1883873013);
            }
            if (budget != null && budget[0] <= 0) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }
                return null;
            }

            ArchiveLoader loader = ArchiveLoader.load(archiveCache.source, group, file);
            if (loader == null) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }
                return null;
            }
            // Decoding runs before the put, so a decode failure leaves the table unchanged.
            ModelData result = loader.decode();
            archiveCache.cache.put(new CacheEntry(result), lKey);
            if (budget != null) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }
                budget[0] -= result.data.length;
            }

            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.az(" + ')');
        }
    }

    /**
     * Record counterpart of loadIndexed: it uses the flagged key, loads through FileRecord.load
     * from archive and charges no budget. An absent record gives a fresh empty CacheEntry that is
     * not cached. Guard 327680 makes the hit path and the absent path throw.
     */
    CacheEntry fetchRecord(int group, int file, int guard) {
        try {
            long key = this.hashKeyChecked(group, file, true, -324749371);
            CacheEntry cacheEntry = (CacheEntry) LruTable.get(this.cache, key);
            if (cacheEntry != null) {
                if (guard == 327680) {
                    throw new IllegalStateException();
                }

                return cacheEntry;
            }
            FileRecord record = FileRecord.load(this.archive, group, file);
            if (null == record) {
                if (guard == 327680) {
                    throw new IllegalStateException();
                }
                return new CacheEntry();
            }
            CacheEntry entry = new CacheEntry(record);
            this.cache.put(entry, key);
            return entry;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "at.af(" + ')');
        }
    }

    /**
     * Same index resolution as getRecordB.
     */
    public CacheEntry getRecordC(int key) {
        if (this.archive.getGroupCount((byte) 3) == 1) return this.fetchRecord(0, key, -780101730);
        if (this.archive.getFileCount(key, 1680607836) == 1) return this.fetchRecord(key, 0, -543957683);
        throw new RuntimeException();
    }

    /**
     * Same index resolution as getRecordB.
     */
    public CacheEntry getRecordD(int id) {
        if (this.archive.getGroupCount((byte) 19) == 1) return this.fetchRecord(0, id, 796055944);
        if (this.archive.getFileCount(id, -2118666004) == 1) return this.fetchRecord(id, 0, -998362018);
        throw new RuntimeException();
    }

    /**
     * Static, error-wrapped form of loadFile with the same choice between file 0 of group 0, file
     * 1 and file 0; guard values of 883916908 or more throw on the first two branches.
     */
    public static ModelData loadGroup(ArchiveCache archiveCache, int group, int[] budget, int guard) {
        if (archiveCache == null) archiveCache.loadGroupAlt(group, budget, group);
        try {
            if (archiveCache.source.getGroupCount((byte) 7) == 1) {
                if (guard >= 883916908) throw new IllegalStateException();
                return loadIndexed(archiveCache, 0, group, budget, -1174898449);
            }
            if (archiveCache.source.getFileCount(group, 1667889244) - 1 == 1) {
                if (guard >= 883916908) throw new IllegalStateException();
                return loadIndexed(archiveCache, group, 1, budget, -1356656945);
            }
            if (archiveCache.source.getFileCount(group, 1362387104) - 1 == 0) return loadIndexed(archiveCache, group, 0, budget, -1740706524);
            throw new RuntimeException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.ae(" + ')');
        }
    }

    /**
     * loadGroup with no budget.
     */
    public ModelData loadGroupSimple(int group) {
        return loadGroup(this, group, null, 606166701);
    }

    /**
     * Another form of the packing, with a different mask on group << 4 again.
     */
    long hashKeyB(int group, int file, boolean flagged) {
        int packed = file ^ (group << 4 & 0x4a073d07 | group >> 12) | group << 16;
        if (flagged) return packed ^ 4294967296L;
        return packed;
    }

    /**
     * Same formula as hashKeyChecked, without the guard or the error wrapping.
     */
    long hashKeyC(int group, int file, boolean flagged) {
        int packed = file ^ (group << 4 & 0xffff | group >> 12) | group << 16;
        if (flagged) return packed ^ 4294967296L;
        return packed;
    }

    long hashKeyChecked(int group, int file, boolean flagged, int guard) {
        // Packs group and file into one key; flagged keys toggle bit 32 so both kinds can share the table.
        try {
            // & binds tighter than ^, which binds tighter than |. So group << 4 is masked to 16
            // bits and ORed with group >> 12, the result is XORed into file, and group << 16 is
            // ORed on top. Example: group 1 and file 2 give (2 ^ 16) | 65536 = 65554.
            int packed = file ^ (group << 4 & 0xffff | group >> 12) | group << 16;
            if (flagged) {
                if (guard != -324749371) {
                    throw new IllegalStateException();
                }

                // packed is sign-extended to long before the XOR, so for negative keys bits 32 to
                // 63 differ from one another only when flagged, and the two kinds still never
                // share a key.
                return packed ^ 4294967296L;
            }

            return packed;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "at.as(" + ')');
        }
    }

    /**
     * Finds the entry in holder.entries whose plane, x, y and type match, creating, registering
     * and appending one when none does. It then overwrites that entry's id, orientation, shape,
     * start, end, flags and options, so repeat calls for one position and type update a single
     * entry. Fields are written and compared through the constant multipliers shown, so changing
     * one of a field's constants changes which entries the search matches.
     */
    static void addOrUpdate(ParamHolder2 holder, int plane, int x, int y, int type, int id, int orientation, int shape, int flags, String[] options, int start, int end, int guard) {
        try {
            LinkedQueue queue = holder.entries;
            ObjectDefinition objectDefinition = null;

            // Linear scan from first(); the first match wins and ends the loop.
            for (ObjectDefinition candidate = (ObjectDefinition) queue.first(); null != candidate; candidate = (ObjectDefinition) queue.next()) {
                if (plane == -1436432311 * candidate.plane && -1779660971 * candidate.x == x) {
                    if (guard >= 910580657) {
                        throw new IllegalStateException();
                    }
                    if (y == -522576623 * candidate.y) {
                        if (guard >= 910580657) {
                            throw new IllegalStateException();
                        }
                        if (2125153617 * candidate.type == type) {
                            if (guard >= 910580657) {
                                throw new IllegalStateException();
                            }
                            objectDefinition = candidate;
                            break;
                        }
                    }
                }
            }

            if (objectDefinition == null) {
                if (guard >= 910580657) {
                    throw new IllegalStateException();
                }

                // A new entry gets a fixed status and is registered with DefinitionLoader before
                // it is queued, so later searches find it.
                objectDefinition = new ObjectDefinition();
                objectDefinition.plane = plane * 609004025;
                objectDefinition.type = type * 1957372849;
                objectDefinition.x = x * 1459830269;
                objectDefinition.y = y * -1914932239;
                objectDefinition.status = 643835989;
                DefinitionLoader.register(holder, objectDefinition, -324749371);
                queue.add(objectDefinition);
            }

            // These fields are set on found entries and new entries alike.
            objectDefinition.id = id * -1211208107;
            objectDefinition.orientation = orientation * 862858409;
            objectDefinition.shape = shape * -1062352069;
            objectDefinition.start = start * 1512991639;
            objectDefinition.end = -22663797 * end;
            objectDefinition.update(flags, (byte) 2);
            ObjectDefinition.setOptions(objectDefinition, options, -2063180058);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.df(" + ')');
        }
    }

    /**
     * Only a type.id that gives 0 after the multiplication has a decoder, a NullDecoder; every
     * other id throws IllegalArgumentException, wrapped by ErrorWrapper.
     */
    public static RecordDecoder createDecoder(DecoderType type, int n) {
        try {
            switch (type.id * 1928617345) {
                case 0:
                    return new NullDecoder();
                default:
                    throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.az(" + ')');
        }
    }

    /**
     * source supplies model data and archive supplies file records; both kinds share the one table
     * built with argument 256.
     */
    public ArchiveCache(Archive source, Archive archive) {
        new LruTable(256);
        this.cache = new LruTable(256);
        this.source = source;
        this.archive = archive;
    }

    /**
     * Model lookup like loadIndexed, but it loads from archive through ArchiveLoader.loadFrom,
     * toModel and putEntry. It uses the same unflagged key, so for one group/file a model cached
     * here and one cached by loadIndexed are found by the same key, and either method returns
     * whichever is present.
     */
    ModelData loadFromCacheAlt(int group, int file, int[] budget, int guard) {
        try {
            long key = this.hashKeyChecked(group, file, false, -324749371);
            CacheEntry entry = (CacheEntry) LruTable.get(this.cache, key);
            if (null != entry) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }

                return entry.getData(1883873013);
            }
            if (budget != null && budget[0] <= 0) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }

                return null;
            }

            ArchiveLoader loader = ArchiveLoader.loadFrom(this.archive, group, file);
            if (loader == null) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }

                return null;
            }

            ModelData result = loader.toModel();
            this.cache.putEntry(new CacheEntry(result), key);
            if (budget != null) {
                if (guard == 527203475) {
                    throw new IllegalStateException();
                }
                budget[0] -= result.data.length;
            }

            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.az(" + ')');
        }
    }

    /**
     * Instance form of loadGroup, with the same branch order and guard checks.
     */
    ModelData loadGroupAlt(int group, int[] budget, int guard) {
        try {
            if (this.source.getGroupCount((byte) 7) == 1) {
                if (guard >= 883916908) {
                    throw new IllegalStateException();
                } else {
                    return loadIndexed(this, 0, group, budget, -1174898449);
                }
            } else if (this.source.getFileCount(group, 1667889244) - 1 == 1) {
                if (guard >= 883916908) {
                    throw new IllegalStateException();
                } else {
                    return loadIndexed(this, group, 1, budget, -1356656945);
                }
            } else if (this.source.getFileCount(group, 1362387104) - 1 == 0) {
                return loadIndexed(this, group, 0, budget, -1740706524);
            } else {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "at.ae(" + ')');
        }
    }
}
