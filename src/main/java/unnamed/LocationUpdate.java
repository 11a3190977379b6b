package unnamed;

public class LocationUpdate {
    int baseValue;
    public static final int KIND_MOVE = 1;
    public static final int KIND_TELEPORT = 2;
    static final int FULL_TURN_DEGREES = 360;
    static final int KIND_SPAWN = 2;
    static final int KIND_REMOVE = 3;
    int targetIndex;
    static final int MODE_NONE = 0;
    int mode;
    int primaryValue;
    int secondaryValue;
    static final int KIND_SIGNAL = 5;
    int tertiaryValue;
    int extraValue;
    public static final int KIND_HOLD = 4;
    static final int KIND_LINK = 4;
    public int plane;
    public static final int ANIMATION_CODE = 69;
    static final int SOUND_CODE = 76;

    public void clearMode() {
        this.mode = 0;
    }

    public void clearAll(byte tag) {
        try {
            this.mode = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.az(" + ')');
        }
    }

    public boolean isActive(byte guard) {
        try {
            boolean flag;
            if (0 != this.mode * -955075037) {
                if (guard == 16) {
                    throw new IllegalStateException();
                }
                flag = true;
            } else {
                flag = false;
            }

            return flag;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.af(" + ')');
        }
    }

    public int getModeCode(int i) {
        try {
            return this.mode * -955075037;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ae(" + ')');
        }
    }

    public int getPrimaryValue(int i) {
        try {
            return this.primaryValue * 605243999;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ab(" + ')');
        }
    }

    public boolean isBusy() {
        return 0 != this.mode * 1562555760;
    }

    public int getBaseValue(byte tag) {
        try {
            return this.baseValue * -1987862123;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ax(" + ')');
        }
    }

    public int getExtraValue() {
        return this.extraValue * -1218877699;
    }

    public void resetMode() {
        this.mode = 0;
    }

    public void updatePlane(Packet packet) {
        this.plane = GameContext.localPlayer.getPlane();
    }

    public void clearState() {
        this.mode = 0;
    }

    public void decodeState(Packet packet) {
        switch (packet.readUnsignedByte(-346779531)) {
            case 1:
                this.mode = 396274059;
                break;
            case 2:
                this.baseValue = 1776840512;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 3:
                this.baseValue = 0;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 4:
                this.baseValue = -741286272;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 5:
                this.baseValue = 1776840512;
                this.extraValue = 0;
                this.mode = 792548118;
                break;
            case 6:
                this.baseValue = 1776840512;
                this.extraValue = -197973376;
                this.mode = 792548118;
                break;
            case 10:
                this.mode = 1188822177;
                break;
            case 11:
                this.mode = 1585096236;
        }

        switch (this.mode * -955075037) {
            case 0:
                break;
            case 1:
            case 3:
                this.primaryValue = packet.readUnsignedShort(1603344816) * -650407521;
                break;
            case 2:
                this.secondaryValue = packet.readUnsignedShort(249121794) * 90661409;
                this.tertiaryValue = packet.readUnsignedShort(-439830955) * -1745534545;
                this.targetIndex = packet.readUnsignedByte(-346779531) * -1197797973;
                break;
            case 4:
                this.primaryValue = packet.readUnsignedShort(811387063) * -650407521;
                this.targetIndex = packet.readInt(-758448158) * -1197797973;
                break;
            default:
                throw new RuntimeException("");
        }
    }

    public static int getTargetIndex(LocationUpdate update) {
        return update.targetIndex * -1052801789;
    }

    public void clearFlag() {
        this.mode = 0;
    }

    public void clearPending() {
        this.mode = 0;
    }

    public boolean isPending() {
        return 0 != this.mode * 307883535;
    }

    public void decodeSafely(Packet packet, int i) {
        this.updatePlane(packet);

        try {
            switch (packet.readUnsignedByte(-346779531)) {
                case 1:
                    this.mode = 396274059;
                    break;
                case 2:
                    this.baseValue = 1776840512;
                    this.extraValue = -98986688;
                    this.mode = 792548118;
                    break;
                case 3:
                    this.baseValue = 0;
                    this.extraValue = -98986688;
                    this.mode = 792548118;
                    break;
                case 4:
                    this.baseValue = -741286272;
                    this.extraValue = -98986688;
                    this.mode = 792548118;
                    break;
                case 5:
                    this.baseValue = 1776840512;
                    this.extraValue = 0;
                    this.mode = 792548118;
                    break;
                case 6:
                    this.baseValue = 1776840512;
                    this.extraValue = -197973376;
                    this.mode = 792548118;
                    break;
                case 10:
                    this.mode = 1188822177;
                    break;
                case 11:
                    this.mode = 1585096236;
            }

            switch (this.mode * -955075037) {
                case 0:
                    break;
                case 1:
                case 3:
                    this.primaryValue = packet.readUnsignedShort(-764144338) * -650407521;
                    break;
                case 2:
                    this.secondaryValue = packet.readUnsignedShort(-1896950449) * 90661409;
                    this.tertiaryValue = packet.readUnsignedShort(1173961941) * -1745534545;
                    this.targetIndex = packet.readUnsignedByte(-346779531) * -1197797973;
                    break;
                case 4:
                    this.primaryValue = packet.readUnsignedShort(1527862757) * -650407521;
                    this.targetIndex = packet.readInt(-758448158) * -1197797973;
                    break;
                default:
                    throw new RuntimeException("");
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ao(" + ')');
        }
    }

    public int getModeRaw() {
        return this.mode * -955075037;
    }

    public int getModeAlt() {
        return this.mode * -955075037;
    }

    public int getPrimaryAlt() {
        return this.primaryValue * 605243999;
    }

    public int getSecondaryValue() {
        return this.secondaryValue * 636264929;
    }

    public int getTertiaryValue() {
        return this.tertiaryValue * -501172913;
    }

    public int getBaseAlt() {
        return this.baseValue * -1987862123;
    }

    public int getTargetIndexShort(short s) {
        try {
            return this.targetIndex * -1052801789;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.aa(" + ')');
        }
    }

    public int getExtraAlt() {
        return this.extraValue * -1218877699;
    }

    public static int getSecondaryStatic(LocationUpdate update, int i) {
        if (update == null) {
            update.getExtraCopy(i);
        }

        try {
            return update.secondaryValue * 636264929;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ag(" + ')');
        }
    }

    public static String decodeBytes(byte[] bytes, int offset, int length, byte strict) {
        try {
            char[] chars = new char[length];
            int count = 0;

            for (int i = 0; i < length; i++) {
                if(strict >= 1) {
                    throw new IllegalStateException();
                }

                int dataByte = bytes[offset + i] & 255;
                if (0 == dataByte) {
                    if(strict >= 1) {
                        throw new IllegalStateException();
                    }

                    continue;
                }

                if (dataByte >= 128 && dataByte < 160) {
                    char replacementChar = CharTables.extendedChars[dataByte - 128];
                    if ('\u0000' == replacementChar) {
                        if(strict >= 1) {
                            throw new IllegalStateException();
                        }

                        replacementChar = '?';
                    }

                    dataByte = replacementChar;
                }

                chars[count++] = (char) dataByte;
            }

            return new String(chars, 0, count);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.as(" + ')');
        }
    }

    public static int getDefinitionCount(DefinitionHolder holder) {
        return holder.definitions.count * 635707271;
    }

    public static int getTertiaryStatic(LocationUpdate update, int i) {
        if (update == null) {
            return update.getBaseScaled(i);
        }

        try {
            return update.tertiaryValue * -501172913;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.as(" + ')');
        }
    }

    public void decodeVariant(Packet packet) {
        switch (packet.readUnsignedByte(-346779531)) {
            case 1:
                this.mode = 396274059;
                break;
            case 2:
                this.baseValue = 1776840512;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 3:
                this.baseValue = 0;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 4:
                this.baseValue = -741286272;
                this.extraValue = -98986688;
                this.mode = 792548118;
                break;
            case 5:
                this.baseValue = 1776840512;
                this.extraValue = 0;
                this.mode = 792548118;
                break;
            case 6:
                this.baseValue = 1776840512;
                this.extraValue = -197973376;
                this.mode = 792548118;
                break;
            case 10:
                this.mode = 1188822177;
                break;
            case 11:
                this.mode = 1585096236;
        }

        switch (this.mode * -955075037) {
            case 0:
                break;
            case 1:
            case 3:
                this.primaryValue = packet.readUnsignedShort(1465812137) * -650407521;
                break;
            case 2:
                this.secondaryValue = packet.readUnsignedShort(165416355) * 90661409;
                this.tertiaryValue = packet.readUnsignedShort(296131001) * -1745534545;
                this.targetIndex = packet.readUnsignedByte(-346779531) * -1197797973;
                break;
            case 4:
                this.primaryValue = packet.readUnsignedShort(-779074281) * -650407521;
                this.targetIndex = packet.readInt(-758448158) * -1197797973;
                break;
            default:
                throw new RuntimeException("");
        }
    }

    public int getExtraRaw(byte tag) {
        try {
            return this.extraValue * -1218877699;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ac(" + ')');
        }
    }

    public int getExtraCopy(int i) {
        try {
            return this.extraValue * -1218877699;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ab(" + ')');
        }
    }

    public int getBaseScaled(int i) {
        try {
            return this.baseValue * -1987862123;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "kq.ab(" + ')');
        }
    }
    
}
