package com.example.essentialsplus.currency;

/** The tracked "Points & Marks": points the game keeps in varbits, marks and tokens that are items. */
public enum Currency
{
	SLAYER_POINTS("Slayer points", 4068, -1),
	MARKS_OF_GRACE("Marks of grace", -1, 11849),
	TOKKUL("Tokkul", -1, 6529);

	public final String label;
	/** Varbit holding the amount, -1 for an item. */
	public final int varbit;
	/** Item id, -1 for a varbit. */
	public final int itemId;

	Currency(String label, int varbit, int itemId)
	{
		this.label = label;
		this.varbit = varbit;
		this.itemId = itemId;
	}

	/** The currency of that {@code name()}, null when none. */
	public static Currency byName(String name)
	{
		for (Currency c : values())
		{
			if (c.name().equals(name))
			{
				return c;
			}
		}
		return null;
	}
}
