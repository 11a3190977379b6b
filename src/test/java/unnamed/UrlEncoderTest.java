/*
 * Checks that UrlEncoder.encode leaves letters, hyphen, underscore and asterisk unchanged, and
 * turns "!" into "%" plus two uppercase hex digits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlEncoderTest {

    @Test
    public void safeCharactersPassThrough() {
        assertEquals("az-_*", UrlEncoder.encode("az-_*"));
    }

    @Test
    public void escapedCharacterHasTwoHexDigits() {
        String encoded = UrlEncoder.encode("!");
        assertTrue(encoded, encoded.matches("%[0-9A-F]{2}"));
    }
}
