// Stand-in for RuneLite's Projectile (game client): a projectile in flight and its target.
package net.runelite.api;

import lombok.Value;

@Value
public class Projectile
{
	int id;
	Actor interacting;
}
