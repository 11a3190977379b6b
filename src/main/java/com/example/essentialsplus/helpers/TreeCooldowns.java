package com.example.essentialsplus.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.ObjectComposition;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;

/**
 * Tree cooldowns for {@link TreeCooldownOverlay}: a tree that falls (a stump takes its place
 * in the same tick) counts down its respawn time on the stump; a standing tree counts down the
 * chopping time it has left while you chop it (a long-lived tree falls when that runs out).
 */
@Singleton
public class TreeCooldowns
{
	/** Tree types by object name, with respawn and chopping time in ticks (OSRS Wiki, approximate). */
	private enum Tree
	{
		OAK("oak", 14, 45),
		WILLOW("willow", 14, 50),
		TEAK("teak", 15, 50),
		MAPLE("maple", 59, 100),
		MAHOGANY("mahogany", 14, 100),
		YEW("yew", 99, 190),
		MAGIC("magic", 199, 390),
		REDWOOD("redwood", 199, 440);

		private final String name;
		private final int respawnTicks;
		private final int chopTicks;

		Tree(String name, int respawnTicks, int chopTicks)
		{
			this.name = name;
			this.respawnTicks = respawnTicks;
			this.chopTicks = chopTicks;
		}

		/** The type of an object named e.g. "Yew" or "Yew tree", or null. */
		static Tree byName(String objectName)
		{
			String name = objectName.toLowerCase(Locale.ENGLISH).replaceAll(" tree$", "");
			for (Tree tree : values())
			{
				if (tree.name.equals(name))
				{
					return tree;
				}
			}
			return null;
		}
	}

	/** A countdown on a tree or stump. */
	public static final class Cooldown
	{
		private final GameObject object;
		private final Tree tree;
		private final int total;
		private int ticksLeft;

		Cooldown(GameObject object, Tree tree, int total)
		{
			this.object = object;
			this.tree = tree;
			this.total = total;
			this.ticksLeft = total;
		}

		public GameObject getObject()
		{
			return object;
		}

		public int getTotal()
		{
			return total;
		}

		public int getTicksLeft()
		{
			return ticksLeft;
		}
	}

	private final Client client;

	/** Stumps counting down to their tree's respawn. */
	private final Map<WorldPoint, Cooldown> respawns = new HashMap<>();
	/** Standing trees and their chopping time left. */
	private final Map<WorldPoint, Cooldown> trees = new HashMap<>();
	/** Trees that went in this tick, for the stump that takes their place. */
	private final Map<WorldPoint, Tree> felled = new HashMap<>();
	private Cooldown chopping;

	@Inject
	public TreeCooldowns(Client client)
	{
		this.client = client;
	}

	public void reset()
	{
		respawns.clear();
		trees.clear();
		felled.clear();
		chopping = null;
	}

	/** The stumps with their respawn countdown. */
	public List<Cooldown> getRespawns()
	{
		return new ArrayList<>(respawns.values());
	}

	/** The tree you are chopping with its chopping time left, or null. */
	public Cooldown getChopping()
	{
		return chopping;
	}

	@Subscribe
	public void onGameObjectSpawned(GameObjectSpawned event)
	{
		GameObject object = event.getGameObject();
		String name = name(object);
		Tree tree = Tree.byName(name);
		if (tree != null)
		{
			trees.put(object.getWorldLocation(), new Cooldown(object, tree, tree.chopTicks));
			return;
		}
		Tree fallen = felled.remove(object.getWorldLocation());
		if (fallen != null && name.toLowerCase(Locale.ENGLISH).contains("stump"))
		{
			respawns.put(object.getWorldLocation(), new Cooldown(object, fallen, fallen.respawnTicks));
		}
	}

	@Subscribe
	public void onGameObjectDespawned(GameObjectDespawned event)
	{
		GameObject object = event.getGameObject();
		WorldPoint point = object.getWorldLocation();
		Cooldown tree = trees.get(point);
		if (tree != null && tree.object == object)
		{
			trees.remove(point);
			felled.put(point, tree.tree);
		}
		Cooldown stump = respawns.get(point);
		if (stump != null && stump.object == object)
		{
			respawns.remove(point);
		}
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		felled.clear();
		for (Cooldown stump : respawns.values())
		{
			stump.ticksLeft = Math.max(0, stump.ticksLeft - 1);
		}
		chopping = choppedTree();
		if (chopping != null)
		{
			chopping.ticksLeft = Math.max(0, chopping.ticksLeft - 1);
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		// the scene is loaded anew: its objects spawn again
		if (event.getGameState() == GameState.LOADING || event.getGameState() == GameState.LOGIN_SCREEN
			|| event.getGameState() == GameState.HOPPING)
		{
			reset();
		}
	}

	/** The nearest tree within 2 tiles while you are animating (chopping), or null. */
	private Cooldown choppedTree()
	{
		Player local = client.getLocalPlayer();
		if (local == null || local.getAnimation() <= 0 || local.getWorldLocation() == null)
		{
			return null;
		}
		Cooldown nearest = null;
		int best = 3;
		for (Map.Entry<WorldPoint, Cooldown> entry : trees.entrySet())
		{
			int distance = entry.getKey().distanceTo(local.getWorldLocation());
			if (distance < best)
			{
				best = distance;
				nearest = entry.getValue();
			}
		}
		return nearest;
	}

	private String name(GameObject object)
	{
		ObjectComposition composition = client.getObjectDefinition(object.getId());
		return composition == null || composition.getName() == null ? "" : composition.getName();
	}
}
