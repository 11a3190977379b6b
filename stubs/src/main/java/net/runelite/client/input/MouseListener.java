// Stand-in for RuneLite's MouseListener (host program): gets the game canvas's mouse events
// through MouseManager; a listener that consumes an event keeps it from the game.
package net.runelite.client.input;

import java.awt.event.MouseEvent;

public interface MouseListener
{
	MouseEvent mousePressed(MouseEvent mouseEvent);

	MouseEvent mouseDragged(MouseEvent mouseEvent);

	MouseEvent mouseReleased(MouseEvent mouseEvent);
}
