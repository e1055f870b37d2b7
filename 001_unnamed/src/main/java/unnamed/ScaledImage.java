/*
 * Pairs an ImageBuffer with an optional scaled buffer and answers tile and sample queries from the
 * scaled one when present. Coordinates are mapped by multiplying by scale, the height ratio, and
 * rounding. An invalid tile at the mapped spot falls back to this image's own data. createWith and
 * wrap return null when the source is null.
 */
package unnamed;

import annotations.MaybeNull;
import annotations.NonNull;
import annotations.Nullable;

import app.core.ImageBuffer;
import app.core.Style2;

import java.awt.image.BufferedImage;

public class ScaledImage extends ImageBuffer {
	/**
	 * Can be null: the constructor stores whatever it is given, and clearScaled sets it to null.
	 */
	@NonNull protected ImageBuffer scaledImage;
	/**
	 * Scaled height divided by this image's height, or 0 when either height is 0 or no ratio has
	 * been computed yet.
	 */
	private double scale;
	
	public final boolean hasScaledImage() {
		return scaledImage != null;
	}
	
	@Nullable public static ScaledImage createFromImage(@Nullable ImageBuffer source,@Nullable BufferedImage raw) {
		ImageBuffer imgWrapper = ImageBuffer.fromImage(raw, source.getFormat());
		return createWith(source, imgWrapper);
	}
	
	@Nullable public static ScaledImage createWith(@Nullable ImageBuffer source,@Nullable ImageBuffer scaled) {
		return source == null ? null : new ScaledImage(source, scaled);
	}
	
	protected ScaledImage(@NonNull ImageBuffer temp,@Nullable ImageBuffer imgWrapper) {
		super(temp);
		scaledImage = imgWrapper;
		
		if (hasScaledImage()){
			if (getHeight() != imgWrapper.getHeight()) {
				Log.logger.warn(MESSAGES[1] + imgWrapper.getHeight() + MESSAGES[2] + getHeight() + RSRC_EMPTY);
			}
			updateScale(true);
		}
	}
	
	/**
	 * Recomputes the ratio between the scaled image and this image; the ratio is 0 when either height is 0.
	 */
	private void updateScale(boolean forceCompute) {
		// Without forceCompute, only a ratio of 0 is recomputed, so a zero-height pair is checked
		// again on every lookup.
		if (forceCompute || getScale() == 0.0) {
			double scaledH = scaledImage.getHeight();
			double rawH = getHeight();
			if ((scaledH ==0.0) || (rawH == 0.0)) {
				scale = 0.0;
			}else {
				scale = scaledH / rawH;
			}
		}
	}
	
	public static ScaledImage wrap(ImageBuffer temp,ImageBuffer imgWrapper) {
		return createWith(temp, imgWrapper);
	}
	
	public ImageBuffer rescale() {
		// Replaces any scaled image with a copy of this image; scale keeps its earlier value.
		scaledImage = createCopy();
		return scaledImage;
	}
	
	public ImageBuffer getOrRescale() {
		if (!hasScaledImage()) {
			rescale();
		}
		return scaledImage;
	}
	
	public ImageBuffer getScaledImage() {
		return this.scaledImage;
	}
	
	public static ScaledImage derive(ScaledImage curr,int t,boolean isgray) {
		ImageBuffer ta = curr.convert(t, isgray);
		// Both buffers go through the same conversion, and a missing scaled image stays missing;
		// the constructor then recomputes the scale.
		ImageBuffer tb = curr.hasScaledImage() ? curr.scaledImage.convert(t, isgray) : null;
		return new ScaledImage(ta, tb);
	}
	
	public void clearScaled() {
		if (!hasScaledImage()) {
			return;
		}
		this.scaledImage = null;
	}
	
	@MaybeNull public ImageBuffer copyScaled() {
		if (!hasScaledImage()) {
			Log.logger.warn(MESSAGES[0]);
			return null;
		}
		ImageBuffer imgCopy = ImageBuffer.copyOf(this.getScaledImage(), false);
		// Combines a copy of this image with a copy of the scaled image, then gives the result
		// this image's format.
		return ImageBuffer.withFormat(ImageBuffer.combine(ImageBuffer.copyOf(this,true),imgCopy),getFormat());
	}
	
	@Override
	public Style2 getTile(int x,int y) {
		if (hasScaledImage()) {
			ImageBuffer temp = this.scaledImage;
			int xoriginal = x;
			int yoriginal = y;
			updateScale(false);
			// Example: scale 2.0 maps (3, 4) to (6, 8), while scale 1.0 leaves the coordinates
			// unchanged.
			if (getScale() != 1.0) {
				xoriginal = (int)Math.round(getScale() * x);
				yoriginal = (int)Math.round(getScale() * y);
			}
			Style2 scaledRef = this.tileAt(temp.getImage(), temp.getFormat(), xoriginal, yoriginal);
			// An invalid tile from the scaled buffer falls through to this image's own tile at the
			// unmapped coordinates.
			if (Style2.isValid(scaledRef)) {
				return scaledRef;
			}
		}
		return this.tileAt(this.getImage(), this.getFormat(), x, y);
	}
	
	@Override
	public double getSample(int x,int y) {
		if (hasScaledImage()) {
			ImageBuffer t = this.scaledImage;
			int xoriginal = x;
			int yoriginal = y;
			updateScale(false);

			if (getScale() != 1.0) {
				yoriginal = (int)Math.round(getScale() * y);
				xoriginal = (int)Math.round(getScale() * x);
			}

			Style2 scaledRef = this.tileAt(t.getImage(), t.getFormat(), xoriginal, yoriginal);
			if (Style2.isValid(scaledRef)) {
				// Validity is tested through the tile lookup, but the sample itself is read from
				// the scaled buffer.
				return t.getSample(xoriginal, yoriginal);
			}
		}
		return super.getSample(x, y);
	}
	
	@Override
	public Pixel getPixel(int x,int y) {
		// When markers exist, the scaled reads are discarded and the pixel comes from this image
		// at x, y.
		Marker[] tmarks = ColorTable.getMarkers();
		int rgbInt;
		if (hasScaledImage()) {
			ImageBuffer t = this.scaledImage;
			int xoriginal = x;
			int yoriginal = y;
			updateScale(false);
			if (getScale() != 1.0) {
				xoriginal = (int)Math.round(getScale() * x);
				yoriginal = (int)Math.round(getScale() * y);
			}
			
			Style2 scaledRef = this.tileAt(t.getImage(), t.getFormat(), xoriginal, yoriginal);
			if (Style2.isValid(scaledRef)) {
				rgbInt = t.getImage().getRGB(xoriginal, yoriginal);
				if (tmarks == null) {
					return new Pixel(this.getFormat(),rgbInt,getHeight(),getWidth());
				}
			}
			rgbInt = this.getImage().getRGB(x, y);
			if (tmarks == null) {
				return new Pixel(this.getFormat(),rgbInt,getHeight(),getWidth());
			}
		}
		try {
			rgbInt = this.getImage().getRGB(x, y);
		}catch(Exception usu) {
			Log.logger.error(Log.formatException(usu));
			rgbInt = 0;
		}
		return new Pixel(this.getFormat(),rgbInt,getHeight(),getWidth());
	}
	
	public double getScale() {
		return scale;
	}
	
	private static final String[] MESSAGES;
	private static final String RSRC_EMPTY = "";
	
	
	static {
		// Fills MESSAGES with three entries taken from length-prefixed segments of the source
		// string. The character just after each segment gives the next segment's length.
		String[] v = new String[3];
		int w_cnt = 0;
		String j = "";
		int len = "".length();
		char h = ')';
		int m = -1;
		while (true) {
			m++;
			char[] foo = j.substring(m, m + h).toCharArray();
			int x = 0;
			// each character is XOR-ed with 30 and a key cycling over seven values
			do {
				int blockSize;
				switch (x % 7) {
				case 0:
					blockSize = 82;
					break;
				case 1:
					blockSize = 26;
					break;
				case 2:
					blockSize = 63;
					break;
				case 3:
					blockSize = 10;
					break;
				case 4:
					blockSize = 106;
					break;
				case 5:
					blockSize = 47;
					break;
				default:
					blockSize = 123;
					break;
				}
				foo[x] = (char) (foo[x] ^ (30 ^ blockSize));
				x++;
			} while (x < foo.length);
			v[w_cnt++] = new String(foo).intern();
			if ((m += h) < len) {
				h = j.charAt(m);
				continue;
			}
			break;
		}

		MESSAGES = v;
	}

}
