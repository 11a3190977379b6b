// Stand-in for RuneLite's OverlayLayer (host program).
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	ABOVE_SCENE,
	ABOVE_WIDGETS
}
