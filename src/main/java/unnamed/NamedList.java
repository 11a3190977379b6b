/*
 * Holds an optional label, an item list and an owning action list. An empty label stays null.
 */
package unnamed;

import java.util.List;

public class NamedList {

	public static boolean checkNullFlag(Menu menu) {
		if (menu == null) {
			menu.refresh();
		}
		return false;
	}

	NamedList(String label) {
		if (null != label && !label.isEmpty()) {
			this.label = label;
		}
	}

	String label = null;
	List items;
	ActionList owner;
}
