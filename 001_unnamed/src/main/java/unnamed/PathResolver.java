/*
 * Turns a given path into another path, as an EventListener callback.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

public interface PathResolver extends EventListener {
	Path resolve(Path path);
}
