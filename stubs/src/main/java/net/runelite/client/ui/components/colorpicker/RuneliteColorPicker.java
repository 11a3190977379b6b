// Stand-in for RuneLite's RuneliteColorPicker (host program): a colour chooser window that reports
// every change of colour.
package net.runelite.client.ui.components.colorpicker;

import java.awt.Color;
import java.awt.Window;
import java.util.function.Consumer;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import lombok.Setter;

public class RuneliteColorPicker extends JDialog
{
	@Setter
	private Consumer<Color> onColorChange;

	RuneliteColorPicker(Window owner, Color previousColor, String title)
	{
		super(owner, title, ModalityType.MODELESS);
		JColorChooser chooser = new JColorChooser(previousColor);
		chooser.getSelectionModel().addChangeListener(e ->
		{
			if (onColorChange != null)
			{
				onColorChange.accept(chooser.getColor());
			}
		});
		setContentPane(chooser);
		pack();
	}
}
