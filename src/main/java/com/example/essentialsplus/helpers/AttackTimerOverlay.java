package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.SpriteID;
import net.runelite.client.game.SpriteManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Draws the attack timers above your head and above the NPCs attacking you (the ticks left,
 * optionally with a bar of one box per tick), and the style of those NPCs' last attack as a
 * protection prayer icon or as text.
 */
public class AttackTimerOverlay extends Overlay
{
	private static final Color READY_COLOR = new Color(0x66FF66);
	private static final Color ENEMY_COLOR = new Color(0xFF7043);

	private final Client client;
	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final AttackTimers attackTimers;
	private final AttackStyles attackStyles;
	private final SpriteManager spriteManager;

	@Inject
	public AttackTimerOverlay(Client client, EssentialsPlusConfig config, EssentialsPlusPlugin plugin,
		AttackTimers attackTimers, AttackStyles attackStyles, SpriteManager spriteManager)
	{
		this.client = client;
		this.config = config;
		this.plugin = plugin;
		this.attackTimers = attackTimers;
		this.attackStyles = attackStyles;
		this.spriteManager = spriteManager;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	@Override
	public Dimension render(Graphics2D g)
	{
		int tick = client.getTickCount();
		AttackTimers.Countdown own = attackTimers.getOwn();
		if (config.attackTimer() && own != null)
		{
			drawTimers(g, Map.of(client.getLocalPlayer(), own), tick, "attackTimer", Color.WHITE);
		}
		if (config.enemyAttackTimer())
		{
			drawTimers(g, attackTimers.getEnemies(), tick, "enemyAttackTimer", ENEMY_COLOR);
		}
		if (config.enemyAttackStyle())
		{
			boolean asText = plugin.getHelperValue("enemyAttackStyleText", Boolean.class, false);
			TimerTextSize size = plugin.getHelperValue("enemyAttackStyleSize", TimerTextSize.class, TimerTextSize.NORMAL);
			int offset = plugin.getHelperValue("enemyAttackStyleOffset", Integer.class, 60);
			attackStyles.getAttackers().forEach((npc, style) -> drawStyle(g, npc, style, asText, size, offset));
		}
		return null;
	}

	/**
	 * The ticks left above each actor, in the ready colour at 0, with the tick bar below if chosen;
	 * the options under the prefix are read once for all of them.
	 */
	private void drawTimers(Graphics2D g, Map<? extends Actor, AttackTimers.Countdown> timers, int tick, String prefix,
		Color defColor)
	{
		boolean bar = plugin.getHelperValue(prefix + "Bar", Boolean.class, false);
		TimerTextSize size = plugin.getHelperValue(prefix + "Size", TimerTextSize.class, TimerTextSize.NORMAL);
		Color color = plugin.getHelperValue(prefix + "Color", Color.class, defColor);
		Color readyColor = plugin.getHelperValue(prefix + "ReadyColor", Color.class, READY_COLOR);
		int offset = plugin.getHelperValue(prefix + "Offset", Integer.class, 30);
		g.setFont(size.font());
		for (Map.Entry<? extends Actor, AttackTimers.Countdown> timer : timers.entrySet())
		{
			Actor actor = timer.getKey();
			int ticksLeft = timer.getValue().ticksLeft(tick);
			int speed = timer.getValue().getSpeed();
			String text = String.valueOf(ticksLeft);
			Point anchor = actor.getCanvasTextLocation(g, text, actor.getLogicalHeight() + offset);
			if (anchor == null)
			{
				continue;
			}
			Color c = ticksLeft == 0 ? readyColor : color;
			drawCentred(g, text, anchor.getX(), anchor.getY(), c);
			if (bar)
			{
				// one box per tick of the attack speed, the remaining ticks filled
				int box = 6;
				int x = anchor.getX() - (speed * (box + 1) - 1) / 2;
				int y = anchor.getY() + 3;
				for (int i = 0; i < speed; i++)
				{
					g.setColor(Color.BLACK);
					g.fillRect(x + i * (box + 1), y, box, 4);
					if (i < ticksLeft)
					{
						g.setColor(c);
						g.fillRect(x + i * (box + 1), y, box, 4);
					}
				}
			}
		}
	}

	/** The protection prayer icon against the style, or its name. */
	private void drawStyle(Graphics2D g, Actor npc, AttackStyles.Style style, boolean asText, TimerTextSize size,
		int offset)
	{
		String text = style == AttackStyles.Style.MELEE ? "Melee" : style == AttackStyles.Style.RANGED ? "Range" : "Mage";
		g.setFont(size.font());
		Point anchor = npc.getCanvasTextLocation(g, text, npc.getLogicalHeight() + offset);
		if (anchor == null)
		{
			return;
		}
		int sprite = style == AttackStyles.Style.MELEE ? SpriteID.PRAYER_PROTECT_FROM_MELEE
			: style == AttackStyles.Style.RANGED ? SpriteID.PRAYER_PROTECT_FROM_MISSILES : SpriteID.PRAYER_PROTECT_FROM_MAGIC;
		BufferedImage icon = asText ? null : spriteManager.getSprite(sprite, 0);
		if (icon == null)
		{
			// text, also while the icon is not loaded
			drawCentred(g, text, anchor.getX(), anchor.getY(), Color.WHITE);
			return;
		}
		int side = size == TimerTextSize.SMALL ? 16 : 24;
		g.drawImage(icon, anchor.getX() - side / 2, anchor.getY() - side, side, side, null);
	}

	/** Text centred on x, with a black shadow. */
	private static void drawCentred(Graphics2D g, String text, int x, int y, Color color)
	{
		int left = x - g.getFontMetrics().stringWidth(text) / 2;
		g.setColor(Color.BLACK);
		g.drawString(text, left + 1, y + 1);
		g.setColor(color);
		g.drawString(text, left, y);
	}
}
