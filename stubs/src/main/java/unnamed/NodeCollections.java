// Stand-in for the client's linked nodes, node lists, hash tables and caches (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

/**
 * Lookups, first, next and poll return null and every size is zero, put, add and store keep
 * nothing, and ParamIterator.hasNext is false, so any walk over these lists, tables or caches
 * finds nothing.
 */
class Block implements net.runelite.api.Node {
    long key;
    Block next;
    Block prev;
    void discard() {}
    Block getNext() { return null; }
    Block getPrevious() { return null; }
    void release() {}
    void unlink() {}
}

class DequeEntry extends ListNode {
}

class HashScan {
    static Block firstIn(ParamMap a) { return null; }
}

class LinkedList {
    void clear() {}
    int size(int a) { return 0; }
}

class LinkedQueue {
    Block sentinel;
    void add(ObjectDefinition a) {}
    Object first() { return null; }
    Object next() { return null; }
}

class ListNode {
    ListNode next;
    void detach() {}
    ListNode getNextNode() { return null; }
    ListNode getPreviousNode() { return null; }
    void unlink() {}
}

class LruTable {
    LruTable(int a) {}
    static Object get(LruTable a, long b) { return null; }
    static Object get(NodeHashTable a, int b) { return null; }
    void put(CacheEntry a, long b) {}
    void putEntry(CacheEntry a, long b) {}
}

class NodeCache {
    static Object lookup(int a, int b) { return null; }
}

class NodeDeque {
    ListNode head;
}

class NodeHashTable {
    int bucketCount;
    Block[] buckets;
    NodeHashTable(int a) {}
    static Object lookup(NodeHashTable a, int b) { return null; }
    Object first() { return null; }
    Object next() { return null; }
    Object peekFirst() { return null; }
    Object peekNext() { return null; }
}

class NodeList {
    void add(Job a) {}
    void add(Task a) {}
    void addFirst(Task a) {}
    Object first() { return null; }
    Object next() { return null; }
    Object poll() { return null; }
    Object pollLast() { return null; }
}

class NodeList2 {
    Object head;
    void append(DefinitionBase a) {}
    void clearList() {}
}

class ObjectCache {
    ObjectCache(int a) {}
    static Object lookup(ObjectCache a, int b) { return null; }
    static Object lookup(ObjectCache a, long b) { return null; }
    void clear() {}
    void put(Model a, long b) {}
    void put(NpcDefinition a, int b) {}
    void put(ScriptOpDefinition a, int b) {}
    void put(SpriteDefinition a, int b) {}
    void put(StructDefinition a, int b) {}
    void store(Model a, long b) {}
}

class ObjectPool {
    void append(ObjectPool a) {}
}

class ParamIterator implements java.util.Iterator {
    ParamIterator(ParamMap a) {}
    public boolean hasNext() { return false; }
    public Object next() { return null; }
}
