/*
 * Drives AttackStyles through the event bus with one NPC that targets the local player, checking
 * that the style recorded for that NPC follows its latest attack. An animation event starts each
 * attack. A projectile aimed at the player then sets magic or ranged according to its id. An
 * attacker one tile away with no projectile counts as melee.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;

import net.runelite.api.NPC;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.Projectile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ProjectileMoved;
import net.runelite.client.eventbus.EventBus;

import org.junit.Test;

public class AttackStylesTest
{
	@Test
	public void styleOfTheLastAttack()
	{
		PlainClient client = new PlainClient();
		EventBus eventBus = new EventBus();
		AttackStyles styles = new AttackStyles(client);
		eventBus.register(styles);
		Player player = new Player();
		player.setWorldLocation(new WorldPoint(3200, 3200, 0));
		client.setLocalPlayer(player);
		NPC mage = new NPC();
		// The NPC must be interacting with the local player to be tracked as an attacker.
		mage.setInteracting(player);
		mage.setWorldLocation(new WorldPoint(3205, 3200, 0));

		// an attack from afar with a spell aimed at you
		client.setTickCount(10);
		// The animation stays the same on every later event; only the projectile and the distance
		// change.
		mage.setAnimation(711);
		eventBus.post(new AnimationChanged(mage));
		// Projectile id 100 aimed at the player is expected to read as magic; id 10 below is
		// expected to read as ranged.
		eventBus.post(new ProjectileMoved(new Projectile(100, player)));
		assertEquals(AttackStyles.Style.MAGIC, styles.getAttackers().get(mage));

		// then an arrow
		client.setTickCount(15);
		eventBus.post(new AnimationChanged(mage));
		eventBus.post(new ProjectileMoved(new Projectile(10, player)));
		assertEquals(AttackStyles.Style.RANGED, styles.getAttackers().get(mage));

		// next to you without a projectile: melee
		mage.setWorldLocation(new WorldPoint(3201, 3200, 0));
		// The NPC is now one tile from the player at 3200, where it was five tiles away before.
		client.setTickCount(20);
		eventBus.post(new AnimationChanged(mage));
		assertEquals(AttackStyles.Style.MELEE, styles.getAttackers().get(mage));
	}
}
