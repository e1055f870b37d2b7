/*
 * Decides headless mode: a -headless argument in any letter case wins, else the AWT environment's
 * headless flag decides.
 */
package unnamed;

import java.awt.GraphicsEnvironment;

public class HeadlessApp extends AppContext2 {
	static final String HEADLESS_ARGUMENT = "-headless";

	public static boolean isHeadless(String[] args) {
		// A null array falls through to the environment check.
		if (args != null) {
			for (String arg : args) {
				if (HEADLESS_ARGUMENT.equalsIgnoreCase(arg)) {
					return true;
				}
			}
		}
		return GraphicsEnvironment.isHeadless();
	}
}
