/*
 * Something with a title that writes its text to a writer.
 */
package unnamed;

import java.io.PrintWriter;

public interface Renderable {
	String getTitle();

	void writeTo(PrintWriter out);
}
