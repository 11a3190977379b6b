/*
 * Reads the value stored at a key in a value table, giving 0 when hasValue reports none.
 */
package unnamed;

class MenuActionSwitchMap
{
	public static int valueAt(final ValueTable switchMap, final int key)
	{
		if (switchMap == null)
			switchMap.ensureIndex(key);
		return ValueTable.hasValue(switchMap, key, 120041229) ? (switchMap.values[key]) : (0);
	}
}
