/*
 * Side panel that lists a ProfileManager's profiles with edit and delete buttons, marks the active
 * one, and shows a text view of the player's tile and held items. The panel registers as the
 * manager's listener and rebuilds the list on the Swing thread after each notification. The add
 * and edit form becomes a new Profile only when every field parses, and the manager then receives
 * it through addProfile or updateProfile. updateLiveInspector is called from outside with the
 * client and hands only the finished text to Swing.
 */
package com.example.ui;

import com.example.ExamplePlugin;
import com.example.ProfileManager;
import com.example.model.Profile;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.PluginPanel;

/**
 * The profiles (add, edit, delete; the active one marked), the Live Inspector and a test chat message.
 */
public class ExamplePluginPanel extends PluginPanel implements ProfileManager.ProfileChangeListener
{
	private final ExamplePlugin plugin;
	private final ProfileManager profileManager;
	/**
	 * One column with as many rows as there are profiles, 4 pixels apart.
	 */
	private final JPanel profileList = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JTextArea inspector = new JTextArea("Not logged in");

	public ExamplePluginPanel(ExamplePlugin plugin, ProfileManager profileManager)
	{
		this.plugin = plugin;
		this.profileManager = profileManager;
		setLayout(new BorderLayout(0, 8));

		JButton addButton = new JButton("Add profile");
		addButton.addActionListener(e -> editProfile(null));
		JPanel profiles = new JPanel(new BorderLayout(0, 4));
		profiles.add(new JLabel("Profiles"), BorderLayout.NORTH);
		profiles.add(profileList, BorderLayout.CENTER);
		profiles.add(addButton, BorderLayout.SOUTH);

		inspector.setEditable(false);
		inspector.setLineWrap(true);
		JButton testButton = new JButton("Send test message");
		testButton.addActionListener(e -> plugin.sendManualChatMessage("Test message"));
		JPanel live = new JPanel(new BorderLayout(0, 4));
		live.add(new JLabel("Live Inspector"), BorderLayout.NORTH);
		live.add(inspector, BorderLayout.CENTER);
		live.add(testButton, BorderLayout.SOUTH);

		add(profiles, BorderLayout.NORTH);
		add(live, BorderLayout.CENTER);

		// Registered before the first rebuild, so any change made from here on redraws the list.
		profileManager.addListener(this);
		rebuild();
	}

	@Override
	public void onActiveProfileChanged(Profile oldProfile, Profile newProfile)
	{
		// Listener calls are moved to the event dispatch thread because Swing components may only
		// be changed there.
		SwingUtilities.invokeLater(this::rebuild);
	}

	@Override
	public void onProfileListUpdated()
	{
		SwingUtilities.invokeLater(this::rebuild);
	}

	/** Reads the player's tile and the items held (client thread) and shows them (Swing thread). */
	public void updateLiveInspector(Client client)
	{
		StringBuilder text = new StringBuilder();
		Player player = client.getLocalPlayer();
		WorldPoint tile = player != null ? player.getWorldLocation() : null;
		if (tile != null)
		{
			text.append("Tile: ").append(tile.getX()).append(',').append(tile.getY()).append(',').append(tile.getPlane()).append('\n');
		}
		appendItems(text, "Inventory", client.getItemContainer(InventoryID.INVENTORY));
		appendItems(text, "Worn", client.getItemContainer(InventoryID.EQUIPMENT));
		// The text is built on the calling thread and only the finished string is handed to Swing.
		// A player at 3200, 3200 on plane 0 gives the line "Tile: 3200,3200,0".
		String result = text.toString();
		SwingUtilities.invokeLater(() -> inspector.setText(result));
	}

	private void appendItems(StringBuilder text, String title, ItemContainer container)
	{
		if (container == null)
		{
			return;
		}
		text.append(title).append(":\n");
		for (Item item : container.getItems())
		{
			// Id -1 marks an empty slot, which is left out. Each other item becomes a line "id
			// name", with "?" when no composition is found.
			if (item.getId() != -1)
			{
				ItemComposition composition = plugin.getItemManager().getItemComposition(item.getId());
				text.append(item.getId()).append("  ").append(composition != null ? composition.getName() : "?").append('\n');
			}
		}
	}

	private void rebuild()
	{
		profileList.removeAll();
		Profile active = profileManager.getActiveProfile();
		for (Profile profile : profileManager.getProfiles())
		{
			// Profile's Lombok-generated equals compares every field, so a profile with the same
			// content as the active one is marked active too.
			JLabel name = new JLabel(profile.equals(active) ? profile.getName() + " (active)" : profile.getName());
			if (profile.equals(active))
			{
				name.setForeground(Color.GREEN);
			}
			JButton edit = new JButton("Edit");
			edit.addActionListener(e -> editProfile(profile));
			JButton delete = new JButton("Delete");
			// Deleting asks for no confirmation and does not rebuild here; the list is redrawn
			// through the listener methods.
			delete.addActionListener(e -> profileManager.removeProfile(profile));
			JPanel buttons = new JPanel(new GridLayout(1, 2));
			buttons.add(edit);
			buttons.add(delete);
			JPanel row = new JPanel(new BorderLayout());
			row.add(name, BorderLayout.NORTH);
			row.add(buttons, BorderLayout.CENTER);
			profileList.add(row);
		}
		// After removeAll and add, revalidate lays the rows out again and repaint clears what the
		// old rows left on screen.
		profileList.revalidate();
		profileList.repaint();
	}

	/** The form for a new profile (existing == null) or for changing one. */
	private void editProfile(Profile existing)
	{
		Profile p = existing != null ? existing : new Profile();
		JTextField name = new JTextField(p.getName());
		JTextField activationItems = new JTextField(joinIds(p.getActivationItems()));
		JTextField bankItems = new JTextField(joinIds(p.getBankItems()));
		JTextField objectIds = new JTextField(joinIds(p.getObjectIds()));
		// Tiles are shown in the same "x,y,plane; x,y,plane" form that parseTiles reads back.
		JTextField tiles = new JTextField(p.getTiles().stream()
			.map(t -> t.getX() + "," + t.getY() + "," + t.getPlane())
			.collect(Collectors.joining("; ")));
		JTextField bankTag = new JTextField(p.getBankTag() != null ? p.getBankTag() : "");
		JCheckBox notify = new JCheckBox("Chat message on activation", p.isNotifyOnActivation());
		JTextField message = new JTextField(p.getActivationMessage());
		JCheckBox flash = new JCheckBox("Screen flash", p.isScreenFlash());
		JTextField flashColor = new JTextField(p.getFlashColor());
		JCheckBox sound = new JCheckBox("Play sound", p.isPlaySound());
		JTextField soundId = new JTextField(String.valueOf(p.getSoundId()));

		JPanel form = new JPanel(new GridLayout(0, 1));
		addField(form, "Name", name);
		addField(form, "Activation item ids (all held)", activationItems);
		addField(form, "Bank item ids", bankItems);
		addField(form, "Object ids", objectIds);
		addField(form, "Tiles (x,y,plane; x,y,plane ...)", tiles);
		addField(form, "Bank tag (optional)", bankTag);
		form.add(notify);
		addField(form, "Message ({name} = profile name)", message);
		form.add(flash);
		addField(form, "Flash colour (#RRGGBB)", flashColor);
		form.add(sound);
		addField(form, "Sound id", soundId);

		// Cancelling or closing the dialog leaves everything unchanged.
		if (JOptionPane.showConfirmDialog(this, form, existing != null ? "Edit profile" : "Add profile",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}

		// A fresh Profile is filled instead of changing the existing one, so input that fails to
		// parse leaves the stored profile untouched.
		Profile profile = new Profile();
		try
		{
			profile.setName(name.getText().trim());
			profile.setActivationItems(parseIds(activationItems.getText()));
			profile.setBankItems(parseIds(bankItems.getText()));
			profile.setObjectIds(parseIds(objectIds.getText()));
			profile.setTiles(parseTiles(tiles.getText()));
			// A blank tag is stored as null, and any other tag as trimmed text.
			profile.setBankTag(bankTag.getText().isBlank() ? null : bankTag.getText().trim());
			profile.setNotifyOnActivation(notify.isSelected());
			profile.setActivationMessage(message.getText());
			profile.setScreenFlash(flash.isSelected());
			profile.setFlashColor(flashColor.getText().trim());
			profile.setPlaySound(sound.isSelected());
			// An empty sound id field fails to parse and ends in the invalid-input message.
			profile.setSoundId(Integer.parseInt(soundId.getText().trim()));
		}
		catch (RuntimeException e)
		{
			// This catches a NumberFormatException from a bad number and an
			// ArrayIndexOutOfBoundsException from a tile with fewer than three parts, such as
			// "1,2". The whole form is dropped and must be entered again.
			JOptionPane.showMessageDialog(this, "Invalid input: " + e.getMessage());
			return;
		}

		if (existing != null)
		{
			profileManager.updateProfile(existing, profile);
		}
		else
		{
			profileManager.addProfile(profile);
		}
	}

	private static void addField(JPanel form, String label, JComponent field)
	{
		form.add(new JLabel(label));
		form.add(field);
	}

	private static String joinIds(List<Integer> ids)
	{
		return ids.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}

	private static List<Integer> parseIds(String text)
	{
		List<Integer> ids = new ArrayList<>();
		// Commas and whitespace both separate ids, so "1, 2 3" gives [1, 2, 3]. Empty text splits
		// into one empty part, which is skipped below, so it gives an empty list.
		for (String part : text.trim().split("[,\\s]+"))
		{
			if (!part.isEmpty())
			{
				ids.add(Integer.parseInt(part));
			}
		}
		return ids;
	}

	private static List<WorldPoint> parseTiles(String text)
	{
		List<WorldPoint> points = new ArrayList<>();
		// Blank parts are skipped, so a trailing ";" is allowed. Within a part the spaces around
		// commas are dropped, so " 3200 , 3200 ,0" parses, and any numbers after the third are
		// ignored.
		for (String part : text.split(";"))
		{
			if (!part.isBlank())
			{
				String[] xyz = part.trim().split("\\s*,\\s*");
				points.add(new WorldPoint(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])));
			}
		}
		return points;
	}
}
