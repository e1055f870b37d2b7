/*
 * Shared colours and fonts, plus a per-instance map from layer to Picture. okColor and BODY_FONT
 * are aliases of OK_COLOR and PLAIN_FONT. SELECTED_FONT is the bold form of the 12-point
 * sans-serif font, and SMALL_FONT is its 10-point form.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumMap;
import java.util.Map;

import app.core.Picture;

public class Palette {

	public static final Color OK_COLOR = new Color(0, 128, 0);
	public static final Color okColor = OK_COLOR;
	public static final Font PLAIN_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	public static final Font SELECTED_FONT = PLAIN_FONT.deriveFont(Font.BOLD);
	public static final Font BODY_FONT = PLAIN_FONT;
	public static final Font SMALL_FONT = PLAIN_FONT.deriveFont(10f);

	private final Map<Layers, Picture> pictures = new EnumMap<>(Layers.class);

	public Palette() {
	}

	public void put(Layers layer, Picture picture) {
		pictures.put(layer, picture);
	}

	public Picture picture(Layers layer) {
		// A layer that has no picture gets a new Picture(null), which is stored so later calls
		// return that same object.
		return pictures.computeIfAbsent(layer, l -> new Picture(null));
	}
}
