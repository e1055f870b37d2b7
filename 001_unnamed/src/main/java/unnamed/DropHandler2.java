/*
 * Turns a file drop into one accept call for each dropped file's path, in array order.
 */
package unnamed;

import java.io.File;

@FunctionalInterface
public interface DropHandler2 extends FileDropHandler.Listener {
	void accept(String path);

	@Override
	default void filesDropped(File[] files) {
		for (File file : files) {
			accept(file.getPath());
		}
	}
}
