// Stand-in for RuneLite's IndexedObjectSet (game client): a set of objects, iterable and read by index.
package net.runelite.api;

public interface IndexedObjectSet extends Iterable
{
	Object byIndex(int index);
}
