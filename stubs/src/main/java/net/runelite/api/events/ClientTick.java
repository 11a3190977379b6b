// Stand-in for RuneLite's ClientTick event (game client): posted every client frame (20 ms).
package net.runelite.api.events;

public class ClientTick
{
}
