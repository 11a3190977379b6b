/*
 * Declares one constant, LAYER_COUNT, set to 2.
 */
package unnamed;

public interface LayerConstants {
	int LAYER_COUNT = 2;
}
