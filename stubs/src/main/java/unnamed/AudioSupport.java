// Stand-in for the client's audio support: sample cursors and blocks, envelopes and playback (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class BlockListener {
    void onIndexChanged(SampleBlock a, int b, int c) {}
}

class EntryList {
    ListEntry[] entries;
    void reset() {}
}

class ItemArray {
    int[] items;
}

class ListEntry {
}

class Playback {
    static boolean playing;
    static int position;
}

class SampleBlock {
    int cycleLength;
    int[] entries;
    int[] lengths;
    int loopOffset;
    int maxLoops;
    static boolean isDelegated(SampleBlock a, byte b) { return false; }
    int getEntryCount(int a) { return 0; }
    boolean resetsElapsed(byte a) { return false; }
}

class SampleCursor {
    int count;
    int offset;
    int position;
    SampleBlock getBlock(byte a) { return null; }
    int getElapsed(byte a) { return 0; }
    int getIndex(int a) { return 0; }
    int getLoopCount(int a) { return 0; }
    int getPosition(int a) { return 0; }
    boolean hasBlock(int a) { return false; }
    void reset() {}
    void setElapsed(int a, int b) {}
    void setIndexAndLoops(int a, int b, int c) {}
    void setState(int a, int b, int c, int d) {}
}

class SeekHelper {
    static int seek(SampleCursor a, int b, BlockListener c, int d) { return 0; }
}

class SoundSequence {
}

class SynthEnvelope {
    byte[] releasePoints;
    int releaseStep;
    int tremoloDelay;
    int tremoloDepth;
    int tremoloRate;
    int vibratoDepth;
    int vibratoRate;
    byte[] volumePoints;
    int volumeStep;
}
