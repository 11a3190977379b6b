/*
 * Holds two priority constants, LOW and HIGH, each storing its level times a constant.
 */
package unnamed;

public class PriorityLevel {

    final int value;

    static Renderer renderer;

    static final PriorityLevel HIGH;

    static final PriorityLevel LOW;

    PriorityLevel(int level) {
        value = -467364073 * level;
    }

    static {
        LOW = new PriorityLevel(1);
        HIGH = new PriorityLevel(3);
    }

}
