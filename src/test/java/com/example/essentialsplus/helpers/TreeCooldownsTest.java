/*
 * Tests TreeCooldowns with object spawn and despawn events on one tile. A tree replaced by a stump
 * in the same tick starts a respawn countdown that each GameTick lowers, and the stump despawning
 * ends it. The second test covers the chopping countdown. It runs while the local player stands
 * next to the tree with the given animation, and clears on the first tick after the animation
 * stops.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.runelite.api.GameObject;
import net.runelite.api.ObjectComposition;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;

import org.junit.Test;

public class TreeCooldownsTest
{
	private final PlainClient client = new PlainClient();
	private final EventBus eventBus = new EventBus();
	private final TreeCooldowns trees = new TreeCooldowns(client);
	private final WorldPoint spot = new WorldPoint(3087, 3481, 0);

	public TreeCooldownsTest()
	{
		client.getObjectDefinitions().put(10822, new ObjectComposition(10822, "Yew tree"));
		client.getObjectDefinitions().put(9714, new ObjectComposition(9714, "Tree stump"));
		client.setLocalPlayer(new Player());
		eventBus.register(trees);
	}

	/**
	 * Each call makes a new object on the same tile.
	 */
	private GameObject object(int id)
	{
		GameObject object = new GameObject();
		object.setId(id);
		object.setWorldLocation(spot);
		return object;
	}

	@Test
	public void felledTreeCountsDownToItsRespawn()
	{
		GameObject yew = object(10822);
		eventBus.post(new GameObjectSpawned(yew));
		// the tree falls: a stump takes its place in the same tick
		eventBus.post(new GameObjectDespawned(yew));
		GameObject stump = object(9714);
		eventBus.post(new GameObjectSpawned(stump));
		for (int i = 0; i < 3; i++)
		{
			eventBus.post(new GameTick());
		}
		// The countdown is expected to start at 99, so three ticks leave 96.
		assertEquals(99 - 3, trees.getRespawns().get(0).getTicksLeft());

		eventBus.post(new GameObjectDespawned(stump));
		assertTrue(trees.getRespawns().isEmpty());

		// a tree that leaves the scene leaves no countdown
		eventBus.post(new GameObjectSpawned(yew));
		eventBus.post(new GameObjectDespawned(yew));
		eventBus.post(new GameTick());
		eventBus.post(new GameObjectSpawned(stump));
		assertTrue(trees.getRespawns().isEmpty());
	}

	@Test
	public void choppingTimeRunsWhileYouChop()
	{
		eventBus.post(new GameObjectSpawned(object(10822)));
		client.getLocalPlayer().setWorldLocation(new WorldPoint(3086, 3481, 0));
		// The player stands one tile west of the tree with animation 867 set.
		client.getLocalPlayer().setAnimation(867);
		eventBus.post(new GameTick());
		eventBus.post(new GameTick());
		// The countdown is expected to start at 190, so two ticks leave 188.
		assertEquals(190 - 2, trees.getChopping().getTicksLeft());

		// -1 clears the animation, and the next tick is expected to drop the chopping timer.
		client.getLocalPlayer().setAnimation(-1);
		eventBus.post(new GameTick());
		assertNull(trees.getChopping());
	}
}
