/*
 * Multiplies an object's id by a fixed constant and returns it.
 */
package unnamed;

public interface Valued {

	static int scaledValue(Identified identified) {
		return 1821966956 * identified.id;
	}
}
