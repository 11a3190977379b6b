package unnamed;

import java.util.HashMap;

/**
 * Static helpers for scanning arrays and resetting holders; it is never instantiated.
 */
public class ArrayLookup
{

    static
    {
        new HashMap<>();
    }

    /**
     * Attempts to retrieve an entry from the given entry id.
     *
     * @param collection the collection of objects to inspect
     * @param id         the id of the object to search for
     * @return the object that is associated with the id, or null if none is found
     */
    public static Sized findById(Sized[] collection, int id)
    {
        // inspect all entries in array
        for (Sized entry : collection)
        {
            // id match?
            if (id == entry.getId((byte) 1))
            {
                // entry found, return
                return entry;
            }
        }

        // Reached when no entry matches or the array is empty; a null entry in the array throws
        // before this.
        return null;
    }

    public static void clearEntries(EntryList collection)
    {

        if (collection == null)
        {
            collection.reset();
        }
        else
        {
            // An empty array rather than null, so later length reads give zero.
            collection.entries = new ListEntry[0];
        }
    }

    public static int countItems(ItemArray collection)
    {
        return collection.items.length;
    }

    ArrayLookup() throws Throwable
    {
        // Always throws, so the class only serves its static methods.
        throw new Error();
    }

    /**
     * Same scan as findById: the first match wins, so later duplicates are never returned.
     */
    public static Sized findByKey(Sized[] collection, int key)
    {
        int count = collection.length;
        for (int index = 0; index < count; index++)
        {
            Sized entry = collection[index];
            if (key == entry.getId((byte) 1))
            {
                return entry;
            }
        }
        return null;
    }

    public static void resetCounters(SampleCursor cursor)
    {
        if (cursor == null)
        {
            cursor.reset();
        }
        else
        {
            cursor.position = 0;
            cursor.offset = 0;
            cursor.count = 0;
        }
    }

    /**
     * Same first-match scan again; null when nothing matches.
     */
    public static Sized findByCode(Sized[] collection, int code)
    {
        for (Sized entry : collection)
        {
            // id match?
            if (code == entry.getId((byte) 1))
            {
                // entry found, return
                return entry;
            }
        }

        return null;
    }

}
