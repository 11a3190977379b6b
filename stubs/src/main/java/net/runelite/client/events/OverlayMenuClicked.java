// Stand-in for RuneLite's OverlayMenuClicked event (host program): an overlay's menu entry was clicked.
package net.runelite.client.events;

import lombok.Value;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayMenuEntry;

@Value
public class OverlayMenuClicked
{
	OverlayMenuEntry entry;
	Overlay overlay;
}
