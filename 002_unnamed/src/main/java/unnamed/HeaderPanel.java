/*
 * Draws a white header strip with a light grey bottom line and a label that takes the title of the
 * dialog or frame holding the panel. The title is read only when the panel becomes displayable, so
 * a later title change shows only after the panel is added again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class HeaderPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private AppContext context;

	public HeaderPanel() {
		// The no-argument form uses a bold title.
		this(true);
	}

	public HeaderPanel(boolean bold) {
		super(new BorderLayout());
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		// The label keeps its font family at 14 points, bold or plain by the flag.
		titleLabel.setFont(titleLabel.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN, 14f));
		add(titleLabel, BorderLayout.CENTER);
	}

	public HeaderPanel(AppContext context) {
		this(true);
		setContext(context);
	}

	public void setContext(AppContext context) {
		this.context = context;
	}

	@Override
	public void addNotify() {
		// Runs first so the component is displayable before its window ancestor is looked up.
		super.addNotify();
		Window window = SwingUtilities.getWindowAncestor(this);
		// In any other kind of window the label keeps its current text.
		if (window instanceof Dialog dialog) {
			titleLabel.setText(dialog.getTitle());
		} else if (window instanceof Frame frame) {
			titleLabel.setText(frame.getTitle());
		}
	}
}
