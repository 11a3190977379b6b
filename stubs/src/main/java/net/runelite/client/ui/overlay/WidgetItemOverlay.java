// Stand-in for RuneLite's WidgetItemOverlay (host program): an overlay drawn on each item shown in
// the chosen interfaces; render walks the items that the OverlayManager holds for the frame.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;
import javax.inject.Inject;
import net.runelite.api.widgets.WidgetItem;
import net.runelite.api.widgets.WidgetUtil;

public abstract class WidgetItemOverlay extends Overlay
{
	@Inject
	private OverlayManager overlayManager;
	/** Interface groups whose items this overlay draws on. */
	private final Set<Integer> groups = new HashSet<>();

	protected WidgetItemOverlay()
	{
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	public abstract void renderItemOverlay(Graphics2D graphics, int itemId, WidgetItem widgetItem);

	/** The inventory (149) and the bank's inventory side (15). */
	protected void showOnInventory()
	{
		groups.add(149);
		groups.add(15);
	}

	/** The bank (12). */
	protected void showOnBank()
	{
		groups.add(12);
	}

	/** The worn equipment (387). */
	protected void showOnEquipment()
	{
		groups.add(387);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		for (WidgetItem item : overlayManager.getItemWidgets())
		{
			if (item.getWidget() != null && groups.contains(WidgetUtil.componentToInterface(item.getWidget().getId())))
			{
				renderItemOverlay(graphics, item.getId(), item);
			}
		}
		return null;
	}
}
