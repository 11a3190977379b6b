// Stand-in for RuneLite's MenuOpened event (game client): the right-click menu was opened.
package net.runelite.api.events;

public class MenuOpened
{
}
