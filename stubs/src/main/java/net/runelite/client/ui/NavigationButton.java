// Stand-in for RuneLite's NavigationButton (host program): a side bar button showing a panel.
package net.runelite.client.ui;

import java.awt.image.BufferedImage;
import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class NavigationButton
{
	String tooltip;
	BufferedImage icon;
	int priority;
	PluginPanel panel;
}
