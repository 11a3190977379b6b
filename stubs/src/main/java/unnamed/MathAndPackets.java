// Stand-in for the client's vector maths, quaternion pool and packet factory (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class ArrayPair {
    int[] ints;
    short[] shorts;
    void update() {}
}

class Cloner {
    static Quaternion copy(Quaternion a, int b) { return null; }
}

class PacketFactory {
    static PacketBuffer create(int a, int b, byte c) { return null; }
}

class PacketType {
    static int COORDINATES;
}

class QuatPool {
    static Quaternion obtain(byte a) { return null; }
}

class Vec3 {
    int x;
    float y;
    int z;
    void release(int a) {}
}

class VectorMath {
    static double dot(Quaternion a, Quaternion b, int c) { return 0; }
}
