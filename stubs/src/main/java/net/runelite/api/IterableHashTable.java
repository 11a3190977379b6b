// Stand-in for RuneLite's IterableHashTable (game client): the client's hash table of nodes by key.
package net.runelite.api;

public interface IterableHashTable
{
	Node get(long key);

	void put(Node node, long key);
}
