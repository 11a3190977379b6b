package com.example.essentialsplus;

import com.google.inject.Injector;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import net.runelite.client.ui.ClientToolbar;

/** Finds the components a user would see in the plugin's side panel. */
public final class Components
{
	private Components()
	{
	}

	/** The plugin's side panel, after the Swing work queued so far has run. */
	public static Container panel(Injector injector) throws Exception
	{
		// Waits for an empty task on the Swing event thread, which runs only after every earlier
		// queued task, so panel building the plugin queued is done.
		SwingUtilities.invokeAndWait(() -> { });
		// Holds only while the plugin's button is the first the toolbar has.
		return injector.getInstance(ClientToolbar.class).getButtons().get(0).getPanel();
	}

	/** The first component of the type under {@code root} that matches, or null. */
	public static <T> T find(Container root, Class<T> type, Predicate<T> match)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && match.test(type.cast(c)))
			{
				return type.cast(c);
			}
			// Depth first: a match inside an earlier child wins over a later sibling.
			T found = c instanceof Container ? find((Container) c, type, match) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
