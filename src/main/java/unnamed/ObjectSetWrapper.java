/*
 * Presents a scene layer's entries as an IndexedObjectSet of layers, with byIndex and the iterator
 * both unwrapping each Packet2 entry to the layer it carries; three static helpers read a flag, a
 * count and a packet comparison.
 */
package unnamed;

import com.google.common.collect.Iterators;

import java.util.Iterator;

import net.runelite.api.IndexedObjectSet;

class ObjectSetWrapper implements IndexedObjectSet
{
	public final SceneLayer source;

	public ObjectSetWrapper(final SceneLayer source)
	{
		this.source = source;
	}

	@Override
	public SceneLayer byIndex(int index)
	{
		final Packet2 packet = (Packet2) source.entries.byIndex(index);
		// An index with no entry yields null rather than an exception.
		return packet == null ? null : packet.layer;
	}

	@Override
	public Iterator iterator()
	{
		// Guava's transform maps lazily, so each layer is read from its packet only as iteration
		// reaches it.
		return Iterators.transform(source.entries.iterator(), packet -> packet.layer);
	}

	public static boolean readFlag(final FlagReader reader)
	{
		if (reader == null)
			reader.ensureReader();
		return reader.flag;
	}

	public static int readCount(final BufferSet reader)
	{
		if (reader == null)
			return reader.computeCount();
		BufferSet.updateCount(reader);
		return reader.count;
	}

	public static int compareWith(final PacketOrder order, final Object left, final Object right)
	{
		return (order == null) ? (order.compare(left, left)) : (order.comparePackets((Packet) left, (Packet) right, (byte) 49));
	}
}
