/*
 * Defines a fixed set of Mode instances. Each is built from an index and a weight, and both are
 * stored multiplied by fixed int constants. The size accessors return the stored weight times
 * their own constants. Several predicates answer only whether an instance is the LEFT constant,
 * compared by identity.
 */
package unnamed;

public class Mode implements Sized {

    static final Mode CENTER;

    public static final Mode LEFT;

    static final Mode RIGHT;

    final int weight;

    static final Mode DOWN;

    /**
     * Created by its field initializer, which runs before the static block below builds the other
     * five constants.
     */
    public static final Mode DEFAULT = new Mode(1, 0);

    final int index;

    static final Mode UP;

    public boolean isLeftAlt() {
        return LEFT == this;
    }

    public boolean isLeftmost() {
        return LEFT == this;
    }

    @Override
    public int getWeight(byte skip) {
        try {
            return -414855871 * weight;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aap.az(" + ')');
        }
    }

    @Override
    public int getHeight() {
        return -229961136 * weight;
    }

    @Override
    public int getWidth() {
        return -12140450 * weight;
    }

    @Override
    public int getLength() {
        return -414855871 * weight;
    }

    /**
     * Throws IllegalStateException only when this is LEFT and skip is 1 or less. Otherwise it
     * returns whether this is LEFT, so a non-LEFT instance gives false for any skip.
     */
    public boolean isLeftChecked(byte skip) {
        try {
            boolean result;
            if (LEFT == this) {
                if (skip <= 1) throw new IllegalStateException();
                result = true;
            } else {
                result = false;
            }

            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aap.ag(" + ')');
        }
    }

    public boolean isLeft() {
        return LEFT == this;
    }

    /**
     * Returns the size of the board's entries list and does not use any Mode instance.
     */
    public static int countItems(Board board) {
        return board.entries.size();
    }

    /**
     * Int multiplication wraps on overflow, so the fields hold wrapped products rather than the
     * plain arguments. Readers in this class use the weight only through a further multiplier.
     */
    Mode(int index, int weight) {
        this.index = index * -526746545;
        this.weight = 1217774273 * weight;
    }

    static {
        LEFT = new Mode(0, 2);
        RIGHT = new Mode(3, 5);
        UP = new Mode(2, 6);
        DOWN = new Mode(5, 7);
        CENTER = new Mode(4, 8);
    }

}
