// Stand-in for RuneLite's WidgetItem (host program): an item drawn in an interface, where it sits on the canvas.
package net.runelite.api.widgets;

import java.awt.Rectangle;
import lombok.Value;

@Value
public class WidgetItem
{
	int id;
	int quantity;
	/** The component the item is drawn in. */
	Widget widget;
	Rectangle canvasBounds;
}
