/*
 * A Messages subclass that only passes its text upward.
 */
package unnamed;

public class FileName extends Messages {
	public FileName(String text) {
		super(text);
	}
}
