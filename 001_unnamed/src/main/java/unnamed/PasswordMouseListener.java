/*
 * While the mouse is pressed, the dialog's password is shown in clear by setting echo char 0; on
 * release, the saved echo char is put back.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PasswordMouseListener extends MouseAdapter {
	private final PasswordDialog dialog;
	/**
	 * The echo character saved on press and restored on release.
	 */
	private char echoChar;

	public PasswordMouseListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		echoChar = dialog.passwordField.getEchoChar();
		dialog.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dialog.passwordField.setEchoChar(echoChar);
	}
}
