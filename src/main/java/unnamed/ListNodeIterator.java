/*
 * Walks a NodeDeque's circular list from the node after its head sentinel back round to the head,
 * returning each node as a DequeEntry; two static helpers rebuild a scene tile and store a map
 * property.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class ListNodeIterator implements Iterator
{
	public final NodeDeque owner;
	public ListNode current;

	public ListNodeIterator(NodeDeque deque)
	{
		this.owner = deque;
		// If the head's next node is the head itself, the deque is empty and hasNext is false at
		// once.
		this.current = this.owner.head.getNextNode();
	}

	public boolean hasNext()
	{
		return this.current != this.owner.head;
	}

	public DequeEntry next()
	{
		if (this.current == this.owner.head)
		{
			throw new NoSuchElementException();
		}
		else
		{
			DequeEntry entry = (DequeEntry) this.current;
			this.current = this.current.getNextNode();
			return entry;
		}
	}

	public void remove()
	{
		// The node before current is the one last returned; if that is the head, nothing has been
		// returned yet, so there is nothing to remove.
		ListNode previous = this.current.getPreviousNode();
		if (previous == this.owner.head)
		{
			throw new IllegalStateException();
		}
		else
		{
			previous.detach();
		}
	}

	public static void resetWith(final SceneTile tile, final TileData terrain, final List objects)
	{
		tile.entries.clear();
		tile.tileData = terrain;
		tile.addObjects(objects, (byte) -122);
	}

	public static void putProperty(final ParameterMap parameterMap, final String key, final String value)
	{
		parameterMap.values.put(key, value);
	}
}
