/*
 * Represents a run of tiles on a Board, from start (inclusive) to end (exclusive). Both positions
 * are stored times fixed constants and read back through other constants. Its methods give the
 * run's length, its tiles by offset, its text built from each tile's character, and the point just
 * past the last tile: that tile's x plus the width of its glyph. Masking follows the board's
 * settings. maskMode and revealLast decide by index, and maskType with lastTile decides by tile.
 * Masked tiles are measured as '*'. Several methods repeat the same logic under different names,
 * and some add a skip argument that is checked against fixed values.
 */
package unnamed;

public class TextLine {

    Board board;

    int start = 0;

    int end = 0;

    /**
     * maskMode 2 masks every index. maskMode 1 masks every index unless revealLast is set and
     * index is end - 1. Any other mode masks nothing. Example: with mode 1, revealLast true and
     * end 5, index 4 is shown and index 3 is masked.
     */
    boolean isMaskedAt(int index) {
        return Board.maskMode(board, -504149574) == 2 || Board.maskMode(board, -504149574) == 1 && (!board.revealLast || index != end * -1797594471 - 1);
    }

    public boolean isEmpty() {
        // True when end and start, each read through its multiplier, are equal.
        return end * -1797594471 == start * 809569409;
    }

    /**
     * Every reader in this class multiplies start and end back by fixed constants, so the raw
     * field values are never compared directly.
     */
    TextLine(Board board, int start, int end) {
        this.board = board;
        this.start = -667208831 * start;
        this.end = -1761717847 * end;
    }

    /**
     * Gives the same result as isMaskedAt(int). The difference is that, whenever maskMode is not
     * 2, any skip other than 802134516 throws IllegalStateException.
     */
    boolean isMaskedAt(int index, int skip) {
        try {
            if (Board.maskMode(board, -504149574) != 2) {
                if (skip != 802134516) throw new IllegalStateException();
                if (Board.maskMode(board, -504149574) == 1) {
                    if (skip != 802134516) throw new IllegalStateException();
                    if (!board.revealLast) {
                        return true;
                    }

                    if (skip != 802134516) throw new IllegalStateException();
                    if (index != end * -1797594471 - 1) {
                        if (skip != 802134516) throw new IllegalStateException();
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.af(" + ')');
        }
    }

    /**
     * Tile count, end minus start. For example, start 3 and end 8 give 5.
     */
    public int length(int skip) {
        try {
            return end * -1797594471 - start * 809569409;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.ab(" + ')');
        }
    }

    /**
     * maskType 2 masks every tile and 0 masks none. Any other value masks every tile except the
     * board's lastTile. With maskType 2, a nonzero skip throws IllegalStateException; cursorWidth
     * passes 0.
     */
    boolean isMasked(Tile tile, byte skip) {
        try {
            if (2 == 1736120249 * board.maskType) {
                if (skip != 0) throw new IllegalStateException();
                return true;
            } else if (0 == 1736120249 * board.maskType) {
                return false;
            } else {
                return board.lastTile((short) 1028) != tile;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.ag(" + ')');
        }
    }

    public static Point positionOf(TextLine line) {
        if (line == null) {
            line.toText();
        }

        // Same result as getCursorPoint: (0, 0) for an empty line, otherwise the point just past
        // the last tile.
        if (line.isEmptySafe(203633930)) {
            return new Point(0, 0);
        } else {
            Tile tile = line.board.tileAt(-1797594471 * line.end - 1, -1052717093);
            return new Point(tile.x * -724223965 + line.cursorWidth((byte) -25), tile.y * 1839316601);
        }
    }

    /**
     * Width of the last tile as the cursor advances past it. It is 0 for an empty line or a
     * trailing newline, the '*' width for a masked tile, and otherwise the font width of the
     * character. A non-negative skip throws IllegalStateException on the empty, newline and
     * zero-width branches, so callers pass negative values.
     */
    int cursorWidth(byte skip) {
        try {
            if (!isEmptySafe(-40501120)) {
                Tile tile = board.tileAt(end * -1797594471 - 1, -1052717093);
                if (tile.character == '\n') {
                    if (skip >= 0) throw new IllegalStateException();
                    return 0;
                } else if (isMasked(tile, (byte) 0)) {
                    // masked tiles take the width of '*'
                    return board.font.charWidths[42];
                } else {
                    // charWidths is indexed by the character code directly, so it has to cover
                    // every character the board holds.
                    int width = board.font.charWidths[tile.character];
                    if (0 == width) {
                        if (skip >= 0) throw new IllegalStateException();
                        if ('\t' == tile.character) {
                            if (skip >= 0) throw new IllegalStateException();
                            // A character with zero width falls back to index 32, the space in
                            // ASCII, and a tab counts as three spaces. For example, a space width
                            // of 4 makes a tab 12 wide.
                            return board.font.charWidths[32] * 3;
                        } else {
                            return board.font.charWidths[32];
                        }
                    } else {
                        return width;
                    }
                }
            } else {
                if (skip >= 0) throw new IllegalStateException();
                return 0;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.as(" + ')');
        }
    }

    /**
     * Returns null for a negative index or one at or past length. Otherwise it returns the board
     * tile at start plus index. A skip of -1182411687 or more throws IllegalStateException for any
     * non-negative index.
     */
    public Tile getTile(int index, int skip) {
        try {
            if (index < 0) {
                return null;
            } else if (skip >= -1182411687) {
                throw new IllegalStateException();
            } else {
                return index >= length(702650816) ? null : board.tileAt(809569409 * start + index, -1052717093);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.ac(" + ')');
        }
    }

    public String getText() {
        if (isEmptySafe(2089222867)) {
            return "";
        } else {
            // The capacity is preset to length because exactly one character is appended per tile.
            StringBuilder builder = new StringBuilder(length(-451671175));

            for (int i = start * 809569409; i < end * -1797594471; ++i) {
                Tile tile = board.tileAt(i, -1052717093);
                builder.append(tile.character);
            }

            return builder.toString();
        }
    }

    public String toText() {
        if (isEmptySafe(380139598)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(length(1646277131));

            for (int i = start * 809569409; i < end * -1797594471; ++i) {
                Tile tile = board.tileAt(i, -1052717093);
                builder.append(tile.character);
            }

            return builder.toString();
        }
    }

    boolean isMaskedAtAlt(int index) {
        return Board.maskMode(board, -504149574) == 2 || Board.maskMode(board, -504149574) == 1 && (!board.revealLast || index != end * -1797594471 - 1);
    }

    /**
     * Returns null outside 0 to length - 1, otherwise the board tile at start plus index.
     */
    public Tile getTileOffset(int index) {
        return index >= 0 && index < length(2003133333) ? board.tileAt(809569409 * start + index, -1052717093) : null;
    }

    public static String textOf(TextLine line) {
        if (line == null) {
            line.getCursorPoint();
        }

        if (line.isEmptySafe(259500871)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(line.length(1747420811));

            for (int i = 809569409 * line.start; i < line.end * -1797594471; ++i) {
                Tile tile = line.board.tileAt(i, -1052717093);
                builder.append(tile.character);
            }

            return builder.toString();
        }
    }

    /**
     * Same bounds check and lookup as getTileOffset.
     */
    public Tile getTileAtIndex(int index) {
        return index >= 0 && index < length(622339779) ? board.tileAt(809569409 * start + index, -1052717093) : null;
    }

    public boolean isZeroLength() {
        return end * -1797594471 == start * 809569409;
    }

    boolean isMasked(Tile tile) {
        if (2 == 1736120249 * board.maskType) {
            return true;
        } else if (0 == 1736120249 * board.maskType) {
            return false;
        } else {
            return board.lastTile((short) 1028) != tile;
        }
    }

    public int size() {
        return end * -1797594471 - start * 809569409;
    }

    public int sizeAlt() {
        return -1797594471 * end - 809569409 * start;
    }

    public int sizeAlt2() {
        return end * -1797594471 - 809569409 * start;
    }

    /**
     * The emptiness test used by most methods here. The skip value does not affect the result.
     */
    public boolean isEmptySafe(int skip) {
        try {
            return end * -1797594471 == start * 809569409;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.ae(" + ')');
        }
    }

    boolean isMaskedAlt(Tile tile) {
        if (2 == 1736120249 * board.maskType) {
            return true;
        } else if (0 == 1736120249 * board.maskType) {
            return false;
        } else {
            return board.lastTile((short) 1028) != tile;
        }
    }

    /**
     * For an empty line, a skip of 790991436 or less throws IllegalStateException instead of
     * returning the empty string.
     */
    public String textFrom(int skip) {
        try {
            if (isEmptySafe(-548845540)) {
                if (skip <= 790991436) throw new IllegalStateException();
                return "";
            } else {
                StringBuilder builder = new StringBuilder(length(981640296));

                for (int i = start * 809569409; i < end * -1797594471; ++i) {
                    Tile tile = board.tileAt(i, -1052717093);
                    builder.append(tile.character);
                }

                return builder.toString();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.az(" + ')');
        }
    }

    /**
     * Same width rules as cursorWidth(byte), without the skip checks.
     */
    int currentWidth() {
        if (isEmptySafe(739816661)) {
            return 0;
        } else {
            Tile tile = board.tileAt(end * -1797594471 - 1, -1052717093);
            if (tile.character == '\n') {
                return 0;
            } else if (isMasked(tile, (byte) 0)) {
                return board.font.charWidths[42];
            } else {
                int width = board.font.charWidths[tile.character];
                if (0 == width) {
                    return '\t' == tile.character ? board.font.charWidths[32] * 3 : board.font.charWidths[32];
                } else {
                    return width;
                }
            }
        }
    }

    boolean isMaskedAtAlt2(int index) {
        return Board.maskMode(board, -504149574) == 2 || Board.maskMode(board, -504149574) == 1 && (!board.revealLast || index != end * -1797594471 - 1);
    }

    /**
     * Returns the last tile's x plus cursorWidth, and that tile's y, or (0, 0) when empty.
     * Example: last tile x 10 and width 6 give (16, y). The negative skip keeps cursorWidth's
     * checks from throwing.
     */
    public Point getCursorPoint() {
        if (isEmptySafe(-625614037)) {
            return new Point(0, 0);
        } else {
            Tile tile = board.tileAt(end * -1797594471 - 1, -1052717093);
            return new Point(tile.x * -724223965 + cursorWidth((byte) -18), tile.y * 1839316601);
        }
    }

    int cursorWidth() {
        if (isEmptySafe(521992298)) {
            return 0;
        } else {
            Tile tile = board.tileAt(end * -1797594471 - 1, -1052717093);
            if (tile.character == '\n') {
                return 0;
            } else if (isMasked(tile, (byte) 0)) {
                return board.font.charWidths[42];
            } else {
                int width = board.font.charWidths[tile.character];
                if (0 == width) {
                    return '\t' == tile.character ? board.font.charWidths[32] * 3 : board.font.charWidths[32];
                } else {
                    return width;
                }
            }
        }
    }

    public static Point cursorPointOf(TextLine line, byte skip) {
        if (line == null) {
            return line.cursorPoint(skip);
        } else {
            // For a non-null line this matches cursorPoint. On an empty line, a skip of 3 or more
            // throws IllegalStateException.
            try {
                Point result;
                if (line.isEmptySafe(162381082)) {
                    if (skip >= 3) throw new IllegalStateException();

                    result = new Point(0, 0);
                } else {
                    Tile tile = line.board.tileAt(line.end * -1797594471 - 1, -1052717093);
                    return new Point(tile.x * -724223965 + line.cursorWidth((byte) -46), tile.y * 1839316601);
                }

                return result;
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "aag.ax(" + ')');
            }
        }
    }

    public Tile getTileInRange(int index) {
        return index >= 0 && index < length(-1470647932) ? board.tileAt(809569409 * start + index, -1052717093) : null;
    }

    /**
     * Errors are wrapped with the same label as cursorPointOf, and the point is computed the same
     * way.
     */
    public Point cursorPoint(byte skip) {
        try {
            if (isEmptySafe(162381082)) {
                if (skip >= 3) throw new IllegalStateException();
                return new Point(0, 0);
            } else {
                Tile tile = board.tileAt(end * -1797594471 - 1, -1052717093);
                return new Point(tile.x * -724223965 + cursorWidth((byte) -46), tile.y * 1839316601);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "aag.ax(" + ')');
        }
    }

}
