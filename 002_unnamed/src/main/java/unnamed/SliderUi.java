/*
 * Paints the standard slider. When a formatter is set and returns non-empty text, it then writes
 * that text over the thumb in the slider's foreground colour.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** Draws a slider with its current value, as the formatter writes it, above the thumb. */
public class SliderUi extends BasicSliderUI {
	private Function<Integer, String> formatter;

	public SliderUi(JSlider slider) {
		super(slider);
	}

	public void setFormatter(Function<Integer, String> formatter) {
		this.formatter = formatter;
		// Repaints so the new formatter shows at once.
		if (slider != null) {
			slider.repaint();
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		if (formatter == null) {
			return;
		}
		String text = formatter.apply(slider.getValue());
		if (text == null || text.isEmpty()) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		// Centres the text on the thumb. For example, thumb x 100 and width 10 with text 30 wide
		// give 105 − 15 = 90.
		int x = thumbRect.x + thumbRect.width / 2 - fm.stringWidth(text) / 2;
		// Clamps the text so it stays inside the component at either end.
		x = Math.max(0, Math.min(x, c.getWidth() - fm.stringWidth(text)));
		// Sets the baseline 2 px above the thumb, but never less than the ascent, so the text is
		// not cut off at the top.
		int y = Math.max(fm.getAscent(), thumbRect.y - 2);
		g.setColor(slider.getForeground());
		g.drawString(text, x, y);
	}
}
