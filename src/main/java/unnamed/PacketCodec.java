/*
 * Moves objects in and out of Packet data. Each of the three read overrides returns
 * Values.decode(packet, false, ...) with the same fixed argument. The write overrides cast the
 * object to Writable and let it write itself into the packet, passing a byte argument. Several
 * paths catch a RuntimeException and rethrow it through ErrorWrapper.wrap with a short tag naming
 * the method. A separate static drawSprite paints either a sprite or a plain fill into a widget's
 * draw buffer.
 */
package unnamed;

final class PacketCodec implements Codec {

	public static final int DEFAULT_FLAGS = 0;

	static Config sharedCache;

	@Override
	public Object readObject(Packet packet) {
		return Values.decode(packet, false, -193629541);
	}

	/**
	 * A non-Writable obj makes the cast throw ClassCastException, which is caught here and
	 * rethrown wrapped.
	 */
	@Override
	public void writeIndexed(Object obj, Packet packet, int index) {
		try {
			writeTo(this, (Writable) obj, packet, -1771415505);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "yo.ae(" + ')');
		}
	}
	public static int getLength(Visible visible) {
		return visible.length * -1250316135;

	}
	@Override
	public Object readTagged(Packet packet, byte dummy) {
		try {
			return Values.decode(packet, false, -193629541);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "yo.af(" + ')');
		}
	}
	@Override
	public Object readValue(Packet packet) {
		return Values.decode(packet, false, -193629541);
	}
	public static void writeTo(PacketCodec codec, Writable writable, Packet packet, int check) {



		if(codec == null) {
			codec.writeChecked(writable, packet, check);
			return;
		}

		try {
			writable.write(packet, (byte) -34);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "yo.az(" + ')');
		}
	}

	@Override
	public void writeObject(Object obj, Packet packet) {
		writeTo(this, (Writable) obj, packet, -588465721);
	}
	/**
	 * Returns without drawing when the widget yields no DrawContext. Otherwise the options flag
	 * chooses between drawing the asset sprite at the context offsets with 25 and 25 as its size
	 * arguments, and filling at (x, y) with 0 into the same buffer and pitch.
	 */
	public static void drawSprite(Renderer renderer, Widget2 widget, int x, int y, WorldState state) {

		if(renderer == null) {
			renderer.drawFallback(x, state, x);
			return;
		}

		DrawContext ctx = widget.open(state, false, -973700585);
		if(null == ctx) {
			return;
		}

		if (renderer.options.isEnabled(-1148830535)) {

			Sprite sprite = renderer.assets.getSprite(-217993828);

			SpriteDraw.draw(sprite, x, y, -1246906611 * ctx.offsetX,
					-1637380195 * ctx.offsetY, 25, 25,
					renderer.options.getValue(2137414314), 256, x, y, ctx.buffer,
					ctx.pitch);
		} else {
			FillRenderer.fill(x, y, 0, ctx.buffer, ctx.pitch);
		}
	}
	/**
	 * The three variants differ only in the byte handed to Writable.write; writeChecked and
	 * writeTo pass -34.
	 */
	void writeVariantA(Writable writable, Packet packet) {
		writable.write(packet, (byte) -21);
	}
	void writeVariantB(Writable writable, Packet packet) {
		writable.write(packet, (byte) -63);
	}
	void writeVariantC(Writable writable, Packet packet) {
		writable.write(packet, (byte) -11);
	}

	void writeChecked(Writable writable, Packet packet, int check) {
		try {
			writable.write(packet, (byte) -34);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "yo.az(" + ')');
		}
	}

}
