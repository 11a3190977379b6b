// Stand-in for RuneLite's GameState (game client).
package net.runelite.api;

public enum GameState
{
	UNKNOWN,
	LOGIN_SCREEN,
	LOGIN_SCREEN_AUTHENTICATOR,
	LOGGING_IN,
	LOADING,
	LOGGED_IN,
	CONNECTION_LOST,
	HOPPING
}
