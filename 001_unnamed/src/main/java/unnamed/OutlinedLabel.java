/*
 * Draws label text as a vector shape, so it can be sheared, stroked with an outline color and
 * filled with a gradient or the foreground color, inside a padded black-lined border. applyStyle,
 * reached through the setStyled* wrappers, sets the text, colors, border, bold font and outline,
 * and can schedule a Timer task after a number of seconds; each scheduling cancels any timer still
 * pending. Whether FileOps.getFlag() returns null decides opacity, whether the current text is
 * recorded and how early the fills return. setTextFont must run before applyStyle, which derives
 * its bold font from the stored font.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class OutlinedLabel extends JLabel {
	/**
	 * Base font for applyStyle, which reads its name and size; it stays null until setTextFont
	 * runs.
	 */
	Font font = null;
	public void setTextFont(Font font) {
		this.font = font;
		setFont(font);
	}

	public Font getTextFont() {
		return font;
	}
	
	/**
	 * Fallback foreground that applyStyle uses when it is given no foreground color.
	 */
	Color textColor;
	public void setTextColor(Color textColor) {
		this.textColor = textColor;		
	}
	
	public Color getTextColor() {
		return textColor;		
	}
	
	
	
	Color shadowColor;
	// Instance data.
	String lastText;
	/**
	 * Values for fillStyle: paintComponent gives GRADIENT and PLAIN their own branches, while
	 * NONE, OUTLINE, SHADOW and any other value get a foreground fill and return.
	 */
	public static final int STYLE_NONE     = 0;
	public static final int STYLE_GRADIENT = 1; // Fill with gradient.
	public static final int STYLE_OUTLINE  = 2;
	public static final int STYLE_SHADOW   = 3;
	public static final int STYLE_PLAIN    = 4; // Solid single color.
	protected int    fillStyle;      // Optional fill action.
	protected double shear;          // Shear factor.
	protected Color  outlineColor;   // Optional outline color.
	protected Stroke outlineStroke;  // Optional outline stroke.
	protected GradientPaint gradient;// gradient paint.
	protected Image	 texture;        // texture image.
	protected Thread animator;       // animation thread.
	protected boolean animating;     // animation flag.
	protected int duration, elapsed; // animation progress.
	private Timer timer;
	private static final String labels[];
	static {
		// encoded strings are stored as length-prefixed chunks in two blocks
		String strings[] = new String[4];
		int ndx = 0;
		String data = "";
		int sublen = 16;
		int key = 74;
		// Each pass decodes one block: every char is XORed with the pass key and a value cycling
		// every seven positions; the first chunk has a fixed length and each later length is read
		// from the char after the previous chunk; the second pass switches key and first length.
		for (int pass = 0; pass < 2; pass++) {
			int len = data.length();
			int i = 0;
			while (true) {
				String text = data.substring(i, i + sublen);
				char array[] = text.toCharArray();
				for (int j = 0, len2 = array.length; j < len2; j++) {
					array[j] ^= key ^ switch (j % 7) {
						case 0 -> 57;
						case 1 -> 107;
						case 2 -> 70;
						case 3 -> 63;
						case 4 -> 10;
						case 5 -> 102;
						default -> 39;
					};
				}
				strings[ndx++] = new String(array).intern();
				i += sublen;
				if (i >= len) {
					break;
				}
				sublen = data.charAt(i);
				i++;
			}
			data = "";
			sublen = 16;
			key = 69;
		}
		labels = strings;
	}	

	public OutlinedLabel() {
		super();
		// The no-argument constructor reads different UIManager keys from the other constructors;
		// UIManager.getColor returns null for a key with no entry.
		textColor = UIManager.getColor(labels[1]);
		shadowColor = UIManager.getColor(labels[3]);
		lastText = null;
		fillStyle = STYLE_NONE;
		shear = 0.0;
		animating = false;
	}

	public OutlinedLabel(String text) {
		super(text);
		textColor = UIManager.getColor(labels[2]);
		shadowColor = UIManager.getColor(labels[0]);
		lastText = null;
		fillStyle = STYLE_NONE;
		shear = 0.0;
		animating = false;
	}

	public OutlinedLabel(String text, int align) {
		super(text, align);
		textColor = UIManager.getColor(labels[2]);
		shadowColor = UIManager.getColor(labels[0]);
		lastText = null;
		fillStyle = STYLE_NONE;
		shear = 0.0;
		animating = false;
	}

	public OutlinedLabel(ImageIcon icon) {
		super(icon);
		textColor = UIManager.getColor(labels[2]);
		shadowColor = UIManager.getColor(labels[0]);
		lastText = null;
		fillStyle = STYLE_NONE;
		shear = 0.0;
		animating = false;
	}
	/**
	 * A duration of 0 skips scheduleReset, so the message stays until replaced.
	 */
	public void setStyledText(Messages message) {
		applyStyle(message.toString(), 0, null, null, null, null);
	}

	public void setStyledTextEffect(Messages messages, int duration, Messages backupText) {
		applyStyle(messages.toString(), duration, backupText == null ? null : backupText.toString(), null, null, null);
	}

	public void setStyledTextColors(@NonNull Messages message, int duration, @Nullable Messages backupMessage, Color fgColor, Color bkColor) {
		applyStyle(message.toString(), duration, backupMessage == null ? null : backupMessage.toString(), fgColor, bkColor, null);
	}

	@Deprecated
	public void applyStyle(String label, int duration, String backupLabel, Color foreground, Color background, Color outline) {
		boolean useConfigColors = FileOps.getFlag() != null;
		if (backupLabel != null) {
			lastText = backupLabel;
		} else {
			// Without a backup, the current text becomes lastText when the flag is null; with a
			// non-null flag lastText keeps its old value, unless it is empty, in which case the
			// check below fills it.
			backupLabel = getText();
			if (!useConfigColors) {
				lastText = backupLabel;
			}
		}
		if (Checks.isEmpty(lastText)) {
			lastText = backupLabel;
		}
		// Passing one color derives the other with GuiBuilder.contrastingColor; passing neither
		// leaves background null and the label transparent.
		if ((foreground != null) && (background == null)) {
			background = GuiBuilder.contrastingColor(foreground);
		} else if ((foreground == null) && (background != null)) {
			foreground = GuiBuilder.contrastingColor(background);
		}
		setForeground(foreground == null ? textColor : foreground);
		// Border nesting, outside in: 5 px empty, a 1 px black line, 5 px empty, so each inset is
		// 11 px, which paintComponent subtracts from the text area.
		EmptyBorder emptyBorder = new EmptyBorder(5, 5, 5, 5);
		CompoundBorder compoundBorder = new CompoundBorder(new LineBorder(Color.black), emptyBorder);
		setBorder(new CompoundBorder(emptyBorder, compoundBorder));
		// A background only shows when the flag is non-null; with a null flag the label is made
		// transparent again straight after.
		if (background != null) {
			setBackground(background);
			setOpaque(true);
			if (!useConfigColors) {
				setOpaque(false);
			}
		} else {
			setOpaque(false);
		}
		// The 5-px stroke is set only along with an outline color; with both null paintComponent
		// skips the outline.
		setOutlineStroke(outline != null ? new BasicStroke(5) : null);
		setOutlineColor(outline);

		if (label == null) {
			label = "";
		}
		setText(label);
		// Built from the stored font rather than the current one, so repeated calls stay one point
		// above the base; e.g. a 12-point base gives bold 13 every time.
		setFont(new Font(font.getFontName(), java.awt.Font.BOLD, font.getSize() + 1));
		setVisible(true);
		if (duration > 0) {
			scheduleReset(duration);
		}
	}	

	/**
	 * Cancelling the old timer discards its pending task so only the latest reset runs; the delay
	 * is computed in long, e.g. 5 seconds gives 5000 ms before the ClearTask runs.
	 */
	private void scheduleReset(int seconds) {
		long milliSecPerSecond = 1000L;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		ClearTask task = new ClearTask(this, this);
		timer.schedule(task, seconds * milliSecPerSecond);
	}
	
	
	
	
	public void setFillStyle(int fillStyle) {
		this.fillStyle = fillStyle;
		repaint();
	}

	public int getFillStyle() {
		return fillStyle;
	}

	public void setShear(double shear) {
		this.shear = shear;
		repaint();
	}

	public double getShear() {
		return shear;
	}

	public void setOutlineColor(Color c) {
		outlineColor = c;
		repaint();
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineStroke(Stroke stroke) {
		outlineStroke = stroke;
		repaint();
	}

	public Stroke getOutlineStroke() {
		return outlineStroke;
	}

	public void setGradient(GradientPaint gradient) {
		this.gradient = gradient;
		repaint();
	}

	public GradientPaint getGradient() {
		return gradient;
	}

	public void setTexture(Image texture) {
		this.texture = texture;
		repaint();
	}

	public Image getTexture() {
		return texture;
	}

	/**
	 * animator doubles as the running marker: a call does nothing while it is non-null, and
	 * stopAnimation clears it so a later call can start a new AnimationThread.
	 */
	public void startAnimation(int duration) {
		if (animator != null) {
			return;
		}
		this.duration = duration;
		elapsed = 0;
		animating = true;
		animator = new AnimationThread(this);
		animator.start();
	}

	public void stopAnimation() {
		animating = false;
		animator = null;
	}

	@Override
	public void paintComponent(Graphics g) {
		// x, y, w and h describe the area inside the insets; e.g. a 100 by 40 label with 11-px
		// insets gives x 11, y 11, w 78 and h 18.
		Dimension size = getSize();
		Insets insets = getInsets();
		int x = insets.left;
		boolean useConfigColors = FileOps.getFlag() != null;
		int y = insets.top;
		int w = size.width - insets.left - insets.right;
		int h = size.height - insets.top - insets.bottom;
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
		paintBorder(g);

		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		FontRenderContext frc = g2.getFontRenderContext();
		// Empty text returns after the background and border, since TextLayout rejects an empty
		// string.
		if (getText() == null || getText().equals("")) {
			return;
		}
		TextLayout layout = new TextLayout(getText(), getFont(), frc);
		// The shear is applied before translation and r is measured afterwards, so alignment uses
		// the slanted width; a shear of 0 keeps the glyphs upright.
		Shape outline = layout.getOutline(
				AffineTransform.getShearInstance(shear, 0));
		Rectangle r = outline.getBounds();

		// Left alignment shifts the shape so its bounding box starts at the left inset, wherever
		// the glyphs begin relative to their origin.
		float xTrans = x - r.x;
		// Adjust base location based on alignment.
		switch (getHorizontalAlignment()) {
		case SwingConstants.CENTER:
			xTrans = x + (w - r.width)/2;
			if (!useConfigColors) {
				xTrans = x + (w - r.width);
			}
			break;
		case SwingConstants.RIGHT:
			xTrans = x + (w - r.width);
			break;
		}

		// Offset text to center of area.
		float yTrans = y + h/2 + (layout.getAscent()/4);
		AffineTransform textAt = AffineTransform.getTranslateInstance(
				xTrans, yTrans);
		Shape shape = textAt.createTransformedShape(outline);
		// The outline is stroked before the fill, so the fill covers the inner half of the stroke
		// and only its outer part shows around the glyphs.
		if (outlineColor != null) {
			g2.setColor(outlineColor);
			if (outlineStroke != null) {
				g2.setStroke(outlineStroke);
			}
			g2.draw(shape);
		}
		switch (fillStyle) {
		// With a non-null flag this branch returns early: with no fill at all when no gradient is
		// set, otherwise right after the gradient fill, skipping the foreground fill.
		case STYLE_GRADIENT:
			if (gradient == null && useConfigColors) {
				return;
			}
			g2.setPaint(gradient);
			g2.fill(shape);
			if (useConfigColors) {
				return;
			}
			break;
		case STYLE_PLAIN:
			break;
		default:
			g2.setColor(getForeground());
			g2.fill(shape);
			return;
		}
		g2.setColor(getForeground());
		g2.fill(shape);
		if (useConfigColors) {
			return;
		}
		g2.setColor(getForeground());
		g2.fill(shape);
	}
}
