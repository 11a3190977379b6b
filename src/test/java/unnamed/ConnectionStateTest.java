/*
 * Checks that every ConnectionState's getCode equals its getIndex, and that IN_GAME reports code
 * 4.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConnectionStateTest {

    @Test
    public void getCodeDecodesStateId() {
        assertEquals(4, ConnectionState.IN_GAME.getCode());
        for (ConnectionState state : ConnectionState.values()) {
            assertEquals(state.getIndex(), state.getCode());
        }
    }
}
