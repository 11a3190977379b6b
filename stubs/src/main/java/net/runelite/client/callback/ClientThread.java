// Stand-in for RuneLite's ClientThread (host program): runs tasks on one client thread.
package net.runelite.client.callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.inject.Singleton;

@Singleton
public class ClientThread
{
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r ->
	{
		Thread thread = new Thread(r, "Client");
		thread.setDaemon(true);
		return thread;
	});

	public void invokeLater(Runnable r)
	{
		executor.execute(r);
	}
}
