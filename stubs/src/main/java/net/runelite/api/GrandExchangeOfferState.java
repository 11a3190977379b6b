// Stand-in for RuneLite's GrandExchangeOfferState (game client).
package net.runelite.api;

public enum GrandExchangeOfferState
{
	EMPTY,
	CANCELLED_BUY,
	CANCELLED_SELL,
	BUYING,
	BOUGHT,
	SOLD
}
