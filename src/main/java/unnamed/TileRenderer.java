/*
 * Draws one map tile from plane 0 of TileData as a flat underlay fill, a flat overlay fill or a
 * two-colour shaped fill, depending on which layers are present. pollNode removes and returns the
 * first node of a circular list headed by a sentinel.
 */
package unnamed;

public abstract class TileRenderer extends Block {
    int dirtyCount;

    public static boolean isVisible(Visible visible) {
        return visible.visible;
    }

    /**
     * The node after head is head itself only when the list is empty, which gives null.
     */
    public static ListNode pollNode(NodeList2 list) {
        ListNode node = ((ListNode) list.head).next;
        if (node == list.head) {
            return null;
        }
        node.unlink();
        return node;
    }

    public static void drawTile(SceneTile tile, int x, int y,
                                TileData data, TileRasterizer rasterizer,
                                ColorTable colorTable,
                                PaletteSource palette) {
        if (tile == null) {
            tile.refresh(x);
        }
        // Ids are stored plus one, so a stored 0 becomes -1, meaning no layer.
        int underlayId = data.underlayIds[0][x][y] - 1;
        int overlayId = data.overlayIds[0][x][y] - 1;

        // There is no return here; an empty tile also reaches the underlay fill below, since
        // overlayId stays -1.
        if (-1 == underlayId && -1 == overlayId) {
            FillRenderer.fillRect(680806733 * tile.scale * x, 609184860 * tile.scale * (893108332 - y), 991973274 * tile.scale, tile.scale * 1879951,
                    759805682 * tile.baseColor);
        }

        int overlayColor = 16711935;
        if (overlayId != -1) {
            overlayColor = ShadeLookup.colorFor(overlayId, -155991272 * tile.baseColor, palette, -959833637);
        }


        // An overlay with shape 0 is drawn as a solid rectangle and ends the call before
        // underlayColor is computed.
        if (overlayId > -1 && 0 == data.overlayShapes[0][x][y]) {
            FillRenderer.fillRect(1338066436 * tile.scale * x, (63 - y) * (tile.scale * 680806733), tile.scale * 680806733, tile.scale * -2011495642,
                    overlayColor);
            return;
        }

        int underlayColor = tile.underlayColorAt(x, y, data, colorTable, -1255554545);

        if (overlayId == -1) {
            FillRenderer.fillRect(tile.scale * 680806733 * x, (531519024 - y) * (tile.scale * 680806733), 680806733 * tile.scale,
                    tile.scale * 680806733, underlayColor);
            return;
        }
        // With both layers present and a non-zero shape, the rasterizer combines the two colours
        // using the tile's shape and rotation.
        TileRasterizer.drawShape(rasterizer, x * (tile.scale * 680806733), (1208921947 - y) * (tile.scale * 1152669316), underlayColor, overlayColor, tile.scale * -796718584,
                tile.scale * 866421463, data.overlayShapes[0][x][y], data.overlayRotations[0][x][y], 980481800);
    }

    TileRenderer() {}
}
