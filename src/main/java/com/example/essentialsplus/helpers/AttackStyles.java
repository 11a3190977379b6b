package com.example.essentialsplus.helpers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Projectile;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileMoved;
import net.runelite.client.eventbus.Subscribe;

/**
 * The style of the last attack of each NPC attacking you, for {@link AttackTimerOverlay}: an
 * attack (animation) next to you is melee, unless a projectile aimed at you leaves with it,
 * which makes it ranged or magic.
 */
@Singleton
public class AttackStyles
{
	public enum Style
	{
		MELEE, RANGED, MAGIC
	}

	/** One NPC's last attack. */
	private static final class Attack
	{
		Style style;
		int tick;
		int projectileTick = -1;
	}

	private final Client client;
	private final Map<NPC, Attack> attacks = new HashMap<>();

	@Inject
	public AttackStyles(Client client)
	{
		this.client = client;
	}

	public void reset()
	{
		attacks.clear();
	}

	/** The styles of the NPCs that attack you now. */
	public Map<NPC, Style> getAttackers()
	{
		Player local = client.getLocalPlayer();
		Map<NPC, Style> attackers = new HashMap<>();
		attacks.forEach((npc, attack) ->
		{
			if (attack.style != null && local != null && npc.getInteracting() == local && !npc.isDead())
			{
				attackers.put(npc, attack.style);
			}
		});
		return attackers;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		Actor actor = event.getActor();
		Player local = client.getLocalPlayer();
		if (!(actor instanceof NPC) || local == null || actor.getInteracting() != local
			|| actor.getAnimation() <= 0 || actor.isDead())
		{
			return;
		}
		int tick = client.getTickCount();
		Attack attack = attacks.computeIfAbsent((NPC) actor, n -> new Attack());
		attack.tick = tick;
		if (attack.projectileTick != tick && actor.getWorldLocation() != null && local.getWorldLocation() != null
			&& actor.getWorldLocation().distanceTo(local.getWorldLocation()) <= 1)
		{
			attack.style = Style.MELEE;
		}
	}

	@Subscribe
	public void onProjectileMoved(ProjectileMoved event)
	{
		Projectile projectile = event.getProjectile();
		Player local = client.getLocalPlayer();
		if (projectile == null || local == null || projectile.getInteracting() != local)
		{
			return;
		}
		// the projectile belongs to the NPCs that attacked in this or the last tick
		int tick = client.getTickCount();
		Style style = isMagicProjectile(projectile.getId()) ? Style.MAGIC : Style.RANGED;
		attacks.values().forEach(attack ->
		{
			if (tick - attack.tick <= 1)
			{
				attack.style = style;
				attack.projectileTick = tick;
			}
		});
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		attacks.remove(event.getNpc());
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN || event.getGameState() == GameState.HOPPING)
		{
			reset();
		}
	}

	/** Projectiles of spells (the ids the combat tracker counts as magic). */
	private static boolean isMagicProjectile(int id)
	{
		return (id >= 93 && id <= 131) || id == 1040 || id == 1042 || id == 1251 || id == 1252 || id == 1539
			|| id == 2147 || id == 1707 || id == 1046 || id >= 360 && id <= 382;
	}
}
