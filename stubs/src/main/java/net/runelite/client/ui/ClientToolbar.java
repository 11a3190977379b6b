// Stand-in for RuneLite's ClientToolbar (host program): the side bar's navigation buttons.
package net.runelite.client.ui;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.inject.Singleton;

@Singleton
public class ClientToolbar
{
	private final List<NavigationButton> buttons = new CopyOnWriteArrayList<>();
	private Consumer<ClientToolbar> listener = t -> { };

	public void addNavigation(NavigationButton button)
	{
		if (!buttons.contains(button))
		{
			buttons.add(button);
			buttons.sort(Comparator.comparingInt(NavigationButton::getPriority));
			listener.accept(this);
		}
	}

	public void removeNavigation(NavigationButton button)
	{
		if (buttons.remove(button))
		{
			listener.accept(this);
		}
	}

	public List<NavigationButton> getButtons()
	{
		return buttons;
	}

	/** Called on every change of the buttons (the window's side bar). */
	public void setListener(Consumer<ClientToolbar> listener)
	{
		this.listener = listener;
	}
}
