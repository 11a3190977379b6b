/*
 * Hash table of Block nodes keyed by long. Each bucket is a circular doubly linked list headed by
 * a sentinel Block made in the constructor. A key picks bucket key & (capacity - 1); insertion
 * splices the node just before the sentinel, at the bucket's tail, and removal is left to
 * Block.unlink. Lookups leave their position in the shared current field, and bucket scans keep
 * bucketIndex and next between calls, so an instance holds only one walk at a time. Several public
 * methods repeat the same body under different names, and put, get and byIndex serve the
 * net.runelite.api interfaces.
 */
package unnamed;

import java.util.Iterator;

import net.runelite.api.IndexedObjectSet;
import net.runelite.api.IterableHashTable;
import net.runelite.api.Node;

public final class ParamMap implements Iterable, IterableHashTable, IndexedObjectSet
{

	/**
	 * One sentinel head per bucket; an empty bucket has head.next == head.
	 */
	Block[] buckets;
	Block current;
	Block next;
	int capacity;
	int bucketIndex = 0;
	/**
	 * Walks the bucket from its first real node until it wraps back to the sentinel. Unlike
	 * findByKey and its copies, a hit leaves current on the found node itself rather than on the
	 * node after it; a miss sets current to null.
	 */
	public Block find(long key) {
		// With capacity 16, key 37 lands in bucket 37 & 15 = 5; a negative key still maps into
		// 0..15 because the mask is non-negative.
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		Block node;
		for (node = head.next; head != node; node = node.next) {
			if (node.key == key) {
				current = node;
				return node;
			}
		}

		current = null;
		return null;
	}
	public Block firstNode() {
		bucketIndex = 0;
		return HashScan.firstIn(this);
	}
	/**
	 * Takes head.next afresh on each pass and unlinks it, so the loop ends only once unlink has
	 * detached every node and the head points to itself again. Afterwards current and next are
	 * nulled, but bucketIndex is left as it was.
	 */
	public void clear() {
		for (int index = 0; index < capacity; ++index) {
			Block head = buckets[index];

			while (true) {
				Block node = head.next;

				if (head == node) {
					break;
				}

				node.unlink();
			}
		}

		current = null;
		next = null;
	}
	public Iterator newIterator()
	{
		return new ParamIterator(this);
	}

	public void reset()
	{
		clear();
	}

	public void insert(Block node, long key)
	{
		linkNode(this, node, key);
	}

	/**
	 * A non-null prev means the node already sits in some list, so it is unlinked before being
	 * moved. It is then spliced between the bucket's last node and the sentinel. Any node already
	 * stored under the same key is kept, so duplicates can coexist and lookups, which walk from
	 * head.next, return the earliest one.
	 */
	public void addNode(Block node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Block head = buckets[(int) (key & (long)(capacity - 1))];
		node.prev = head.prev;
		node.next = head;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}
	@Override
	public Iterator iterator() {
		return new ParamIterator(this);
	}
	public static void appendTo(NodeList2 list, DefinitionBase node) {
		if (list == null) {
			list.clearList();
		}
		list.append(node);
	}
	public Block firstEntry() {
		bucketIndex = 0;
		return HashScan.firstIn(this);
	}
	/**
	 * Same search as find, but a hit moves current to the node after the match; lookup, seek,
	 * search and getByKey repeat this body exactly.
	 */
	public Block findByKey(long key) {
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		for (current = head.next; current != head; current = current.next)
		{
			if (current.key == key) {
				Block node = current;
				current = current.next;
				return node;
			}
		}

		current = null;
		return null;
	}
	/**
	 * Only a power-of-two size lets the mask reach every bucket: with 16, keys spread over 0..15,
	 * but with 12 the mask is 11 (binary 1011) and never yields 4 through 7.
	 */
	public ParamMap(int size) {
		capacity = size;
		buckets = new Block[size];

		for (int index = 0; index < size; ++index) {
			Block head = buckets[index] = new Block();
			head.next = head;
			head.prev = head;
		}

	}
	/**
	 * Calls discard on the first node found under key, whatever discard does in Block, and then
	 * links node through linkNode.
	 */
	public void replace(Block node, long key) {
		Block existing = get(key);
		if (existing != null) {
			existing.discard();
		}
		insert(node, key);
	}
	@Override
	public void put(Node node, long key) {
		replace((Block) node, key);
	}
	public Block lookup(long key) {
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		for (current = head.next; current != head; current = current.next)
		{
			if (current.key == key) {
				Block node = current;
				current = current.next;
				return node;
			}
		}

		current = null;
		return null;
	}
	public Iterator openIterator()
	{
		return new ParamIterator(this);
	}
	public static void linkNode(ParamMap map, Block node, long key)
	{
		if (map == null)
		{
			map.store(node, key);
		}
		else
		{
			if (node.prev != null)
			{
				node.unlink();
			}

			// Same tail splice as addNode, done against the given map's buckets.
			Block head = map.buckets[(int)(key & (long)(map.capacity - 1))];
			node.prev = head.prev;
			node.next = head;
			node.prev.next = node;
			node.next.prev = node;
			node.key = key;
		}
	}
	@Override
	public Block get(long key) {
		return find(key);
	}
	public Block startIteration() {
		return firstNode();
	}
	/**
	 * Resumes a bucket-by-bucket walk: bucketIndex is one past the bucket being walked and next is
	 * the node to hand out. While next has not reached that bucket's sentinel, it is returned and
	 * advanced. Otherwise empty buckets are skipped until one holds a real node, and null is
	 * returned once bucketIndex reaches capacity. Example: bucket 0 is empty and bucket 1 holds
	 * only A; the first call skips 0, returns A and sets next to A.next, and the second call sees
	 * bucket 1's sentinel and scans on.
	 */
	public Block nextEntry() {
		Block node;
		if (bucketIndex > 0 && this.next != buckets[bucketIndex - 1]) {
			node = this.next;
			this.next = node.next;
			return node;
		} else {
			while (bucketIndex < capacity) {
				node = buckets[bucketIndex++].next;
				if (node != buckets[bucketIndex - 1]) {
					next = node.next;
					return node;
				}
			}

			return null;
		}
	}
	/**
	 * Like replace, but finds the old node through lookup, which also moves current, and calls
	 * release rather than discard before placeNode links the new node.
	 */
	public void store(Block node, long key) {
		Block existing = lookup(key);
		if (existing != null) {
			existing.release();
		}
		placeNode(node, key);
	}
	/**
	 * Unlike firstNode and firstEntry, this does not reset bucketIndex first.
	 */
	public Block firstItem() {
		return HashScan.firstIn(this);
	}
	public void placeNode(Block node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Block head = buckets[(int) (key & (long)(capacity - 1))];
		node.prev = head.prev;
		node.next = head;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}
	public void clearEntries() {
		for (int index = 0; index < capacity; ++index) {
			Block head = buckets[index];

			while (true) {
				Block node = head.next;

				if (head == node) {
					break;
				}

				node.unlink();
			}
		}

		current = null;
		next = null;
	}

	public Block seek(long key) {
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		for (current = head.next; current != head; current = current.next)
		{
			if (current.key == key) {
				Block node = current;
				current = current.next;
				return node;
			}
		}

		current = null;
		return null;
	}
	public Block search(long key) {
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		for (current = head.next; current != head; current = current.next)
		{
			if (current.key == key) {
				Block node = current;
				current = current.next;
				return node;
			}
		}

		current = null;
		return null;
	}
	public Block getByKey(long key) {
		Block head = buckets[(int) (key & (long)(capacity - 1))];

		for (current = head.next; current != head; current = current.next)
		{
			if (current.key == key) {
				Block node = current;
				current = current.next;
				return node;
			}
		}

		current = null;
		return null;
	}

	public void clearNodes()
	{
		for (int index = 0; index < capacity; ++index)
		{
			Block head = buckets[index];

			while (true) {
				Block node = head.next;

				if (head == node) {
					break;
				}

				node.unlink();
			}
		}

		current = null;
		next = null;
	}
	public void clearAll() {
		for (int index = 0; index < capacity; ++index) {
			Block head = buckets[index];

			while (true) {
				Block node = head.next;

				if (head == node) {
					break;
				}

				node.unlink();
			}
		}

		current = null;
		next = null;
	}
	public Block nextItem() {
		Block node;
		if (bucketIndex > 0 && next != this.buckets[bucketIndex - 1]) {
			node = this.next;
			next = node.next;
			return node;
		} else {
			while (this.bucketIndex < this.capacity) {
				node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1]) {
					this.next = node.next;
					return node;
				}
			}

			return null;
		}
	}

	public void clearBuckets() {
		for (int index = 0; index < capacity; ++index) {
			Block head = buckets[index];

			while (true) {
				Block node = head.next;

				if (head == node) {
					break;
				}

				node.unlink();
			}
		}

		current = null;
		next = null;
	}
	public void attachNode(Block node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Block head = buckets[(int) (key & (long)(capacity - 1))];
		node.prev = head.prev;
		node.next = head;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}

	/**
	 * The int is widened to a long key, so this is a key lookup through get and find, not a
	 * position: index 5 finds the node stored under key 5.
	 */
	@Override
	public Block byIndex(int index) {
		return get(index);
	}
}
