/*
 * Single-method interface that reports a root directory path.
 */
package unnamed;

import java.nio.file.Path;

public interface Destination {
	Path getRootPath();
}
