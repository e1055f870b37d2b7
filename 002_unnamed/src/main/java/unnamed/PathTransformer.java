/*
 * A listener interface that maps one path to another through its transform method.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

public interface PathTransformer extends EventListener {
	Path transform(Path path);
}
