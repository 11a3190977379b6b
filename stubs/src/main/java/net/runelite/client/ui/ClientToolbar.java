// Stand-in for RuneLite's ClientToolbar (host program): the side bar's navigation buttons.
package net.runelite.client.ui;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class ClientToolbar
{
	private final List<NavigationButton> buttons = new CopyOnWriteArrayList<>();
	private Runnable listener = () -> { };

	public void addNavigation(NavigationButton button)
	{
		if (!buttons.contains(button))
		{
			buttons.add(button);
			buttons.sort(Comparator.comparingInt(NavigationButton::getPriority));
			// RuneLite posts NavigationButtonAdded on the event bus; this stub only calls the
			// listener.
			listener.run();
		}
	}

	public void removeNavigation(NavigationButton button)
	{
		if (buttons.remove(button))
		{
			listener.run();
		}
	}

	public List<NavigationButton> getButtons()
	{
		return buttons;
	}

	/** Called on every change of the buttons (the window's side bar). */
	public void setListener(Runnable listener)
	{
		this.listener = listener;
	}
}
