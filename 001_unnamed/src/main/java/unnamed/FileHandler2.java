/*
 * A callback that is given a single file to handle.
 */
package unnamed;

import java.io.File;

public interface FileHandler2
{
	void handle(File file);
}
