// Stand-in for the client's byte packets, buffers and cache archives (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

/**
 * Every read returns zero or null without advancing position or offset, the Packet constructor
 * keeps no bytes, and Archive gives no files, no counts and never reports a file ready.
 */
class Archive {
    static byte[] loadData(Archive a, int b, int c) { return null; }
    static byte[] readFile(Archive a, int b, int c) { return null; }
    byte[] getFile(int a, int b, int c) { return null; }
    int getFileCount(int a, int b) { return 0; }
    int getGroupCount(byte a) { return 0; }
    boolean isFileReady(int a, int b, byte c) { return false; }
}

class Buffer {
}

class BufferSource {
    Buffer buffer;
}

class CharTables {
    static char[] extendedChars;
    static char[] extraChars;
    static NpcDefinition getDefinition(int a, int b) { return null; }
}

class Packet {
    Object array;
    int[] data;
    int offset;
    int[] payload;
    int position;
    Packet(byte[] a) {}
    static int readGroupId(Packet a, int b) { return 0; }
    static int readInt(Packet a, byte b) { return 0; }
    static int readRaw(Packet a, byte b) { return 0; }
    static int readReference(Packet a, int b) { return 0; }
    static int readShort(Packet a, int b) { return 0; }
    byte readByte(byte a) { return 0; }
    int readByte(int a) { return 0; }
    int readEncoded(ConfigSource a, int b) { return 0; }
    int readId(int a, int b) { return 0; }
    int readInt(int a) { return 0; }
    int readKey(byte a) { return 0; }
    int readKey(int a) { return 0; }
    int readMedium(int a) { return 0; }
    byte readSByte(byte a) { return 0; }
    int readShort(int a) { return 0; }
    String readString(int a) { return null; }
    int readUByte(int a) { return 0; }
    int readUnsignedByte(int a) { return 0; }
    int readUnsignedShort(int a) { return 0; }
    int readUShort(int a) { return 0; }
    int readValue(int a) { return 0; }
    int readVarInt(int a) { return 0; }
}

class PacketBuffer {
    Payload buffer;
    void endBitAccess(int a) {}
    int readBits(int a, int b) { return 0; }
    int readCount(int a) { return 0; }
    void startBitAccess(byte a) {}
    static class Payload {
        void putInt(int a, int b) {}
        void putShort(int a, short b) {}
    }
}
