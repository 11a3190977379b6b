// Stand-in for RuneLite's MouseWheelListener (host program): gets the game canvas's wheel
// events through MouseManager.
package net.runelite.client.input;

import java.awt.event.MouseWheelEvent;

public interface MouseWheelListener
{
	MouseWheelEvent mouseWheelMoved(MouseWheelEvent event);
}
