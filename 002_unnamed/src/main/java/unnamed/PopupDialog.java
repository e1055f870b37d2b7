/*
 * Shows a borderless, non-resizable, modeless popup that holds a MeasureInputPanel framed by a
 * black matte border. positionBelow places it directly under another component. Showing and hiding
 * it update the AppContext dialog registry, and handleKey answers false for escape, W, Q and
 * delete.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class PopupDialog extends JDialog implements KeyHandler {

	private JPanel contentPanel;
	private MeasureInputPanel bodyPanel;
    private boolean visibleFlag = false;

	private static final long serialVersionUID = 1L;
	/**
	 * Decoded once in the static block below and passed to MeasureInputPanel as its title.
	 */
	private static final String title;

	// Builds the title by XOR-decoding its packed form
	static {
		char[] chars = "".toCharArray();
		int limit = chars.length;
		int position = 0;
		int key = 25;
		boolean checkDone = limit > 1;
		while (true) {
			if (!checkDone) {
				int salt;
				switch (position % 7) {
					case 0:
						salt = 116;
						break;
					case 1:
						salt = 28;
						break;
					case 2:
						salt = 45;
						break;
					case 3:
						salt = 91;
						break;
					case 4:
						salt = 96;
						break;
					case 5:
						salt = 75;
						break;
					default:
						salt = 33;
						break;
				}
				// Each character is XORed with key ^ salt, where salt cycles with position mod 7.
				chars[position] = (char) (chars[position] ^ (key ^ salt));
				position++;
				checkDone = true;
				continue;
			}
			if (limit <= position) {
				// Assigned only after every character has been decoded.
				title = new String(chars).intern();
				break;
			}
			checkDone = false;
		}
	}

	public PopupDialog(AppContext context, ViewState2 viewState) {
		super(context.getMainWindow(), Dialog.ModalityType.MODELESS);
        // Showing the popup does not pull focus away from the window that opened it.
        this.setAutoRequestFocus(false);
		setType(Type.POPUP);
		setUndecorated(true);
		setResizable(false);
		// Window-manager close requests are ignored, so setVisible(false) is the way to hide it.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		contentPanel = new JPanel();
		contentPanel.setBorder(new MatteBorder(1, 2, 2, 2, (Color) new Color(0, 0, 0)));
		contentPanel.setLayout(new BorderLayout(0, 0));

		bodyPanel = new MeasureInputPanel(context, title, 0, 1, viewState);
		bodyPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		contentPanel.add(bodyPanel);
		
		this.setContentPane(contentPanel);
		this.pack();
	}

	public void positionBelow(Component component) {
        // getLocationOnScreen needs the component to be showing on screen. Example: a component at
        // (100, 200) that is 30 pixels high puts the popup at (100, 232).
        Point location = component.getLocationOnScreen();
		int padding = 2;
		final Dimension size = component.getSize();
        this.setLocation(new Point(location.x, (int) (location.y + size.getHeight() + padding)));
		this.pack();
	}

	@Override
	public void setVisible(boolean b) {
		String[] state = ModalityUtils.getState();
		if (b) {
			AppContext.dialogs().register(this);
			// With a non-null state the popup is registered and then at once unregistered. Hiding
			// always unregisters it.
			if (state != null) {
				AppContext.dialogs().unregister(this);
			}
		} else {
			AppContext.dialogs().unregister(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean handleKey(KeyEvent ke) {
		switch (ke.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_W:
		case KeyEvent.VK_Q:
		case KeyEvent.VK_DELETE:
			return false;
		default:
		}
		return true;
	}	

}
