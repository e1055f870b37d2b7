/*
 * Group2 subtype that gathers file objects from any thread into one shared static list, guarded by
 * the class lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DefaultGroup extends Group2 {
	private static final List<Object> pendingFiles = new ArrayList<>();

	public static synchronized void addFiles(List<?> files) {
		pendingFiles.addAll(files);
	}
}
