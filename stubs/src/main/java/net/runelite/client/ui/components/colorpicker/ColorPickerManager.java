// Stand-in for RuneLite's ColorPickerManager (host program): makes colour picker windows.
package net.runelite.client.ui.components.colorpicker;

import java.awt.Color;
import java.awt.Window;
import javax.inject.Singleton;

@Singleton
public class ColorPickerManager
{
	/** A picker starting at the colour; alphaHidden: the stand-in's picker has no alpha anyway. */
	public RuneliteColorPicker create(Window owner, Color previousColor, String title, boolean alphaHidden)
	{
		return new RuneliteColorPicker(owner, previousColor, title);
	}
}
