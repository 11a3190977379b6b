// Stand-in for RuneLite's MouseManager (host program): the registered listeners, which get
// the game canvas's mouse events in turn until one consumes the event.
package net.runelite.client.input;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import javax.inject.Singleton;

/**
 * Unlike RuneLite's MouseManager, this stub dispatches only pressed, dragged, released and wheel
 * events, with no clicked, moved, entered or exited ones.
 */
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
		return dispatch(mouseListeners, e, MouseListener::mousePressed);
	}

	public MouseEvent processMouseDragged(MouseEvent e)
	{
		return dispatch(mouseListeners, e, MouseListener::mouseDragged);
	}

	public MouseEvent processMouseReleased(MouseEvent e)
	{
		return dispatch(mouseListeners, e, MouseListener::mouseReleased);
	}

	public MouseWheelEvent processMouseWheelMoved(MouseWheelEvent e)
	{
		return dispatch(mouseWheelListeners, e, MouseWheelListener::mouseWheelMoved);
	}

	private static <L, E extends MouseEvent> E dispatch(List<L> listeners, E e, BiFunction<L, E, E> call)
	{
		for (L l : listeners)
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
