package unnamed;

/**
 * Supplies objects looked up by int index through three methods.
 */
public interface ValueSource {

    Object getValue(int index);

    Object getValueAt(int index, byte skip);

    Object getItem(int index);

}
