// Stand-in for RuneLite's StatChanged event (game client): a skill's xp or level changed.
package net.runelite.api.events;

/**
 * Carries no skill, xp or levels, unlike RuneLite's StatChanged.
 */
public class StatChanged
{
}
