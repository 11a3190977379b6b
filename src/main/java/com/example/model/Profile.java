package com.example.model;

import java.util.ArrayList;
import java.util.List;
import lombok.Data;
import net.runelite.api.coords.WorldPoint;

@Data
public class Profile
{
	private String name = "";
	/** Item ids that activate the profile: all of them in the inventory or worn. */
	private List<Integer> activationItems = new ArrayList<>();
	/** Item ids highlighted in the bank. */
	private List<Integer> bankItems = new ArrayList<>();
	/** Game object ids highlighted in the scene. */
	private List<Integer> objectIds = new ArrayList<>();
	/** Marked tiles, in order: together they form a path. */
	private List<WorldPoint> tiles = new ArrayList<>();
	/** Bank tag opened on activation, or null. */
	private String bankTag;

	private boolean notifyOnActivation = true;
	/** Chat message on activation; {name} stands for the profile's name. */
	private String activationMessage = "Profile {name} activated";
	private boolean screenFlash = true;
	private String flashColor = "#FF9800";
	private boolean playSound;
	private int soundId;
}
