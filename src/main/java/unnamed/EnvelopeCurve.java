/*
 * Holds a piecewise-linear curve of 16-bit (x, y) points, where x gives a point's place in a run
 * of sampleCount steps, scaled by 65536. The read methods fill the points from a Packet, and some
 * of them also read a delay byte and two ints first. reset clears the walk state; after that, each
 * sampleAt or nextSample call returns the next interpolated y and advances position by one. The
 * walk state persists between calls, so reset must come before a new run.
 */
package unnamed;

public class EnvelopeCurve {

    int[] yValues;
    int pointCount = 2;
    int[] xValues;
    /**
     * segmentIndex is the point being approached; segmentEnd is the sample at which it is reached,
     * and currentValue and slope hold y in 15-bit fixed point.
     */
    int segmentIndex;
    int slope;
    int segmentEnd;
    int currentValue;
    int position;
    int delay;
    int attackTime;
    int releaseTime;

    public static void readPointsStatic(EnvelopeCurve target, Packet src) {
        if (target == null) {
            target.readHeaderAlt(src);
            return;
        }
        target.pointCount = src.readUnsignedByte(-346779531);
        target.xValues = new int[target.pointCount];
        target.yValues = new int[target.pointCount];
        for (int idx = 0; idx < target.pointCount; idx++) {
            target.xValues[idx] = src.readUnsignedShort(-1838758401);
            target.yValues[idx] = src.readUnsignedShort(-1797386924);
        }

    }

    /**
     * Default curve is a straight ramp from (0, 0) to (65535, 65535), matching the initial
     * pointCount of 2.
     */
    EnvelopeCurve() {
        this.xValues = new int[2];
        this.yValues = new int[2];
        this.xValues[0] = 0;
        this.xValues[1] = 65535;
        this.yValues[0] = 0;
        this.yValues[1] = 65535;
    }

    final int sampleAt(int sampleCount) {
        // Moves to the next segment once its end is reached and linearly interpolates in 15-bit fixed point.
        if (this.position >= this.segmentEnd) {
            // The reached point's y becomes the new start and the next point becomes the target.
            // Past the last point the index is clamped and segmentEnd stays at or below position,
            // so every later call returns the last y.
            this.currentValue = this.yValues[this.segmentIndex++] << 15;
            if (this.segmentIndex >= this.pointCount) this.segmentIndex = this.pointCount - 1;
            // Example: with the default ramp and sampleCount 100, segmentEnd = 65535 / 65536 * 100
            // truncated to 99, and slope = (65535 << 15) / 99 = 21691423, so calls return 0, then
            // 661. A y of 65535 shifted left by 15 still fits in an int.
            this.segmentEnd = (int) ((double) this.xValues[this.segmentIndex] / 65536.0D * (double) sampleCount);
            if (this.segmentEnd > this.position) this.slope = ((this.yValues[this.segmentIndex] << 15) - this.currentValue) / (this.segmentEnd - this.position);
        }
        this.currentValue += this.slope;
        ++this.position;
        // Returns the value from before this step's slope was added, so the first sample of a
        // segment is exactly that point's y.
        return this.currentValue - this.slope >> 15;
    }

    /**
     * Reads one unsigned byte into delay, two ints into attackTime and releaseTime, then the point
     * list; the stream must hold them in that order.
     */
    final void readHeader(Packet src) {
        this.delay = src.readUnsignedByte(-346779531);
        this.attackTime = Packet.readInt(src, (byte) 1);
        this.releaseTime = Packet.readInt(src, (byte) 1);
        this.readPoints(src);
    }

    /**
     * Reads a count byte (0 to 255), then that many pairs of unsigned shorts, x before y,
     * replacing both arrays. A count of 0 leaves empty arrays, and sampling then throws on
     * yValues[0].
     */
    final void readPoints(Packet src) {
        this.pointCount = src.readUnsignedByte(-346779531);
        this.xValues = new int[this.pointCount];
        this.yValues = new int[this.pointCount];
        for (int idx = 0; idx < this.pointCount; idx++) {
            this.xValues[idx] = src.readUnsignedShort(-558593366);
            this.yValues[idx] = src.readUnsignedShort(-1806044823);
        }

    }

    /**
     * Rewinds to the first point; the points themselves are kept.
     */
    final void reset() {
        this.segmentEnd = 0;
        this.segmentIndex = 0;
        this.slope = 0;
        this.currentValue = 0;
        this.position = 0;
    }

    /**
     * Same stepping and return rule as sampleAt.
     */
    final int nextSample(int sampleCount) {
        if (this.position >= this.segmentEnd) {
            this.currentValue = this.yValues[this.segmentIndex++] << 15;
            if (this.segmentIndex >= this.pointCount) this.segmentIndex = this.pointCount - 1;
            this.segmentEnd = (int) ((double) this.xValues[this.segmentIndex] / 65536.0D * (double) sampleCount);
            if (this.segmentEnd > this.position) this.slope = ((this.yValues[this.segmentIndex] << 15) - this.currentValue) / (this.segmentEnd - this.position);
        }
        this.currentValue += this.slope;
        ++this.position;
        return this.currentValue - this.slope >> 15;
    }

    /**
     * Same stream layout as readHeader.
     */
    final void readHeaderAlt(Packet src) {
        this.delay = src.readUnsignedByte(-346779531);
        this.attackTime = Packet.readInt(src, (byte) 1);
        this.releaseTime = Packet.readInt(src, (byte) 1);
        this.readPoints(src);
    }

    /**
     * Same stream layout as readPoints.
     */
    final void readPointsAlt(Packet buf) {
        this.pointCount = buf.readUnsignedByte(-346779531);
        this.xValues = new int[this.pointCount];
        this.yValues = new int[this.pointCount];
        for (int idx = 0; idx < this.pointCount; idx++) {
            this.xValues[idx] = buf.readUnsignedShort(-401698618);
            this.yValues[idx] = buf.readUnsignedShort(-951704202);
        }

    }

    /**
     * Same stream layout as readPoints.
     */
    final void readPointsAlt2(Packet buf) {
        this.pointCount = buf.readUnsignedByte(-346779531);
        this.xValues = new int[this.pointCount];
        this.yValues = new int[this.pointCount];
        for (int idx = 0; idx < this.pointCount; idx++) {
            this.xValues[idx] = buf.readUnsignedShort(-924138602);
            this.yValues[idx] = buf.readUnsignedShort(1514957370);
        }

    }

    /**
     * Same as reset.
     */
    final void resetAlt() {
        this.segmentEnd = 0;
        this.segmentIndex = 0;
        this.slope = 0;
        this.currentValue = 0;
        this.position = 0;
    }

    /**
     * Same stream layout as readHeader.
     */
    final void readEnvelope(Packet buf) {
        this.delay = buf.readUnsignedByte(-346779531);
        this.attackTime = Packet.readInt(buf, (byte) 1);
        this.releaseTime = Packet.readInt(buf, (byte) 1);
        this.readPoints(buf);
    }
}
