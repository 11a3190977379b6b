// Stand-in for RuneLite's TooltipManager (host program): the tooltips added during this frame.
package net.runelite.client.ui.overlay.tooltip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.Getter;

@Singleton
public class TooltipManager
{
	@Getter
	private final List<Tooltip> tooltips = new CopyOnWriteArrayList<>();

	public void add(Tooltip tooltip)
	{
		tooltips.add(tooltip);
	}
}
