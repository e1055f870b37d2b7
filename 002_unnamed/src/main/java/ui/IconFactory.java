package ui;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log2;

public final class IconFactory {

	private IconFactory() {
	}

	/** The image of the file scaled to size x size; a transparent icon of that size when the file cannot be read. */
	public static Icon load(Path path, int size, Object owner) {
		// Made before the read, so an image of the right size is returned even when the read
		// fails.
		BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			BufferedImage image = ImageIO.read(path.toFile());
			// ImageIO.read returns null when no reader knows the format, so that case is handled
			// as a read error.
			if (image == null) {
				throw new IOException("unknown image format");
			}
			Graphics2D g = scaled.createGraphics();
			// Drawn into size x size, so a non-square image is stretched: 64x32 drawn at 32
			// becomes 32x32.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, size, size, null);
			g.dispose();
		} catch (IOException e) {
			// The failure is only logged; the caller still gets a transparent icon of the asked
			// size.
			Log2.logger.warn("Cannot read icon " + path + ": " + e.getMessage());
		}
		return new Icon(scaled);
	}

	/** A paint that is the first one while the state holds and the second one otherwise. */
	public static Paint pair(Paint whenTrue, Paint whenFalse, BooleanSupplier state) {
		// The state is asked on every use, so the paint follows later changes without being
		// rebuilt.
		return new Paint() {
			private Paint current() {
				return state.getAsBoolean() ? whenTrue : whenFalse;
			}

			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				return current().createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency() {
				return current().getTransparency();
			}
		};
	}

	/**
	 * The same as pair.
	 */
	public static Paint toggle(Paint whenTrue, Paint whenFalse, BooleanSupplier state) {
		return pair(whenTrue, whenFalse, state);
	}

	/** The paint the button shows while on. */
	public static void setOnIcon(ToolButton button, Paint paint) {
		button.onIcon = paint;
	}

	/** The paint the button shows while off. */
	public static void setOffIcon(ToolButton button, Paint paint) {
		button.offIcon = paint;
	}

	/** The paint a button of a 3D view's bar shows normally. */
	public static void setNormal(PublishTarget button, Paint paint) {
		button.normal = paint;
	}

	/** The paint a button of a 3D view's bar shows under the mouse. */
	public static void setHover(PublishTarget button, Paint paint) {
		button.hover = paint;
	}

	public static void fill(Separator separator, Paint paint) {
		separator.fill = paint;
	}

	public static void fillBackground(Background background, Paint paint) {
		background.fill = paint;
	}
}
