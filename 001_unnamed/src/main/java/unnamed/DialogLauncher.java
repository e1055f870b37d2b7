/*
 * Opens a dialog of the class that created the launcher: when run, it finds a public constructor
 * taking a model and a Window, builds the model with its public no-argument constructor, passes a
 * null owner and shows the dialog. Failures are logged, not thrown.
 */
package unnamed;

import java.awt.Window;
import java.lang.reflect.Constructor;
import javax.swing.JDialog;

public class DialogLauncher implements Runnable {
	private final Class<?> dialogClass;

	public DialogLauncher() {
		// getCallerClass here yields the class whose code called this constructor; it needs the
		// RETAIN_CLASS_REFERENCE option.
		dialogClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
	}

	@Override
	public void run() {
		try {
			for (Constructor<?> constructor : dialogClass.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				// The second parameter must be exactly Window; among several matches the first
				// returned by getConstructors, in no set order, is used.
				if (types.length == 2 && types[1] == Window.class) {
					Object model = types[0].getConstructor().newInstance();
					JDialog dialog = (JDialog) constructor.newInstance(model, null);
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					return;
				}
			}
			Log.logger.error("No dialog constructor found in " + dialogClass.getName());
		} catch (ReflectiveOperationException | ClassCastException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
