package com.example.essentialsplus;

/**
 * Wealth categories. Values are stored by ordinal (AccountData.current, Snapshot.v,
 * SourceValue.category) and exported as CSV columns in this order: only append.
 */
public enum WealthCategory
{
	BANK,
	INVENTORY,
	EQUIPMENT,
	STORAGE,
	COFFERS,
	GRAND_EXCHANGE;

	public static final int COUNT = values().length;
}
