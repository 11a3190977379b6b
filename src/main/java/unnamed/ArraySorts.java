/*
 * Partitions one index range of a key array around its middle element, mirroring every key swap in
 * a parallel value array so that each value keeps the index of its key. Each range method parks
 * the pivot at high and sweeps low to high-1, swapping qualifying keys into a prefix that ends at
 * store. It then drops the pivot at store and passes the ranges on each side of it to the sort
 * method of a companion class chosen by key and value type. Both arrays must have indices low
 * through high, and a range with low >= high is left untouched. The whole-array entry points hand
 * 0 and keys.length - 1 to those sort methods directly.
 */
package unnamed;

/**
 * Quicksorts over pairs of parallel arrays: the first array holds the keys, and the
 * second is permuted alongside it. Keys equal to the pivot move left only at odd
 * indices so that runs of duplicates split evenly; null strings sort last.
 */
public class ArraySorts {
	/**
	 * Every call throws Error, so no instance can exist and all members are used statically.
	 */
	ArraySorts() throws Throwable {
		throw new Error();
	}

	public static final int FIRST_LIMIT = 51;
	public static final int SECOND_LIMIT = 49;

	/**
	 * Lomuto partition over String keys with int values. Trace keys ["b","b","b"], low 0, high 2:
	 * the pivot is "b" from index 1; at i=0 the comparison gives 0 < 0, false; at i=1 it gives 0 <
	 * 1, true, so the key swaps to index 0 and store becomes 1. The pivot lands at 1, leaving one
	 * key on each side instead of both on one side.
	 */
	public static void sortStringIntRange(String[] keys, int[] values, int low, int high) {
		if (low < high) {
			// The middle element is the pivot; swapping it to high keeps the sweep, which stops
			// before high, from moving it, and values gets the same swap so the pair stays
			// aligned.
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			// Indices low to store-1 hold keys already sent left; the first unmoved key sits at
			// store.
			for (int i = low; i < high; i++) {
				// A null pivot sends every key left, which puts the null pivot at high. A null key
				// with a non-null pivot never goes left. The null check on keys[i] runs first, so
				// compareTo is never called on a null key.
				if (null == pivot || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			// Until this point keys[high] still holds the pivot. The first key not sent left moves
			// out to high, and the pivot from the local copy takes store, its final slot.
			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			// The pivot at store is excluded from both ranges; if store is low or high, one range
			// is empty, as in low to low-1.
			StringIntSort.sort(keys, values, low, store - 1, -541759014);
			StringIntSort.sort(keys, values, store + 1, high, 1237170444);
		}
	}

	/**
	 * The same partition for String keys with long values. Trace keys ["x", null, "y"], low 0,
	 * high 2: the pivot is null, so after the pivot swap every index qualifies and store reaches
	 * 2. The null stays at high, with an empty right range from 3 to 2.
	 */
	public static void sortStringLongBand(String[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringLongSort.sort(keys, values, low, store - 1, 1952667902);
			StringLongSort.sort(keys, values, store + 1, high, -308634962);
		}
	}

	/**
	 * The same String partition with long values; the comparison and the final swaps match the
	 * method above, and only the constants passed on differ.
	 */
	public static void sortStringLongSpan(String[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringLongSort.sort(keys, values, low, store - 1, -543353509);
			StringLongSort.sort(keys, values, store + 1, high, 1620709027);
		}
	}

	/**
	 * The String-keyed partition with int values, feeding both sides to StringIntSort.sort as the
	 * Range variant does.
	 */
	public static void sortStringIntSection(String[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (null == pivot || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringIntSort.sort(keys, values, low, store - 1, -829495599);
			StringIntSort.sort(keys, values, store + 1, high, -1332799148);
		}
	}

	/**
	 * Covers the whole arrays. An empty keys array gives the range 0 to -1, and values is expected
	 * to be at least as long as keys.
	 */
	public static void sortStringIntAll(String[] keys, int[] values) {
		StringIntSort.sort(keys, values, 0, keys.length - 1, 2077699049);
	}

	/**
	 * Whole-array entry point of the same form, differing only in the constant passed.
	 */
	public static void sortStringIntFull(String[] keys, int[] values) {
		StringIntSort.sort(keys, values, 0, keys.length - 1, -2025619717);
	}

	/**
	 * Partition for int keys with int values, using the same odd-index tie split as the String
	 * variants but done with arithmetic.
	 */
	public static void sortIntIntSpan(int[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			// Adding 1 to Integer.MAX_VALUE would wrap to Integer.MIN_VALUE (-2147483648), and
			// then no key would be less than it. With tieBreak 0, a MAX_VALUE pivot uses a plain
			// strict test, so smaller keys still move left and equal keys stay right.
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				// At odd i the bound is pivot + 1, which means keys[i] <= pivot; at even i it is
				// pivot itself. Trace [5,5,5,5], low 0, high 3: only i=1 moves, the pivot lands at
				// 1, and the sides are 0..0 and 2..3.
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntIntSort.sort(keys, values, low, store - 1, (byte) 37);
			IntIntSort.sort(keys, values, store + 1, high, (byte) 66);
		}
	}

	/**
	 * Same int/int partition as the Span method, differing only in the byte constants passed to
	 * IntIntSort.sort.
	 */
	public static void sortIntIntSection(int[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntIntSort.sort(keys, values, low, store - 1, (byte) -59);
			IntIntSort.sort(keys, values, store + 1, high, (byte) -88);
		}
	}

	public static int spanOf(Extent extent) {
		if (extent == null) {
			return extent.size();
		} else {
			// The result is what Extent.upperOf returns minus what Extent.lowerOf returns; int
			// subtraction wraps if the difference exceeds the int range.
			return Extent.upperOf(extent, 2112203563) - Extent.lowerOf(extent, (byte) -75);
		}
	}

	/**
	 * Partition for long keys carrying Object values; the value array is only swapped, never
	 * examined.
	 */
	public static void sortLongObjectSpan(long[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			long pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			// Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so the tie offset is turned off for that
			// pivot. The int i & tieBreak widens to long before the addition.
			int tieBreak = Long.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			LongObjectSort.sort(keys, values, low, store - 1, (byte) 4);
			LongObjectSort.sort(keys, values, store + 1, high, (byte) 4);
		}
	}

	/**
	 * Identical long/Object partition; both sides go to LongObjectSort.sort with the same byte
	 * constant.
	 */
	public static void sortLongObjectRange(long[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			long pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Long.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			LongObjectSort.sort(keys, values, low, store - 1, (byte) 4);
			LongObjectSort.sort(keys, values, store + 1, high, (byte) 4);
		}
	}

	/**
	 * Another identical long/Object partition, following the same steps as sortLongObjectSpan.
	 */
	public static void sortLongObjectSection(long[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			long pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Long.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			LongObjectSort.sort(keys, values, low, store - 1, (byte) 4);
			LongObjectSort.sort(keys, values, store + 1, high, (byte) 4);
		}
	}

	/**
	 * Partition for long keys with long values. tieBreak is declared long here, so tieBreak & i
	 * widens i to long, giving the same 0 or 1 offset as the int form.
	 */
	public static void sortLongLongRange(long[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			long pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			long tieBreak = Long.MAX_VALUE == pivot ? 0L : 1L;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (tieBreak & i)) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			LongLongSort.sort(keys, values, low, store - 1, (byte) 1);
			LongLongSort.sort(keys, values, store + 1, high, (byte) 1);
		}
	}

	/**
	 * String-keyed partition with short values; the swaps copy values through a short local, so no
	 * widening takes place.
	 */
	static void sortStringShortSection(String[] keys, short[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			short pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (null == pivot || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					short value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringShortSort.sort(keys, values, low, store - 1, 731990662);
			StringShortSort.sort(keys, values, store + 1, high, -75450246);
		}
	}

	/**
	 * String keys with Object values. The test is the same as in the other String variants, with
	 * the null check written first on keys[i].
	 */
	public static void sortStringObjectRange(String[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || keys[i] != null && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringObjectSort.sort(keys, values, low, store - 1, 951539698);
			StringObjectSort.sort(keys, values, store + 1, high, -620874748);
		}
	}

	/**
	 * Partition for int keys with Object values, using the MAX_VALUE guard and the odd-index tie
	 * split.
	 */
	public static void sortIntObjectSection(int[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntObjectSort.sort(keys, values, low, store - 1, (byte) -21);
			IntObjectSort.sort(keys, values, store + 1, high, (byte) -25);
		}
	}

	/**
	 * Int/int partition again; only the byte constants handed to IntIntSort.sort distinguish it.
	 */
	public static void sortIntIntBand(int[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntIntSort.sort(keys, values, low, store - 1, (byte) 22);
			IntIntSort.sort(keys, values, store + 1, high, (byte) -69);
		}
	}

	/**
	 * Int keys with long values. The tie offset is computed in int arithmetic because the key and
	 * the pivot are ints.
	 */
	public static void sortIntLongSection(int[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntLongSort.sort(keys, values, low, store - 1, -619211646);
			IntLongSort.sort(keys, values, store + 1, high, 228590554);
		}
	}

	/**
	 * Int/int partition matching sortIntIntSpan step for step.
	 */
	public static void sortIntIntRange(int[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntIntSort.sort(keys, values, low, store - 1, (byte) -10);
			IntIntSort.sort(keys, values, store + 1, high, (byte) 17);
		}
	}

	public static void sortIntObjectRange(int[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			// Same guard as the other int variants, written with the operands swapped.
			int tieBreak = pivot == Integer.MAX_VALUE ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntObjectSort.sort(keys, values, low, store - 1, (byte) -9);
			IntObjectSort.sort(keys, values, store + 1, high, (byte) -13);
		}
	}

	/**
	 * Int keys with long values, passing both sides to IntLongSort.sort.
	 */
	public static void sortIntLongRange(int[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			int pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			int tieBreak = Integer.MAX_VALUE == pivot ? 0 : 1;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot + (i & tieBreak)) {
					int key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			IntLongSort.sort(keys, values, low, store - 1, -304436081);
			IntLongSort.sort(keys, values, store + 1, high, -1657294920);
		}
	}

	/**
	 * Partition for float keys with int values, using only a strict less-than, so keys equal to
	 * the pivot always stay right. Any comparison with NaN is false, so a NaN key never moves
	 * left, and -0.0f and 0.0f count as equal here.
	 */
	static void sortFloatIntSection(float[] keys, int[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			float pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (keys[i] < pivot) {
					float key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			FloatIntSort.sort(keys, values, low, store - 1, 2139290213);
			FloatIntSort.sort(keys, values, store + 1, high, 1911589379);
		}
	}

	/**
	 * Whole-array float/int entry point; an empty array yields the range 0 to -1.
	 */
	public static void sortFloatIntAll(float[] keys, int[] values) {
		FloatIntSort.sort(keys, values, 0, keys.length - 1, 1893992943);
	}

	/**
	 * String/Object partition; null keys go right of any non-null pivot, and a null pivot sends
	 * every key left.
	 */
	public static void sortStringObjectBand(String[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || keys[i] != null && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringObjectSort.sort(keys, values, low, store - 1, 329455459);
			StringObjectSort.sort(keys, values, store + 1, high, -1551612321);
		}
	}

	/**
	 * String keys with long values, the same steps as sortStringLongBand.
	 */
	public static void sortStringLongSection(String[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringLongSort.sort(keys, values, low, store - 1, 1356723892);
			StringLongSort.sort(keys, values, store + 1, high, -945525341);
		}
	}

	/**
	 * String/long partition again, differing only in the constants passed to StringLongSort.sort.
	 */
	public static void sortStringLongRange(String[] keys, long[] values, int low, int high) {
		if (low < high) {
			int mid = (high + low) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			long pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					long value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringLongSort.sort(keys, values, low, store - 1, -1290261144);
			StringLongSort.sort(keys, values, store + 1, high, 1392852017);
		}
	}

	/**
	 * Whole-array float/int entry point with a different constant from sortFloatIntAll.
	 */
	public static void sortFloatIntFull(float[] keys, int[] values) {
		FloatIntSort.sort(keys, values, 0, keys.length - 1, 1959678485);
	}

	/**
	 * String keys with short values. The odd-index rule means that, among keys equal to the pivot,
	 * only those at odd positions join the left side.
	 */
	static void sortStringShortRange(String[] keys, short[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			short pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (null == pivot || null != keys[i] && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					short value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringShortSort.sort(keys, values, low, store - 1, 612271396);
			StringShortSort.sort(keys, values, store + 1, high, 846641034);
		}
	}

	/**
	 * Whole-array String/short entry point, covering indices 0 through keys.length - 1.
	 */
	public static void sortStringShortAll(String[] keys, short[] values) {
		StringShortSort.sort(keys, values, 0, keys.length - 1, 82893554);
	}

	/**
	 * Negates the contains check on state.selectedIds for id; state must be non-null, or the field
	 * access throws NullPointerException.
	 */
	public static boolean notInSet(SelectionState state, int id) {
		return !state.selectedIds.contains(id);
	}

	/**
	 * String/Object partition. Before the final swaps, indices store through high-1 hold keys not
	 * sent left: nulls when the pivot is non-null, plus larger keys and even-index ties.
	 */
	public static void sortStringObjectSection(String[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || keys[i] != null && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringObjectSort.sort(keys, values, low, store - 1, 214467480);
			StringObjectSort.sort(keys, values, store + 1, high, -1996867154);
		}
	}

	/**
	 * Last String/Object partition; it follows the same steps and differs only in the constants
	 * given to StringObjectSort.sort.
	 */
	public static void sortStringObjectSpan(String[] keys, Object[] values, int low, int high) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = keys[mid];
			keys[mid] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for (int i = low; i < high; i++) {
				if (pivot == null || keys[i] != null && keys[i].compareTo(pivot) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}

			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			StringObjectSort.sort(keys, values, low, store - 1, -1972437214);
			StringObjectSort.sort(keys, values, store + 1, high, 363133587);
		}
	}
}
