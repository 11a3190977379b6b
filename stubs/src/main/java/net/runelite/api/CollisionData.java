// Stand-in for RuneLite's CollisionData (game client): one plane's collision flags of the
// loaded scene, indexed [sceneX][sceneY] (see CollisionDataFlag).
package net.runelite.api;

import lombok.Value;

@Value
public class CollisionData
{
	int[][] flags;
}
