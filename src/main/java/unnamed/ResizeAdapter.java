/*
 * Keeps a registry's cached componentSize in step with its component by copying the size on each
 * resize event. A static helper sizes a holder's primary and secondary panels to its host
 * container and refreshes each one present.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter extends ComponentAdapter
{
	public final Registry owner;

	public ResizeAdapter(Registry registry)
	{
		this.owner = registry;
	}

	public void componentResized(ComponentEvent event)
	{
		this.owner.componentSize = this.owner.component.getSize();
	}

	public static void refreshPanels(PanelHolder screen)
	{
		// With no host there is no container to size against, so nothing is done.
		if (screen.host == null)
		{
			return;
		}
		final Container container = screen.host.container;

		if (null != screen.primaryPanel)
		{
			screen.primaryPanel.setBounds(0, PanelLayout.offsetOf(screen.primaryPanel, 1338975808), container.getWidth((byte) 60), container.getHeight(255981186), -875112930);
			screen.primaryPanel.refresh((byte) -54);
		}

		if (null != screen.secondaryPanel)
		{
			screen.secondaryPanel.setBounds(0, PanelLayout.offsetOf(screen.secondaryPanel, -1909691864), container.getWidth((byte) -22), container.getHeight(-689636019), 1811085276);
			screen.secondaryPanel.refresh((byte) 19);
		}
	}
}
