package unnamed;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/** A dialog of options of the project: a middle panel filled by the subclass, with OK and Cancel. */
public abstract class OptionsFrame extends JDialog implements KeyHandler {

	/** Hands the key strokes to the dialog while it has the focus. */
	static final class Prefs {
		void focusGained(OptionsFrame frame) {
			AppState.getInstance().registerKeyHandler(frame);
		}

		/**
		 * Key handling is given up on losing focus, so a dialog in the background gets no keys.
		 */
		void focusLost(OptionsFrame frame) {
			AppState.getInstance().unregisterKeyHandler(frame);
		}
	}

	final Prefs prefs = new Prefs();
	protected final Session config;
	protected final MainWindow2 owner;
	protected final byte kind;
	protected final JPanel contentPanel = new JPanel(new MigLayout("fill"));
	protected JPanel middlePanel;
	protected final JButton okButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");

	protected OptionsFrame(String title, MainWindow2 owner, byte kind) {
		// Not modal: the owner window stays usable while the dialog is open.
		super(owner, title, false);
		this.owner = owner;
		this.kind = kind;
		// Without an owner there is no session.
		this.config = owner != null ? owner.getController() : null;
		// The close button of the title bar does not close the dialog on its own.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowFocusListener(new WindowFocusHandler(this));
		okButton.addActionListener(e -> onOkClicked());
		cancelButton.addActionListener(e -> onCancelClicked());
		setContentPane(contentPanel);
	}

	/** The editing context the dialog works in. */
	public Context getHost() {
		return Context.getInstance();
	}

	/** The project edited in the dialog's context. */
	public Project2 getConfig() {
		return getHost().getProject();
	}

	public AppContext getPrefs() {
		return AppContext.getInstance();
	}

	protected abstract void initMiddlePanel();

	protected abstract void onOkClicked();

	protected abstract void onCancelClicked();

	/** The help text of the dialog. */
	public abstract String buildLabel();

	protected void buildLayout() {
		// Cleared first so building again does not add the panels twice.
		contentPanel.removeAll();
		initMiddlePanel();
		// Sized after the middle panel is in place so the dialog fits it.
		pack();
		setLocationRelativeTo(owner);
	}

	/** Puts the OK and Cancel buttons under the middle panel. */
	protected void afterMiddlePanel() {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		contentPanel.add(buttons, "dock south");
		// Enter presses OK while the dialog has the focus.
		getRootPane().setDefaultButton(okButton);
	}
}
