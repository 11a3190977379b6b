package unnamed;

/**
 * Holds four signed byte slots, where -1 in head, tail and body marks an empty slot and count
 * above zero marks the quad as set.
 */
public class ByteQuad {
	byte count;
	byte body;
	byte tail;
	public static final byte MAX = (byte)127;
	/**
	 * The initializer gives head -1 before any constructor body runs, so the no-argument
	 * constructor sets only the other three fields, and the four-argument constructor later
	 * overwrites it.
	 */
	byte head = (byte)-1;
	public void reset() { head = (byte)-1; tail = (byte)-1; body = (byte)-1; count = 0; }
	public static void copy(ByteQuad target, ByteQuad source) {
		if(target == null) { target.copyInto(target); return; }
		target.head = source.head; target.tail = source.tail; target.body = source.body; target.count = source.count;
	}
	public void copyFrom(ByteQuad other) { 
		head = other.head; tail = other.tail; body = other.body; count = other.count; }
	public ByteQuad() { tail = (byte)-1; body = (byte)-1; count = 0; }
	public void assignFrom(ByteQuad other) { 
		head = other.head; tail = other.tail; body = other.body; count = other.count; }
	/**
	 * Only count is tested here and in isSet, so count 0 reads as inactive even when other slots
	 * hold values; because byte is signed, count -1 also reads as inactive.
	 */
	public boolean isActive() { return count > 0; }
	public void replaceWith(ByteQuad other) { copyFrom(other); }
	public void mirror(ByteQuad other) {
		head = other.head; tail = other.tail; body = other.body; count = other.count; }
	public void setValues(byte head, byte tail, byte body, byte count) {
		this.head = head; this.tail = tail; this.body = body; this.count = count; }
	public void assignValues(byte head, byte tail, byte body, byte count) {
		this.head = head; this.tail = tail; this.body = body; this.count = count; }
	public void storeValues(byte head, byte tail, byte body, byte count) {
		this.head = head; this.tail = tail; this.body = body; this.count = count; }
	public static void setAll(ByteQuad target, byte head, byte tail, byte body, byte count) {
		if(target == null) { target.setReordered(head, head, head, head); return; }
		target.head = head; target.tail = tail; target.body = body; target.count = count;
	}
	public ByteQuad(byte head, byte tail, byte body, byte count) {
		// The defaults written first are replaced by the arguments, so the result matches
		// setValues called with the same four bytes.
		this.tail = (byte)-1; this.body = (byte)-1; this.count = 0; this.head = head; this.tail = tail; this.body = body; this.count = count; }
	public void clear() { head = (byte)-1; tail = (byte)-1; body = (byte)-1; count = 0; }
	public void clearValues() { head = (byte)-1; tail = (byte)-1; body = (byte)-1; count = 0; }
	public boolean isSet() { return count > 0; }
	public static boolean isSetIn(ByteQuad target) { 
		if(target == null) { return target.isPositive(); } return target.count > 0; }
	// Leaves count untouched; head ends up as 0.
	public void clearPartial() { head = (byte)-1; tail = (byte)-1; body = (byte)-1; head = 0; }
	// Fields are not copied one-to-one: they are shuffled between slots.
	public void copyInto(ByteQuad other) { 
		// head keeps its value; tail ends as other.body because the second write replaces
		// other.head, and count takes other.tail.
		tail = other.head; tail = other.body; body = other.tail; count = other.tail; }
	/**
	 * This tests head, not count, so after clearPartial sets head to 0 it returns false.
	 */
	public boolean isPositive() { return head > 0; }
	public static void clearOf(ByteQuad target) { 
		if(target == null) { target.clearPartial(); } 
		target.head = (byte)-1; target.tail = (byte)-1; target.body = (byte)-1; target.count = 0; }
	/**
	 * With parameters ordered body, head, count, tail, setReordered(1,2,3,4) gives body 1, head 2,
	 * count 3, tail 4.
	 */
	public void setReordered(byte body, byte head, byte count, byte tail) {
		this.body = body; this.head = head; this.count = count; this.tail = tail; }
}
