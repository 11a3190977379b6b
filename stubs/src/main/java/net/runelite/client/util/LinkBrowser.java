// Stand-in for RuneLite's LinkBrowser (host program): opens a link in the system browser
// through java.awt.Desktop where it can, else logs the link.
package net.runelite.client.util;

import java.awt.Desktop;
import java.net.URI;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LinkBrowser
{
	public static void browse(String url)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		}
		catch (Exception e)
		{
			log.warn("Cannot open {}", url, e);
		}
		log.info("Open in a browser: {}", url);
	}

	/** Opens a local folder or file in the system's file browser. */
	public static void open(String directory)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			{
				Desktop.getDesktop().open(new java.io.File(directory));
				return;
			}
		}
		catch (Exception e)
		{
			log.warn("Cannot open {}", directory, e);
		}
		log.info("Open in a file browser: {}", directory);
	}
}
