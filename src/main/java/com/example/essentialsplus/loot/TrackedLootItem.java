package com.example.essentialsplus.loot;

import lombok.Getter;
import lombok.Setter;

/** One item of a loot record: how many dropped in total and its GE price per unit. */
@Getter
public class TrackedLootItem
{
	private final int id;
	@Setter
	private String name;
	private long quantity;
	@Setter
	private long gePrice;

	public TrackedLootItem(int id, String name, long quantity, long gePrice)
	{
		this.id = id;
		this.name = name;
		this.quantity = quantity;
		this.gePrice = gePrice;
	}

	public void addQuantity(long amount)
	{
		quantity += amount;
	}

	public long getTotalPrice()
	{
		return quantity * gePrice;
	}
}
