// Stand-in for RuneLite's GrandExchangeOfferChanged event (game client): a GE slot's offer changed.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.GrandExchangeOffer;

@Value
public class GrandExchangeOfferChanged
{
	GrandExchangeOffer offer;
	int slot;
}
