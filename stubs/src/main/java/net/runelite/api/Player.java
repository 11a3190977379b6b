// Stand-in for RuneLite's Player (game client): an Actor that is a player.
package net.runelite.api;

public class Player extends Actor
{
}
