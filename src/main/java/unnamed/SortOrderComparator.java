/*
 * Orders SortRecord objects by the value sortKey returns. Both keys go to Model.compare in their
 * given order when ascending is true and swapped otherwise, which reverses the order. compare,
 * compareObjects and compareValues all go through compareRecords, whose check argument guards the
 * ascending path. The class also carries decodeTables, a static parser that fills KeyTables,
 * ActionList, Grid and Lookup arrays from offsets counted back from the end of a byte array, then
 * reads byte payloads from its start.
 */
package unnamed;

import java.util.Comparator;

public class SortOrderComparator implements Comparator
{

	final boolean ascending;
	public static final int KEY_INDEX = 2;
	static final int FIELD_SIZE = 16;
	public static final int MAX_SIZE = 76;
	/**
	 * Same result as compareRecords, without the check guard or the error wrapping.
	 */
	int compareOrdered(SortRecord first, SortRecord second) {
		return ascending ? Model.compare(first.sortKey((byte)16), second.sortKey((byte)16), 1600959519) : Model.compare(second.sortKey((byte)16), first.sortKey((byte)16), 1600959519);
	}
	/**
	 * check matters only when ascending: any value at or above -1886357123 throws
	 * IllegalStateException. compare passes -1974561099, compareObjects -2147024240 and
	 * compareValues -2097789335, all below that bound, so none of them trips it.
	 */
	int compareRecords(SortRecord first, SortRecord second, int check) {
		try {

			int result;
			if (ascending) {
				if (check >= -1886357123) {
					throw new IllegalStateException();
				}

				result = Model.compare(first.sortKey((byte) 16),
						second.sortKey((byte) 16), 1600959519);
			} else {
				result = Model.compare(second.sortKey((byte) 16),
						first.sortKey((byte) 16), 1600959519);
			}
			return result;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ys.az(" + ')');
		}
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			return compareRecords((SortRecord) first, (SortRecord) second, -1974561099);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ys.compare(" + ')');
		}
	}
	public static boolean callSuperEquals(SortOrderComparator comparator, Object other) {
		if (comparator == null) {
			comparator.compare(other, other);
		}
		return comparator.superEquals(other);
	}
	/**
	 * The superclass is Object, so this is identity: two comparators with the same ascending flag
	 * are unequal unless they are the same instance.
	 */
	@Override
	public boolean equals(Object other) {
		try {
			return super.equals(other);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ys.equals(" + ')');
		}
	}

	public int compareObjects(Object first, Object second) {
		return compareRecords((SortRecord) first, (SortRecord) second, -2147024240);
	}
	public boolean equalsSuper(Object other) {
		return super.equals(other);
	}
	public SortOrderComparator(boolean ascending) {
		this.ascending = ascending;
	}
	public int compareValues(Object first, Object second) {
		return compareRecords((SortRecord) first, (SortRecord) second, -2097789335);
	}

	/**
	 * Reads a count from just before the end of input and sizes five arrays from it. It then jumps
	 * to an offset computed from input.length and that count to read two seeds, a palette-size
	 * byte and four int tables of one entry each. The multiplier shorts come next, from a further
	 * offset, and the payloads are read last, starting at 0. Whenever rev differs from
	 * -1108124092, a loop either returns early, leaving tables partly filled, or throws
	 * IllegalStateException, which is wrapped below.
	 */
	static void decodeTables(byte[] input, int rev){
		try {

			Packet reader = new Packet(input);
			reader.position = -1095856699 * (input.length - 2);
			KeyTables.count = reader.readInt(1707980289) * 1826761615;
			KeyTables.keys = new int[KeyTables.count * 1616155503];
			KeyTables.orders = new int[KeyTables.count * 1616155503];
			ActionList.widths = new int[KeyTables.count * 1616155503];
			Grid.heights = new int[KeyTables.count * 1616155503];
			KeyTables.payloads = new byte[KeyTables.count * 1616155503][];
			reader.position = -1095856699 * (input.length - 7 - KeyTables.count * 44342136);
			KeyTables.keySeed = reader.readInt(1410422866) * 1527476973;
			KeyTables.valueSeed = reader.readInt(-767132224) * 1330952715;
			// The stored byte is one less than the palette size: 0 gives 1, so no multipliers are
			// read, and 255 gives 256.
			int paletteSize = (reader.readUByte(-346779531) & 0xFF) + 1;

			int index;
			for (index = 0; index < KeyTables.count * 1616155503; ++index) {
				if (rev != -1108124092) {
					return;
				}
				KeyTables.keys[index] = reader.readInt(-436762751);
			}

			for (index = 0; index < KeyTables.count * 1616155503; ++index) {
				if (rev != -1108124092) {
					return;
				}
				KeyTables.orders[index] = reader.readInt(-433462387);
			}

			for (index = 0; index < KeyTables.count * 1616155503; ++index) {
				if (rev != -1108124092) {
					throw new IllegalStateException();
				}
				ActionList.widths[index] = reader.readInt(-715078765);
			}

			for (index = 0; index < KeyTables.count * 1616155503; ++index) {
				if (rev != -1108124092) {
					throw new IllegalStateException();
				}
				Grid.heights[index] = reader.readInt(-996484208);
			}

			reader.position = -1095856699 * (input.length - 7 - KeyTables.count * 44342136 - (paletteSize - 1) * 3);
			// Slot 0 is never read and stays 0. Slots 1 onward come from unsigned shorts, and a
			// stored 0 is replaced by 1.
			Lookup.multipliers = new int[paletteSize];

			for (index = 1; index < paletteSize; ++index) {
				if (rev != -1108124092) {
					return;
				}
				Lookup.multipliers[index] = reader.readUShort(-758448158);
				if (0 == Lookup.multipliers[index]) {
					if (rev != -1108124092) {
						throw new IllegalStateException();
					}
					Lookup.multipliers[index] = 1;
				}
			}

			// Payloads are read from the start of the buffer, one per entry, each width * height
			// bytes long, using the widths and heights read above.
			reader.position = 0;

			for (index = 0; index < KeyTables.count * 1616155503; ++index) {
				if (rev != -1108124092) {
					return;
				}

				int width = ActionList.widths[index];
				int height = Grid.heights[index];
				int size = width * height;
				byte[] payload = new byte[size];
				KeyTables.payloads[index] = payload;
				// Bit 0 of the flag byte selects column-major order. Bit 1 means another size
				// bytes follow, which are skipped rather than stored.
				int flags = reader.readUByte(-346779531);
				boolean columnMajor;
				if ((flags & 1) == 1) {
					if (rev != -1108124092) {
						return;
					}
					columnMajor = true;
				} else {
					columnMajor = false;
				}

				boolean skipExtra;
				if (2 == (flags & 2)) {
					if (rev != -1108124092) {
						throw new IllegalStateException();
					}
					skipExtra = true;
				} else {
					skipExtra = false;
				}

				int column;
				int row;
				if (!columnMajor) {
					if (rev != -1108124092) {
						throw new IllegalStateException();
					}
					for (column = 0; column < size; ++column) {
						if (rev != -1108124092) {
							throw new IllegalStateException();
						}
						payload[column] = reader.readSByte((byte) 17);
					}
				} else {
					// Column-major input is transposed into row-major storage: for width 3 and
					// height 2 the bytes fill indices 0, 3, 1, 4, 2, 5.
					for (column = 0; column < width; ++column) {
						if (rev != -1108124092) {
							return;
						}

						for (row = 0; row < height; ++row) {
							if (rev != -1108124092) {
								throw new IllegalStateException();
							}
							payload[column + width * row] = reader
									.readSByte((byte) 17);
						}
					}
				}

				if (skipExtra) {
					if (rev != -1108124092) {
						throw new IllegalStateException();
					}
					reader.position += -1095856699 * size;
				}
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ys.aj(" + ')');
		}

	}

	private boolean superEquals(Object other) {
		return super.equals(other);
	}
}
