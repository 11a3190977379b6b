// Stand-in for RuneLite's Node (game client): a node of the client's linked collections.
package net.runelite.api;

public interface Node
{
}
