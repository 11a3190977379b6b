/*
 * Wraps a ConfigSource backend and derives width and height by scaling the value of the entry each
 * getter fetches with the same byte argument; DEFAULT and ALTERNATE share this logic over
 * different sources.
 */
package unnamed;

public class ConfigSet {

    public static final ConfigSet DEFAULT = new ConfigSet(new DefaultConfigSource());

    public static final ConfigSet ALTERNATE = new ConfigSet(new AlternateConfigSource());

    public final ConfigSource backend;

    ConfigSet(ConfigSource backend) {
        this.backend = backend;
    }

    public int getWidth(byte dummy) {
        try {
            // Runtime exceptions from the backend are rethrown wrapped by Errors.wrap with a fixed
            // tag, unlike getHeight, which lets them pass.
            return this.backend.getConfig((byte) 32).value * 198139297;
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "xm.az(" + ')');
        }
    }

    public int getHeight() {
        return this.backend.getConfig((byte) 32).value * -1736259265;
    }
}
