package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextLineTest {

    static class TestBoard extends Board {
        final Tile[] tiles;
        int lastIndex = -1;

        TestBoard(String text) {
            tiles = new Tile[text.length()];
            for (int i = 0; i < tiles.length; ++i) {
                tiles[i] = new Tile();
                tiles[i].character = text.charAt(i);
            }
            font = new Board.Font();
            font.charWidths = new int[256];
            java.util.Arrays.fill(font.charWidths, 7);
            font.charWidths[32] = 4;
            font.charWidths[42] = 9;
            font.charWidths[1] = 0;
        }

        @Override
        Tile tileAt(int index, int guard) {
            lastIndex = index;
            return tiles[index];
        }
    }

    @Test
    public void isEmptyAgreesWithIsEmptySafe() {
        TestBoard board = new TestBoard("abcd");
        assertTrue(new TextLine(board, 2, 2).isEmpty());
        assertFalse(new TextLine(board, 1, 3).isEmpty());
    }

    @Test
    public void textOfReadsLineText() {
        assertEquals("bc", TextLine.textOf(new TextLine(new TestBoard("abcd"), 1, 3)));
    }

    @Test
    public void tileLookupsMatchGetTileAtIndex() {
        TextLine line = new TextLine(new TestBoard("abcd"), 1, 3);
        assertSame(line.getTileAtIndex(1), line.getTileOffset(1));
        assertSame(line.getTileAtIndex(1), line.getTileInRange(1));
    }

    @Test
    public void positionOfUsesLastTile() {
        TestBoard board = new TestBoard("abcd");
        TextLine.positionOf(new TextLine(board, 1, 3));
        assertEquals(2, board.lastIndex);
    }

    @Test
    public void cursorPointUsesLastTile() {
        TestBoard board = new TestBoard("abcd");
        new TextLine(board, 1, 3).cursorPoint((byte) 0);
        assertEquals(2, board.lastIndex);
    }

    @Test
    public void cursorWidthOfMaskedTileIsStarWidth() {
        TestBoard board = new TestBoard("abcd");
        board.maskType = -1336181486;
        assertEquals(9, new TextLine(board, 1, 3).cursorWidth());
    }

    @Test
    public void cursorWidthOfZeroWidthCharIsSpaceWidth() {
        assertEquals(4, new TextLine(new TestBoard("ab\u0001"), 0, 3).cursorWidth());
    }

    @Test
    public void sizeAltAndSizeAlt2EqualSize() {
        TextLine line = new TextLine(new TestBoard("abcd"), 1, 3);
        assertEquals(2, line.sizeAlt());
        assertEquals(2, line.sizeAlt2());
    }
}
