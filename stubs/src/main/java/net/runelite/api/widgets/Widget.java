// Stand-in for RuneLite's Widget (game client): one interface component, plain fields that
// tests set.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Widget
{
	/** Component id: group id << 16 | child id. */
	private int id;
	private boolean hidden;
	/** The item shown in this component, -1 for none. */
	private int itemId = -1;
	private int itemQuantity;
	/** Where the component sits on the canvas. */
	private java.awt.Rectangle bounds;
	/** Components the game creates at run time, e.g. the bank's item slots. */
	private Widget[] dynamicChildren = new Widget[0];
	/** The component's own children, static ones and nested interfaces; may be null. */
	private Widget[] children;
	private Widget[] staticChildren;
	private Widget[] nestedChildren;
	private String name;
	private String text;
	private int originalHeight;

	/** The child at the index, or null. */
	public Widget getChild(int index)
	{
		return children != null && index >= 0 && index < children.length ? children[index] : null;
	}

	/** The game lays the component out again; the stand-in has no layout to redo. */
	public void revalidate()
	{
	}
}
