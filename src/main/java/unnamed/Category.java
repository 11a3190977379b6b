/*
 * Holds a set of numbered constants, each storing its constructor argument times a fixed
 * multiplier, and a routine that draws a map icon for scene objects in a layer. The routine walks
 * the layer's keys and looks each object up in the layer's node cache. When a definition has
 * variants, it swaps in the resolved definition. It draws only when that final definition is
 * enabled and visible.
 */
package unnamed;

public class Category {

	/**
	 * Never equals the constructor argument directly: it holds the argument times -596577535, with
	 * int overflow wrapping.
	 */
	public final int value;
	public static final Category ZERO = new Category(0);
	public static final Category ONE = new Category(1);
	public static final Category TWO = new Category(2);
	public static final Category THREE = new Category(3);
	public static final Category FOUR = new Category(4);
	public static final Category FIVE = new Category(5);
	public static final Category SIX = new Category(6);
	public static final Category SEVEN = new Category(7);
	public static final Category EIGHT = new Category(8);
	public static final Category NINE = new Category(9);
	public static final Category TEN = new Category(10);
	public static final Category ELEVEN = new Category(11);
	public static final Category TWELVE = new Category(12);
	public static final Category THIRTEEN = new Category(13);
	public static final Category FOURTEEN = new Category(14);
	public static final Category FIFTEEN = new Category(15);
	/**
	 * BYTE_MAX takes 255 and, unlike its neighbours, is package-private; the sequence has no
	 * constant for 16.
	 */
	static final Category BYTE_MAX = new Category(255);
	public static final Category SEVENTEEN = new Category(17);
	public static final Category EIGHTEEN = new Category(18);
	public static final Category NINETEEN = new Category(19);
	public static final Category TWENTY = new Category(20);
	public static final Category TWENTY_ONE = new Category(21);
	public static final Category TWENTY_TWO = new Category(22);
	public static final Category TWENTY_THREE = new Category(23);
	static final Category TWENTY_FOUR = new Category(24);
	static final Category TWENTY_FIVE = new Category(25);

	Category(int value_) {
		value = value_ * -596577535;
	}

	static void drawIcons(final LayerHolder layer,
						  final int offset1,
						  final int offset2, final Surface surface,
						  final DrawContext sprites, final int check) {
		try {
			// The key count is re-read on every pass and each key is fetched by index before the
			// cache lookup; keys with no cached object are skipped.
			for (int t = 0; t < layer.keys.size((byte) 10); ++t) {
				final SceneObject target = (SceneObject) NodeCache.lookup(layer.objects,
					layer.keys.get(t, 1956621640));
				if (target != null) {
					if (check <= -213891969) {
						throw new IllegalStateException();
					}
					if (target.isActive((byte) 94)) {
						ObjectDef def = target.definition;
						if (null != def) {
							if (check <= -213891969) {
								throw new IllegalStateException();
							}
							if (null != def.variants) {
								if (check <= -213891969) {
									return;
								}
								// def is replaced by whatever resolve returns, so the block below
								// checks it for null again before reading its flags.
								def = def.resolve(652890385);
							}
						}
						if (null != def) {
							if (check <= -213891969) {
								return;
							}
							if (def.enabled) {
								if (check <= -213891969) {
									throw new IllegalStateException();
								}
								if (def.visible) {
									if (check <= -213891969) {
										throw new IllegalStateException();
									}
									// The tile coordinates are read through fixed multipliers
									// before TileUtil turns them into a world position.
									final Vec3 position = TileUtil.toPosition(
										layer, target.tileX * -1547553299,
										target.tileY * -1272026483,
										(byte) 121);
									// World position to map units relative to the origin.
									final int x = (int) position.x / 32
										- client.originX * 2106329293 / 32;
									// The cast binds before the division, so the float is
									// truncated to int first and integer division then rounds
									// toward zero. For example, position.z of 4160 with
									// client.originY * -2126074583 equal to 4096 gives 130 - 128 =
									// 2.
									final int y = (int) position.z / 32
										- client.originY * -2126074583 / 32;
									// The position is released once x and y are computed; nothing
									// in this iteration reads it afterwards.
									position.release(1821141675);
									Drawing.drawIcon(offset1, offset2, x, y,
										surface, Config2.entries[1], sprites,
										(byte) 103);
								}
							}
						}
					}
				}
			}

		} catch (RuntimeException runtimeexception) {
			// Any runtime failure is rethrown through Errors.wrap with a fixed label string.
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("um.ae(").append(')').toString());
		}
	}
}
