/*
 * Iterates every node of a NodeHashTable bucket by bucket, each bucket being a circular list
 * headed by its own sentinel Block. index is one past the bucket being walked and nextNode is the
 * node to hand out next; reaching that bucket's sentinel ends it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeCacheIterator implements Iterator
{
	public Block nextNode;
	public int index;
	public final NodeHashTable table;

	public NodeCacheIterator(NodeHashTable hashTable)
	{
		this.table = hashTable;
	}

	@Override
	public Block next()
	{
		// While nextNode is not the current bucket's sentinel, that bucket still has nodes to
		// return.
		if (this.index > 0 && this.table.buckets[this.index - 1] != this.nextNode)
		{
			Block current = this.nextNode;
			this.nextNode = current.getNext();
			return current;
		}
		else
		{
			// advance to the next non-empty bucket
			while (this.index < this.table.bucketCount)
			{
				Block bucket = this.table.buckets[this.index++];
				Block first = bucket.getNext();
				// A bucket whose sentinel links back to itself is empty and is skipped.
				if (bucket != first)
				{
					this.nextNode = first.getNext();
					return first;
				}
			}
			throw new NoSuchElementException();
		}
	}

	@Override
	public boolean hasNext()
	{
		if (this.index > 0 && this.table.buckets[this.index - 1] != this.nextNode)
		{
			return true;
		}
		else
		{
			// A local index scans ahead so hasNext leaves the iterator's position unchanged.
			int bucketIndex = this.index;
			while (true)
			{
				if (bucketIndex < this.table.bucketCount)
				{
					Block bucket = this.table.buckets[bucketIndex];
					if (bucket == bucket.getNext())
					{
						++bucketIndex;
						continue;
					}
				}
				else
				{
					return false;
				}
				return true;
			}
		}
	}
}
