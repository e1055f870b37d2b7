/*
 * Both entry points run LicenseChecker.verify with the parent window and the shared AppServices;
 * showWizard only delegates to show.
 */
package unnamed;

import java.awt.Window;
import javax.swing.JFrame;

public final class ActivationDialogs {
	private ActivationDialogs() {
	}

	public static void show(Window parent, AppConfig config) {
		LicenseChecker.verify(parent, AppServices.getInstance());
	}

	public static void showWizard(JFrame frame, AppConfig config) {
		show(frame, config);
	}
}
