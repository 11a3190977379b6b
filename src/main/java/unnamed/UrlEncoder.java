/*
 * Encodes text in the URL form style. Letters, digits and . - * _ pass through unchanged, and a
 * space becomes '+'. Every other character becomes '%' followed by two uppercase hex digits of the
 * byte that CharCodec.charToByte returns for it.
 */
package unnamed;

public class UrlEncoder {

    public static int counter;

    static final int BUFFER_SIZE = 64;

    public static String encode(CharSequence text) {
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9') && ch != '.' && ch != '-' && '*' != ch && '_' != ch) {
                if (ch == ' ') {
                    builder.append('+');
                } else {
                    byte code = CharCodec.charToByte(ch, (byte) 105);
                    builder.append('%');
                    // Masking with 15 after the shift keeps each nibble in 0 to 15, even for a
                    // negative byte. Example: byte 0x2F gives nibbles 2 and 15, written as "%2F".
                    int nibble = code >> 4 & 15;
                    if (nibble >= 10) {
                        // Adding 55 maps 10 to 15 onto 'A' to 'F', and adding 48 maps 0 to 9 onto
                        // '0' to '9'.
                        builder.append((char) (nibble + 55));
                    } else {
                        builder.append((char) (nibble + 48));
                    }

                    nibble = code & 15;
                    if (nibble >= 10) {
                        builder.append((char) (nibble + 55));
                    } else {
                        builder.append((char) (nibble + 48));
                    }
                }
            } else {
                builder.append(ch);
            }
        }

        return builder.toString();
    }

    /**
     * Any attempt to construct an instance throws, so the class is used only through encode.
     */
    UrlEncoder() throws Throwable {
        throw new Error();
    }

}
