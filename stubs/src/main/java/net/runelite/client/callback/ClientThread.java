// Stand-in for RuneLite's ClientThread (host program): runs tasks on one client thread.
package net.runelite.client.callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.inject.Singleton;

@Singleton
public class ClientThread
{
	private Thread thread;
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r ->
	{
		thread = new Thread(r, "Client");
		thread.setDaemon(true);
		return thread;
	});

	public void invoke(Runnable r)
	{
		if (Thread.currentThread() == thread)
		{
			r.run();
		}
		else
		{
			executor.execute(r);
		}
	}

	public void invokeLater(Runnable r)
	{
		executor.execute(r);
	}
}
