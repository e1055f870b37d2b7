/*
 * Holds the controller that tool bar panels act on and lays their buttons out in a flow row with
 * 2-pixel gaps. getButtonSize picks 24 or 40 pixels from the touch-screen setting. Subclasses
 * override init and refreshButtons; initialize, updateButtonStates and refresh only forward to
 * those, and refresh ignores its event.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class BaseToolPanel extends JPanel {
	private static final int BUTTON_SIZE = 24;
	private static final int TOUCH_BUTTON_SIZE = 40;

	protected final Font buttonFont;
	private final Context2 controller;

	protected BaseToolPanel(Context2 controller, int alignment) {
		super(new FlowLayout(alignment, 2, 2));
		this.controller = controller;
		Font font = UIManager.getFont("Button.font");
		// Scales the look-and-feel button font by 40/24 whatever the touch setting, e.g. 12 points
		// become 20; null when the look and feel has no button font.
		this.buttonFont = font == null ? null : font.deriveFont(font.getSize2D() * TOUCH_BUTTON_SIZE / BUTTON_SIZE);
	}

	public Context2 getController() {
		return controller;
	}

	public boolean init() {
		return true;
	}

	public boolean initialize() {
		return init();
	}

	public boolean refreshButtons() {
		return false;
	}

	public boolean updateButtonStates() {
		return refreshButtons();
	}

	public void refresh(SelectionEvent event) {
		updateButtonStates();
	}

	protected int getButtonSize() {
		return ExportFormat.TOUCH_SCREEN.isEnabled() ? TOUCH_BUTTON_SIZE : BUTTON_SIZE;
	}

	protected String getButtonStyle() {
		return "";
	}

	/** The split pane this panel sits in, or null. */
	protected JSplitPane getSplitPane() {
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	protected void updateToggle(JToggleButton toggle, boolean selected, boolean enabled) {
		toggle.setSelected(selected);
		toggle.setEnabled(enabled);
	}
}
