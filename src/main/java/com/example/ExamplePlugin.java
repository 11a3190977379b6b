/*
 * Wires the plugin into the client. On start it registers as a profile listener, adds a side panel
 * button and four overlays. On each game tick, item container change or login, it asks the profile
 * manager to re-evaluate and refreshes the panel's live inspector. When a new active profile is
 * reported, it sends a chat message, flashes the screen and plays a sound, each only if that
 * profile enables it. Work that reads game state but starts outside a game event is queued on the
 * client thread with invokeLater.
 */
package com.example;

import com.example.model.Profile;
import com.example.overlay.BankHighlighterOverlay;
import com.example.overlay.ScreenFlashOverlay;
import com.example.overlay.TileHighlighterOverlay;
import com.example.overlay.WorldObjectHighlighterOverlay;
import com.example.ui.ExamplePluginPanel;
import com.google.inject.Provides;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.banktags.BankTagsService;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.util.ColorUtil;
import net.runelite.client.util.ImageUtil;

@Slf4j
@PluginDescriptor(
	name = "Bank Highlighter / Auto-Profile",
	description = "Aktiviert automatisch Profile, Item-Highlights, 3D-Objekte, Boden-Tiles und Pfade",
	tags = {"bank", "highlighter", "profile", "auto", "herblore", "tiles", "path", "agility"}
)
public class ExamplePlugin extends Plugin implements ProfileManager.ProfileChangeListener
{
	@Getter
	@Inject
	private Client client;

	@Getter
	@Inject
	private ClientThread clientThread;

	@Getter
	@Inject
	private ItemManager itemManager;

	// Injected only when a bank tags binding exists, so it may be null; it is passed unchanged to
	// every evaluate call.
	@Nullable
	@Getter
	@com.google.inject.Inject(optional = true)
	private BankTagsService bankTagsService;

	@Inject
	private ConfigManager configManager;

	@Inject
	private ExampleConfig config;

	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private ProfileManager profileManager;

	@Inject
	private BankHighlighterOverlay bankHighlighterOverlay;

	@Inject
	private WorldObjectHighlighterOverlay worldObjectHighlighterOverlay;

	@Inject
	private TileHighlighterOverlay tileHighlighterOverlay;

	@Inject
	private ScreenFlashOverlay screenFlashOverlay;

	// Both are created in startUp and cleared in shutDown, which is why the event handlers check
	// panel for null before using it.
	private NavigationButton navButton;
	private ExamplePluginPanel panel;

	@Override
	protected void startUp() throws Exception
	{
		log.info("Bank Highlighter / Auto-Profile started!");

		// Registered before the first evaluate runs, so a profile change found by that first
		// evaluation already reaches onActiveProfileChanged.
		profileManager.addListener(this);

		panel = new ExamplePluginPanel(this, profileManager);

		final BufferedImage icon = ImageUtil.loadImageResource(getClass(), "/com/example/icon.png");

		navButton = NavigationButton.builder()
				.tooltip("Bank Highlighter & Profile")
				.icon(icon)
				.priority(5)
				.panel(panel)
				.build();

		clientToolbar.addNavigation(navButton);

		overlayManager.add(bankHighlighterOverlay);
		overlayManager.add(worldObjectHighlighterOverlay);
		overlayManager.add(tileHighlighterOverlay);
		overlayManager.add(screenFlashOverlay);

		// Enabling the plugin while already logged in produces no later LOGGED_IN change, so the
		// greeting, first evaluation and panel refresh happen here instead, queued on the client
		// thread.
		clientThread.invokeLater(() ->
		{
			if (client.getGameState() == GameState.LOGGED_IN)
			{
				sendGreeting();
				profileManager.evaluate(client, itemManager, bankTagsService);

				panel.updateLiveInspector(client);
			}
		});
	}

	@Override
	protected void shutDown() throws Exception
	{
		log.info("Bank Highlighter / Auto-Profile stopped!");

		// Unregistering first stops profile changes from reaching this plugin while its overlays
		// and panel are being removed.
		profileManager.removeListener(this);

		overlayManager.remove(bankHighlighterOverlay);
		overlayManager.remove(worldObjectHighlighterOverlay);
		overlayManager.remove(tileHighlighterOverlay);
		overlayManager.remove(screenFlashOverlay);

		if (navButton != null)
		{
			clientToolbar.removeNavigation(navButton);
			navButton = null;
		}

		panel = null;
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		if (client.getGameState() == GameState.LOGGED_IN)
		{
			// Runs before evaluate, so a flash started by a profile change during this tick is
			// first counted down on the next tick.
			screenFlashOverlay.decrementTick();
			// Re-evaluated every tick while logged in, so profile rules are checked again even
			// when no container changes.
			profileManager.evaluate(client, itemManager, bankTagsService);

			if (panel != null)
			{
				panel.updateLiveInspector(client);
			}
		}
	}

	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged event)
	{
		if (client.getGameState() == GameState.LOGGED_IN)
		{
			// Container changes trigger an immediate evaluation instead of waiting for the next
			// tick.
			profileManager.evaluate(client, itemManager, bankTagsService);
			if (panel != null)
			{
				panel.updateLiveInspector(client);
			}
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged gameStateChanged)
	{
		if (gameStateChanged.getGameState() == GameState.LOGGED_IN)
		{
			// Queued with invokeLater, so the greeting, evaluation and refresh run after the
			// current state-change event has been handled.
			clientThread.invokeLater(() ->
			{
				sendGreeting();
				profileManager.evaluate(client, itemManager, bankTagsService);
				if (panel != null)
				{
					panel.updateLiveInspector(client);
				}
			});
		}
	}

	@Override
	public void onActiveProfileChanged(Profile oldProfile, Profile newProfile)
	{
		// When newProfile is null, no message, flash or sound is produced.
		if (newProfile != null)
		{
			// Einzelne Chat-Nachricht senden
			if (newProfile.isNotifyOnActivation())
			{
				// Every {name} is replaced, for example "Now using {name}" for a profile named
				// Herblore becomes "Now using Herblore".
				String msg = newProfile.getActivationMessage().replace("{name}", newProfile.getName());
				sendChatMessage(msg);
			}

			// Bildschirm-Effekt auslösen
			if (newProfile.isScreenFlash())
			{
				// If fromString returns null, the flash uses 255,152,0, the same colour as the
				// FF9800 chat prefix.
				Color color = ColorUtil.fromString(newProfile.getFlashColor());
				screenFlashOverlay.flash(color != null ? color : new Color(255, 152, 0), 2);
			}

			// Sound abspielen
			if (newProfile.isPlaySound())
			{
				// Queued, and it plays only if the client is still logged in when the task runs.
				clientThread.invokeLater(() ->
				{
					if (client.getGameState() == GameState.LOGGED_IN)
					{
						client.playSoundEffect(newProfile.getSoundId());
					}
				});
			}
		}
	}

	@Override
	public void onProfileListUpdated()
	{
	}

	// Safe to call from any thread: it queues the send and, when not logged in, only logs a
	// warning.
	public void sendManualChatMessage(String message)
	{
		clientThread.invokeLater(() ->
		{
			if (client.getGameState() == GameState.LOGGED_IN)
			{
				sendChatMessage(message);
			}
			else
			{
				log.warn("Cannot send chat message - player is not logged in");
			}
		});
	}

	private void sendGreeting()
	{
		if (config.showOnLogin())
		{
			sendChatMessage(config.greeting());
		}
	}

	public void sendChatMessage(String message)
	{
		// Posted as a game message with an empty sender; every message goes through here and gets
		// the orange [Profile] tag.
		client.addChatMessage(
				ChatMessageType.GAMEMESSAGE,
				"",
				"<col=FF9800>[Profile]</col> " + message,
				null
		);
	}

	// Lets Guice inject ExampleConfig by obtaining the proxy from ConfigManager that reads and
	// writes the "example" group.
	@Provides
	ExampleConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(ExampleConfig.class);
	}
}
