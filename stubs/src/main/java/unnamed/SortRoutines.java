// Stand-in for the client's parallel-array sort routines (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class Extent {
    static int lowerOf(Extent a, byte b) { return 0; }
    static int upperOf(Extent a, int b) { return 0; }
    int size() { return 0; }
}

class FloatIntSort {
    static void sort(float[] a, int[] b, int c, int d, int e) {}
}

class IntIntSort {
    static void sort(int[] a, int[] b, int c, int d, byte e) {}
}

class IntLongSort {
    static void sort(int[] a, long[] b, int c, int d, int e) {}
}

class IntObjectSort {
    static void sort(int[] a, Object[] b, int c, int d, byte e) {}
}

class LongLongSort {
    static void sort(long[] a, long[] b, int c, int d, byte e) {}
}

class LongObjectSort {
    static void sort(long[] a, Object[] b, int c, int d, byte e) {}
}

class SelectionState {
    Ids selectedIds;
    int state;
    void ensureState() {}
    static class Ids {
        boolean contains(int a) { return false; }
    }
}

class StringIntSort {
    static void sort(String[] a, int[] b, int c, int d, int e) {}
}

class StringLongSort {
    static void sort(String[] a, long[] b, int c, int d, int e) {}
}

class StringObjectSort {
    static void sort(String[] a, Object[] b, int c, int d, int e) {}
}

class StringShortSort {
    static void sort(String[] a, short[] b, int c, int d, int e) {}
}
