/*
 * Walks a LinkedQueue's circular list from the node after its sentinel until it returns to the
 * sentinel, and can unlink the node most recently returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeListIterator implements Iterator
{
	public final LinkedQueue list;
	public Block nextNode;

	public NodeListIterator(LinkedQueue queue)
	{
		this.list = queue;
		this.nextNode = this.list.sentinel.getNext();
	}

	@Override
	public boolean hasNext()
	{
		return this.nextNode != this.list.sentinel;
	}

	public void remove()
	{
		// The node before nextNode is the last one returned; if it is the sentinel, next has not
		// been called yet.
		Block previous = this.nextNode.getPrevious();
		if (previous == this.list.sentinel)
		{
			throw new IllegalStateException();
		}
		else
		{
			previous.unlink();
		}
	}

	@Override
	public Block next()
	{
		if (this.nextNode == this.list.sentinel)
		{
			throw new NoSuchElementException();
		}
		else
		{
			Block current = this.nextNode;
			this.nextNode = this.nextNode.getNext();
			return current;
		}
	}
}
