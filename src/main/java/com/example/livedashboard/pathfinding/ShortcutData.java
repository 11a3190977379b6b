/*
 * An immutable value type for an agility shortcut, plus a fixed list of known shortcuts that
 * Pathfinder compares with path tiles by location. Lombok's @Value makes the fields private and
 * final and generates the constructor, getters, equals and hashCode.
 */
package com.example.livedashboard.pathfinding;

import java.util.List;

import lombok.Value;
import net.runelite.api.coords.WorldPoint;

/**
 * Ein Agility-Shortcut (Hindernis) mit benoetigtem Level und Lage in der Welt.
 */
@Value
public class ShortcutData
{
    /** Die bekannten Shortcuts. */
    public static final List<ShortcutData> SHORTCUTS = List.of(
        new ShortcutData("Crumbling Wall", 5, "Broeckelnde Mauer westlich von Falador", new WorldPoint(2936, 3357, 0)),
        new ShortcutData("Grapple Wall", 11, "Mauer am Nordrand von Falador (Seilhaken)", new WorldPoint(3031, 3391, 0)),
        new ShortcutData("Fence", 13, "Zaun suedlich von Varrock", new WorldPoint(3239, 3334, 0)),
        new ShortcutData("Wall", 14, "Luecke in der Mauer des Goblin-Dorfs", new WorldPoint(2925, 3523, 0)),
        new ShortcutData("Underwall Tunnel", 16, "Tunnel unter der Stadtmauer von Yanille", new WorldPoint(2574, 3109, 0)),
        new ShortcutData("Underwall Tunnel", 21, "Tunnel zwischen Grand Exchange und Edgeville", new WorldPoint(3138, 3516, 0)),
        new ShortcutData("Log Balance", 33, "Baumstamm ueber den Fluss oestlich von Ardougne", new WorldPoint(2602, 3336, 0)),
        new ShortcutData("Underwall Tunnel", 42, "Tunnel unter der Mauer von Draynor Manor", new WorldPoint(3068, 3261, 0))
    );

    /**
     * Several entries share the name "Underwall Tunnel", so the name alone does not identify a
     * shortcut.
     */
    String name;
    /**
     * The agility level needed to use the shortcut; the listed entries range from 5 to 42.
     */
    int requiredLevel;
    String description;
    /**
     * Compared with path tiles by WorldPoint distance; every listed entry lies on plane 0.
     */
    WorldPoint location;
}
