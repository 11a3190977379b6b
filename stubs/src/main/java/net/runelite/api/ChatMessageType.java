// Stand-in for RuneLite's ChatMessageType (game client).
package net.runelite.api;

public enum ChatMessageType
{
	GAMEMESSAGE,
	MESBOX,
	SPAM
}
