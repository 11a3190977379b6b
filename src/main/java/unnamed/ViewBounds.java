/*
 * Holds six int fields (three origins, two sizes and a tile size), and each stored value is its
 * argument multiplied by a fixed int constant. Several setters write those fields with the same
 * per-field multipliers, so they all leave an instance in the same state. Static helpers unrelated
 * to the fields sit beside them: a clamp on a 7-bit value packed into an int, a test of one
 * settings bit, and a routine that copies a login packet into shared client state and picks a logo
 * property. The helpers that take a token throw IllegalStateException on some branches when it
 * does not match, and most of them wrap runtime failures through Errors.wrap with a method tag.
 */
package unnamed;

import java.io.File;

public class ViewBounds {

    int originZ;
    int originY;

    static File cacheFile;

    int sizeZ;

    static final int MODE_DEFAULT = 1;

    int tileSize;

    public static final int BUFFER_SIZE = 32;

    int originX;
    int sizeX;

    static final int HASH_SEED = 499;

    static final int HASH_MODULUS = 1007;

    static int instanceCounter = 0;

    /**
     * Sets the bounds of this ViewBounds. This method stores the six integer
     * parameters into this ViewBounds' originX, originY, sizeX, sizeZ, originZ,
     * and tileSize fields, each multiplied by a constant.
     */
    void setBounds(
            int newOriginX,
            int newOriginY,
            int newSizeX,
            int newSizeZ,
            int newOriginZ,
            int newTileSize) {
        // The products are plain int arithmetic, so overflow wraps modulo 2^32 and the field never
        // holds the raw argument: an input of 1 stores the constant itself, and only 0 stores 0.
        originX = newOriginX * -2025561193;
        originY = newOriginY * -378780443;
        sizeX = 881833361 * newSizeX;
        sizeZ = newSizeZ * 644877005;
        originZ = newOriginZ * -1839559751;
        tileSize = newTileSize * -1907644063;
    }

    public static void setBoundsOf(
            ViewBounds viewBounds,
            int newOriginX,
            int newOriginY,
            int newSizeX,
            int newSizeZ,
            int newOriginZ,
            int newTileSize) {
        if (viewBounds == null) {
            // Calls through the null reference, so this throws a NullPointerException.
            viewBounds.setBoundsChecked(
                    newOriginX,
                    newOriginX,
                    newOriginX,
                    newOriginX,
                    newOriginX,
                    newOriginX,
                    newOriginX);
        } else {
            // Writes the fields directly with the same multipliers as setBounds, so the instance
            // ends up exactly as a call to setBounds with these arguments would leave it.
            viewBounds.originX = newOriginX * -2025561193;
            viewBounds.originY = newOriginY * -378780443;
            viewBounds.sizeX = 881833361 * newSizeX;
            viewBounds.sizeZ = newSizeZ * 644877005;
            viewBounds.originZ = newOriginZ * -1839559751;
            viewBounds.tileSize = newTileSize * -1907644063;
        }
    }

    void setBoundsChecked(
            int newOriginX,
            int newOriginY,
            int newSizeX,
            int newSizeZ,
            int newOriginZ,
            int newTileSize,
            int newUnused) {
        // Any RuntimeException from the body is rethrown through Errors.wrap with this method's
        // tag string.
        try {
            originX = newOriginX * -2025561193;
            originY = newOriginY * -378780443;
            sizeX = 881833361 * newSizeX;
            sizeZ = newSizeZ * 644877005;
            originZ = newOriginZ * -1839559751;
            tileSize = newTileSize * -1907644063;
            // newUnused is accepted but ignored
        } catch (RuntimeException e) {
            throw Errors.wrap(
                    e,
                    "db.az(" + ')');
        }
    }

    ViewBounds() {
    }

    /**
     * Reads the flag straight from the player, so a null player throws NullPointerException.
     */
    public static boolean isPlayerFlagged(PlayerState player) {
        return player.flagged;
    }

    /**
     * Stores 6 int parameters directly into the 6 fields of this object,
     * each multiplied by a constant.
     */
    void setBoundsScaled(
            int newOriginX,
            int newOriginY,
            int newSizeX,
            int newSizeZ,
            int newOriginZ,
            int newTileSize) {
        originX = newOriginX * -2025561193;
        originY = newOriginY * -378780443;
        sizeX = 881833361 * newSizeX;
        sizeZ = newSizeZ * 644877005;
        originZ = newOriginZ * -1839559751;
        tileSize = newTileSize * -1907644063;
    }

    /**
     * Like setBounds, with the same multiplier for each field.
     */
    void setBoundsAlt(
            int newOriginX,
            int newOriginY,
            int newSizeX,
            int newSizeZ,
            int newOriginZ,
            int newTileSize) {
        originX = newOriginX * -2025561193;
        originY = newOriginY * -378780443;
        sizeX = 881833361 * newSizeX;
        sizeZ = newSizeZ * 644877005;
        originZ = newOriginZ * -1839559751;
        tileSize = newTileSize * -1907644063;
    }

    /**
     * With scale -2 the result is the fixed 12345678. With -1, value is clamped to 0..127 and the
     * result is 127 minus it, so a value of 200 gives 0. Otherwise the low 7 bits of scale are
     * scaled by value/128, clamped to 2..126, and added to bits 7 to 15 of scale (mask 65408). For
     * example, scale 300 and value 64 give 44*64/128 = 22, plus 300 & 65408 = 256, which is 278.
     * The clamping branches need token 1375698635 or they throw.
     */
    static int clampScaled(int scale, int value, int token) {
        try {
            if (-2 == scale) {
                if (token != 1375698635) {
                    throw new IllegalStateException();
                }
                return 12345678;
            }
            if (-1 == scale) {
                if (value < 0) {
                    if (token != 1375698635) {
                        throw new IllegalStateException();
                    }
                    value = 0;
                } else if (value > 127) {
                    if (token != 1375698635) {
                        throw new IllegalStateException();
                    }
                    value = 127;
                }
                return 127 - value;
            }
            int scaled = (scale & 127) * value / 128;
            if (scaled < 2) {
                if (token != 1375698635) {
                    throw new IllegalStateException();
                }
                scaled = 2;
            } else if (scaled > 126) {
                if (token != 1375698635) {
                    throw new IllegalStateException();
                }
                scaled = 126;
            }
            return (scale & 65408) + scaled;
        } catch (RuntimeException e) {
            throw Errors.wrap(e,
                    "db.af(" + ')');
        }
    }

    static boolean isLowDetailEnabled(byte mode) {
        try {
            // Only bit value 4 of the scaled settings flags decides the result.
            return (-1072700981 * client.settingsFlags & 4) != 0;
        } catch (RuntimeException e) {
            throw Errors.wrap(e,
                    "db.cz(" + ')');
        }
    }

    static void applyLoginState(InboundPacket packet, int code) {
        try {
            // The access mode is read from the packet again for each use. When it differs from the
            // client's, it is stored and then passed on to ConfigWriter.
            if (packet.getAccessMode((byte) -49) != client.accessMode) {
                client.accessMode = packet.getAccessMode((byte) -105);
                ConfigWriter.applyAccessMode(packet.getAccessMode((byte) -33), 2047526172);
            }

            // The logo is chosen only when the packet's flags differ from the current ones. Masks
            // are tested in a fixed order and the first match wins, so flags carrying both the
            // first and second mode bits load the first mode's logo. With no match, the plain
            // "logo" property is used, and the default argument in each case is "".
            if (-2024190683 * client.currentFlags != packet.flags * -458552905) {
                Config config = ContextHolder.config;
                int loginFlags = packet.flags * -458552905;

                if ((loginFlags & (LoginModeFlags.deadmanMode).getMask((byte) 1)) != 0) {
                    // On a wrong code, some branches refresh the client and return early, which
                    // skips every session update below; the others throw.
                    if (code != 1660308192) {
                        client.refresh();
                        return;
                    }
                    LoginState.logo = PropertyLoader.load(config,
                            "logo_deadman_mode", "", -188356597);
                } else if ((loginFlags & (LoginModeFlags.seasonalMode).getMask((byte) 1)) != 0) {
                    if (code != 1660308192) {
                        throw new IllegalStateException();
                    }
                    LoginState.logo = PropertyLoader.load(config,
                            "logo_seasonal_mode", "", -1306596214);
                } else if ((loginFlags & (LoginModeFlags.speedrunning).getMask((byte) 1)) != 0) {
                    if (code != 1660308192) {
                        client.refresh();
                        return;
                    }
                    LoginState.logo = PropertyLoader.load(config,
                            "logo_speedrunning", "", -117981147);
                } else if ((loginFlags & (LoginModeFlags.ugcWorld).getMask((byte) 1)) != 0) {
                    if (code != 1660308192) {
                        throw new IllegalStateException();
                    }
                    LoginState.logo = PropertyLoader.load(config,
                            "logo_ugc_world", "", -215054047);
                } else {
                    LoginState.logo = PropertyLoader.load(config,
                            "logo", "", 320308891);
                }
            }

            // Runs after the logo choice, so that choice compared the packet against the previous
            // flags before they are overwritten here. The flags are stored with a different
            // multiplier than the one used to read them.
            SessionInfo.address = packet.address;
            client.worldId = packet.id * 894790041;
            client.currentFlags = packet.flags * -635970901;
            WorldInfo.details = packet.details;

            int scrollBase;
            // When the server mode is zero, fixed bases are used (43594 here, 443 below).
            // Otherwise each base is an offset (40000 or 50000) plus packet.id times 851246551.
            if (0 == 2064080735 * client.serverMode) {
                if (code != 1660308192) {
                    throw new IllegalStateException();
                }
                scrollBase = 43594;
            } else {
                scrollBase = packet.id * 851246551 + 40000;
            }
            ScrollState.base = 721437403 * scrollBase;

            int zoomBase;
            if (0 == client.serverMode * 2064080735) {
                if (code != 1660308192) {
                    throw new IllegalStateException();
                }
                zoomBase = 443;
            } else {
                zoomBase = 50000 + packet.id * 851246551;
            }
            ZoomState.base = 309769881 * zoomBase;
            // This is derived from ScrollState.base, so it must come after the assignment above or
            // it would use a stale base.
            CameraState.scrollBase = 1527064229 * ScrollState.base;
            // The refresh comes last, after all shared state has been updated.
            client.refresh();
        } catch (RuntimeException e) {
            throw Errors.wrap(e,
                    "db.av(" + ')');
        }
    }

}
