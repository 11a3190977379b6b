// Stand-in for RuneLite's GrandExchangeOffer (game client): one GE slot's offer, plain
// fields that tests set.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GrandExchangeOffer
{
	private int itemId;
	private int quantitySold;
	private int totalQuantity;
	private int price;
	private int spent;
	private GrandExchangeOfferState state;
}
