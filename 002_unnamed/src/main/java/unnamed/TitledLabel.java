package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** The label in front of a value, drawn in its own font. */
public class TitledLabel extends JLabel {
	/**
	 * The alignment takes the SwingConstants values, such as LEFT, CENTER or RIGHT.
	 */
	public TitledLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	/**
	 * This does the same as setFont on this label.
	 */
	public void setLabelFont(Font font) {
		setFont(font);
	}
}
