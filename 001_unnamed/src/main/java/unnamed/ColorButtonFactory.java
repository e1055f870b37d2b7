package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;

/** Buttons that show the colour of a selection model and let the user choose another. */
public final class ColorButtonFactory {

	private ColorButtonFactory() {
	}

	/**
	 * A button painted in the model's colour; a click opens a colour chooser over the root pane (or the button's
	 * window where it is null) titled with the title (or the button's tool tip), and the chosen colour goes to the
	 * model. The action, where given, runs after each choice.
	 */
	public static JButton create(String title, ColorSelectionModel model, JRootPane root, Runnable onChoice) {
		JButton button = new JButton();
		button.setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(model.getSelectedColor());
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.DARK_GRAY);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			@Override
			public int getIconWidth() {
				return Math.max(16, button.getWidth() - 12);
			}

			@Override
			public int getIconHeight() {
				return Math.max(12, button.getHeight() - 10);
			}
		});
		button.addAncestorListener(new AncestorChangeBinder(model, e -> button.repaint()));
		button.addActionListener(e -> {
			Component parent = root != null ? root : button;
			String text = title != null ? title : button.getToolTipText();
			Color chosen = JColorChooser.showDialog(parent, text, model.getSelectedColor());
			if (chosen != null) {
				model.setSelectedColor(chosen);
				if (onChoice != null) {
					onChoice.run();
				}
			}
		});
		return button;
	}
}
