// Stand-in for RuneLite's MouseManager (host program): the registered listeners, which get
// the game canvas's mouse events in turn until one consumes the event.
package net.runelite.client.input;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import javax.inject.Singleton;

@Singleton
public class MouseManager
{
	private final List<MouseListener> mouseListeners = new CopyOnWriteArrayList<>();
	private final List<MouseWheelListener> mouseWheelListeners = new CopyOnWriteArrayList<>();

	public void registerMouseListener(MouseListener listener)
	{
		mouseListeners.add(listener);
	}

	public void unregisterMouseListener(MouseListener listener)
	{
		mouseListeners.remove(listener);
	}

	public void registerMouseWheelListener(MouseWheelListener listener)
	{
		mouseWheelListeners.add(listener);
	}

	public void unregisterMouseWheelListener(MouseWheelListener listener)
	{
		mouseWheelListeners.remove(listener);
	}

	public MouseEvent processMousePressed(MouseEvent e)
	{
		return dispatch(e, MouseListener::mousePressed);
	}

	public MouseEvent processMouseDragged(MouseEvent e)
	{
		return dispatch(e, MouseListener::mouseDragged);
	}

	public MouseEvent processMouseReleased(MouseEvent e)
	{
		return dispatch(e, MouseListener::mouseReleased);
	}

	public MouseWheelEvent processMouseWheelMoved(MouseWheelEvent e)
	{
		for (MouseWheelListener l : mouseWheelListeners)
		{
			if (e.isConsumed())
			{
				break;
			}
			e = l.mouseWheelMoved(e);
		}
		return e;
	}

	private MouseEvent dispatch(MouseEvent e, BiFunction<MouseListener, MouseEvent, MouseEvent> call)
	{
		for (MouseListener l : mouseListeners)
		{
			if (e.isConsumed())
			{
				break;
			}
			e = call.apply(l, e);
		}
		return e;
	}
}
