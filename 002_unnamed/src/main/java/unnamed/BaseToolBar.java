/*
 * Base panel for tool bars: lays buttons in a row with 2-pixel gaps, picks button sizes by whether
 * touch screen mode is on, and offers helpers to find the enclosing split pane and set toggle
 * states.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class BaseToolBar extends JPanel {
	private static final int BUTTON_SIZE = 24;
	private static final int TOUCH_BUTTON_SIZE = 40;
	/**
	 * Never null: setFlag stores null as an empty string.
	 */
	private static volatile String flag = "";

	protected static final Font touchScreenFont = scaledButtonFont();

	private final EditorCore core;

	/** The window's layout switches: sidebar, tool bar, docking level, model views. */
	protected final AppContext2 doubleGap = AppContext2.getInstance();

	protected BaseToolBar(EditorCore core, int alignment) {
		super(new FlowLayout(alignment, 2, 2));
		this.core = core;
	}

	private static Font scaledButtonFont() {
		Font font = UIManager.getFont("Button.font");
		// Scales the button font by 40/24, so a 12-point font becomes 20 points; null when the
		// look and feel defines no button font.
		return font == null ? null : font.deriveFont(font.getSize2D() * TOUCH_BUTTON_SIZE / BUTTON_SIZE);
	}

	public static void setFlag(String value) {
		flag = value == null ? "" : value;
	}

	public static String getFlag() {
		return flag;
	}

	public EditorCore getRenderListener() {
		return core;
	}

	public boolean setUp() {
		return true;
	}

	public boolean refresh() {
		return false;
	}

	protected String getButtonSize() {
		return "";
	}

	protected int getButtonHandler() {
		// Checked on each call rather than cached, so it follows the current touch mode.
		return DeviceType.TOUCH_SCREEN.isEnabled() ? TOUCH_BUTTON_SIZE : BUTTON_SIZE;
	}

	/** The split pane this tool bar sits in, or null. */
	protected JSplitPane getSplitPane() {
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	protected void updateButtonState(JToggleButton toggle, boolean selected, boolean enabled) {
		toggle.setSelected(selected);
		toggle.setEnabled(enabled);
	}
}
