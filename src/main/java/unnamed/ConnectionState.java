/*
 * Defines a fixed set of connection states, each built once as a static constant that holds a
 * scaled id, a scaled code and readable and writable flags, and exposes the id through the Sized
 * methods. Two static helpers sit alongside: one writes a key and value into a ParameterMap's
 * entries. The other reads the login response code from the current network connection and either
 * completes the login or passes the code to the status handler.
 */
package unnamed;

public class ConnectionState implements Sized {

    static final ConnectionState CLOSED = new ConnectionState(5, 10, false, false, true);
    static final ConnectionState CONNECTING = new ConnectionState(1, 0, true, true, true);
    static final ConnectionState AUTHENTICATED = new ConnectionState(3, 2, false, false, true);
    static final ConnectionState IN_GAME = new ConnectionState(4, 3, false, false, true);
    public final boolean readable;
    static final ConnectionState FINISHED = new ConnectionState(16, 52, false, false, true);
    static final ConnectionState RECONNECTING = new ConnectionState(6, 22, false, false, true);
    static final ConnectionState IDLE = new ConnectionState(7, 41, false, false, true);
    static final ConnectionState WAITING = new ConnectionState(8, 42, false, false, true);
    static final ConnectionState TIMEOUT = new ConnectionState(15, 49, false, false, true);
    static final ConnectionState SYNCING = new ConnectionState(10, 44, false, false, true);
    static final ConnectionState ERROR = new ConnectionState(14, 48, false, false, true);
    static final ConnectionState HANDSHAKE = new ConnectionState(2, 1, true, true, false);
    public final int stateCode;
    static int sequenceCounter;
    public final boolean writable;
    static final ConnectionState LOADING = new ConnectionState(9, 43, false, false, true);
    /**
     * Stored already multiplied in the constructor, and getValue, getCode, getIndex and
     * getRawValue each multiply it again by 977591311 before returning it, so read it only through
     * them.
     */
    final int stateId;
    static final ConnectionState PAUSED = new ConnectionState(11, 45, false, false, true);
    static final ConnectionState SAVING = new ConnectionState(12, 46, false, false, true);
    static final ConnectionState RESUMING = new ConnectionState(13, 47, false, false, true);
    static final ConnectionState NONE = new ConnectionState(0, -1, true, false, true);

    @Override
    public int getValue(byte tag) {
        try {
            return this.stateId * 977591311;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kl.az(" + ')');
        }
    }

    @Override
    public int getCode() {
        return this.stateId * 977591311;
    }

    /**
     * readable and writable are kept as given, but stateId and code are kept only in multiplied
     * form.
     */
    ConnectionState(int stateId, int code, boolean flag, boolean readable, boolean writable) {
        this.stateId = stateId * 1785369327;
        this.stateCode = code * -258604439;
        this.readable = readable;
        this.writable = writable;
    }

    // All states, in lookup table order.
    public static ConnectionState[] values() {
        // A new array is built on each call, so a caller may overwrite or reorder it without
        // changing what later calls return; each of the 17 constants appears once.
        return new ConnectionState[]{RECONNECTING, LOADING, IN_GAME, CLOSED, SYNCING, AUTHENTICATED, CONNECTING, NONE, HANDSHAKE, TIMEOUT, SAVING, RESUMING, ERROR, PAUSED, FINISHED, IDLE, WAITING};
    }

    @Override
    public int getIndex() {
        return this.stateId * 977591311;
    }

    @Override
    public int getRawValue() {
        return this.stateId * 977591311;
    }

    public static void putParameter(ParameterMap params, String key, int value) {
        params.entries.put(key, value);
    }

    static final void processLoginResponse(int guard) {
        try {
            NetworkConnection.current.begin(Opcodes.current.getHeader((byte) 0), Opcodes.current.getBody(1502000843), -1024273585);
            int responseCode = NetworkConnection.current.poll(-633125341);
            // A code of 0 calls ScreenManager.show and clears client.loginPending; any other code
            // is handed to StatusHandler.handle.
            if(0 == responseCode) {
                // A guard of 225383526 or more makes this path throw, and the catch below rewraps
                // that exception like any other RuntimeException.
                if (guard >= 225383526) {
                    throw new IllegalStateException();
                }

                ScreenManager.show(0, 0, (byte) 4);
                client.loginPending = false;
            } else if(0 != responseCode || !FeatureFlags.isEnabled(-1496781286)) {
                StatusHandler.handle(responseCode, (short) -9107);
            } else {
                if (guard >= 225383526) {
                    throw new IllegalStateException();
                }

                UiManager.showMessage(ResourceKeys.loginMessage, responseCode, 124181514);
                client.loginPending = false;
            }
        } catch (RuntimeException runtimeexception) {
            // Every RuntimeException from the exchange or the handlers is rethrown through
            // ErrorWrapper.wrap with a fixed label string.
            throw ErrorWrapper.wrap(runtimeexception, "kl.fw(" + ')');
        }
    }
}
