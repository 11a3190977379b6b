/*
 * Holds fixed integer settings as static constants; its constructor always throws an Error, so no
 * instance can be created.
 */
package unnamed;

public class GameConstants {
    static final int HEADER_SIZE = 44;
    public static final int MODE_FULL = 5;
    static final int BUFFER_CAPACITY = 256;
    static final int RETRY_LIMIT = 10;
    public static final int MODE_BASIC = 1;
    static final int MAX_ATTEMPTS = 3;

    GameConstants() throws Throwable {
        throw new Error();
    }

}
