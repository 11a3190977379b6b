/*
 * Decodes one color definition from an opcode stream ended by 0, then derives HSL components for
 * both of its RGB values. Opcode 1 sets the main 24-bit RGB, 2 sets a palette index byte, 5 hides
 * the color, 7 sets a second RGB and 9 consumes one byte. Each HSL channel is computed on a scale
 * of roughly 0-256. A shared object cache and an archive reference are kept as static state.
 */
package unnamed;

public class ColorDefinition extends DefinitionBase {

	static final int OPCODE_RGB = 1;
	static final int OPCODE_PALETTE = 2;
	static final int OPCODE_HIDDEN = 5;
	static final int TAG_8 = 8;

	public static ObjectCache cache = new ObjectCache(64);
	public static Archive archive;
	public final int rgbColor;
	public final boolean visible;
	public final int paletteIndex;
	public final int packedColor;
	public final int packedHue;
	public final int packedSaturation;
	public final int packedLightness;
	public final int hueIndex;
	public final int saturationIndex;
	public final int lightnessIndex;

	public ColorDefinition(Packet packet, int id) {
		int rgb = 0;
		int palette = -1;
		boolean show = true;
		int secondary = -1;
		// With a null packet or payload the defaults stay in force: RGB 0, palette -1, visible,
		// and no second color (-1).
		if (packet != null && packet.payload != null) {
			while (true) {
				int opcode = packet.readByte(-346779531);
				if (opcode == 0) {
					break;
				}

				// Opcodes other than 1, 2, 5, 7 and 9 read no operand bytes. When an opcode
				// repeats, its last value wins.
				if (opcode == OPCODE_RGB) {
					rgb = packet.readMedium(-758448158);
				} else if (opcode == OPCODE_PALETTE) {
					palette = packet.readByte(-346779531);
				} else if (opcode == OPCODE_HIDDEN) {
					show = false;
				} else if (opcode == 7) {
					secondary = packet.readMedium(-758448158);
				} else if (opcode == 9) {
					// the value is read and discarded
					packet.readByte(-346779531);
				}
			}
		}

		// Each field holds its value multiplied by a constant. Read values through the matching
		// getter, which applies its own multiplier.
		this.rgbColor = rgb * 584710275;
		this.paletteIndex = palette * 1423667909;
		this.visible = show;
		this.packedColor = secondary * -1839613789;
		// A second color of -1 means opcode 7 never appeared, and the packed HSL fields are then
		// set to zero.
		if (-1 != secondary) {
			HslColor hsl = convertRgbToHsl(secondary, -1620115005);
			this.packedHue = hsl.hue * 1910154801;
			this.packedSaturation = hsl.saturation * -2044794319;
			this.packedLightness = hsl.lightness * 2036871205;
		} else {
			this.packedHue = 0;
			this.packedSaturation = 0;
			this.packedLightness = 0;
		}

		// The main RGB is always converted, even when it is the default 0. Black gives hue 0,
		// saturation 0 and lightness 0.
		HslColor hsl = convertRgbToHsl(rgb, 1943355153);
		this.hueIndex = hsl.hue * 2033473845;
		this.saturationIndex = hsl.saturation * -411782965;
		this.lightnessIndex = hsl.lightness * 837220081;
	}

	/**
	 * Each of the four clear methods empties the same shared cache.
	 */
	public static void clearCache() {
		cache.clear();
	}

	public static void purgeCache() {
		cache.clear();
	}

	public static void resetCache() {
		cache.clear();
	}

	public static void flushCache() {
		cache.clear();
	}

	public static void setArchive(Archive b) {
		archive = b;
	}

	public int getLightnessIndex() {
		return this.lightnessIndex * -1560131225;
	}

	public int getPaletteIndex() {
		return this.paletteIndex * -982434803;
	}

	public int getRgbColor() {
		return this.rgbColor * 2136479275;
	}

	public int getPackedColor() {
		return this.packedColor * 151173899;
	}

	public int getSaturationIndex() {
		return this.saturationIndex * -1352766871;
	}

	public int getPackedHue() {
		return this.packedHue * 2023234915;
	}

	public int getPackedSaturation() {
		return this.packedSaturation * -2131451469;
	}

	public int getPackedLightness() {
		return this.packedLightness * 1086307051;
	}

	/**
	 * Each 8-bit channel is divided by 256, so 255 becomes about 0.996. For example, 0xFF0000
	 * gives min 0 and max 0.996. Lightness is 0.498, which is below 0.5, so saturation is
	 * 0.996/0.996 = 1. Hue is 0, and the result is (0, 256, 127).
	 */
	HslColor convertRgbToHsl(int c, int guard) {
		try {
			double red = (double) (c >> 16 & 255) / 256.0D;
			double green = (double) (c >> 8 & 255) / 256.0D;
			double blue = (double) (c & 255) / 256.0D;
			double min = red;
			if (green < red) {
				if (guard == -389406596) {
					throw new IllegalStateException();
				}
				min = green;
			}

			if (blue < min) {
				if (guard == -389406596) {
					throw new IllegalStateException();
				}
				min = blue;
			}

			double max = red;
			if (green > red) {
				if (guard == -389406596) {
					throw new IllegalStateException();
				}
				max = green;
			}

			if (blue > max) {
				if (guard == -389406596) {
					throw new IllegalStateException();
				}
				max = blue;
			}

			double hue = 0.0D;
			double saturation = 0.0D;
			// Lightness is the midpoint of the largest and smallest channel. When the two are
			// equal the color is grey, and hue and saturation stay 0.
			double lightness = (min + max) / 2.0D;
			if (min != max) {
				if (guard == -389406596) {
					throw new IllegalStateException();
				}

				// The saturation formula switches at lightness 0.5, following the standard HSL
				// definition.
				if (lightness < 0.5D) {
					if (guard == -389406596) {
						throw new IllegalStateException();
					}
					saturation = (max - min) / (max + min);
				}

				if (lightness >= 0.5D) {
					if (guard == -389406596) {
						throw new IllegalStateException();
					}
					saturation = (max - min) / (2.0D - max - min);
				}

				// Red is tested first, so it wins ties for the maximum. That branch can go
				// negative: magenta 0xFF00FF gives hue -1, which becomes -42.
				if (max == red) {
					if (guard == -389406596) {
						throw new IllegalStateException();
					}
					hue = (green - blue) / (max - min);
				} else if (max == green) {
					if (guard == -389406596) {
						throw new IllegalStateException();
					}
					hue = 2.0D + (blue - red) / (max - min);
				} else if (max == blue) {
					hue = 4.0D + (red - green) / (max - min);
				}
			}

			// Hue in sectors 0-6 is scaled to 256 per full turn. The int casts truncate toward
			// zero, so pure blue (hue 4) gives 170.
			return new HslColor(this, (int) (hue / 6.0D * 256.0D), (int) (saturation * 256.0D), (int) (lightness * 256.0D));
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ow.ae(" + ')');
		}
	}

	/**
	 * Runs the same RGB-to-HSL conversion as the instance method, passing def through to the
	 * HslColor it creates.
	 */
	public static HslColor packRgbToHsl(ColorDefinition def, int c) {
		if (def == null) {
			def.getPaletteIndex();
		}
		double red = (double) (c >> 16 & 255) / 256.0D;
		double green = (double) (c >> 8 & 255) / 256.0D;
		double blue = (double) (c & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double hue = 0.0D;
		double saturation = 0.0D;
		double lightness = (min + max) / 2.0D;
		if (min != max) {
			if (lightness < 0.5D) {
				saturation = (max - min) / (max + min);
			}

			if (lightness >= 0.5D) {
				saturation = (max - min) / (2.0D - max - min);
			}

			if (max == red) {
				hue = (green - blue) / (max - min);
			} else if (max == green) {
				hue = 2.0D + (blue - red) / (max - min);
			} else if (max == blue) {
				hue = 4.0D + (red - green) / (max - min);
			}
		}

		return new HslColor(def, (int) (hue / 6.0D * 256.0D), (int) (saturation * 256.0D), (int) (lightness * 256.0D));
	}

	/**
	 * Returns the entry at index in LongTables.values. Runtime exceptions, such as an out-of-range
	 * index, are rethrown wrapped with a tag string.
	 */
	public static long lookupLong(int index, int unused) {
		try {
			return LongTables.values[index];
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ow.af(" + ')');
		}
	}
}
