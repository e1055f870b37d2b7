/*
 * An item panel of the presenter, titled when it is built.
 */
package unnamed;

public class ProgressEntry extends ItemPanel {
	private static final long serialVersionUID = 1L;

	public ProgressEntry(Presenter2 presenter, String title) {
		super(presenter);
		setTitle(title);
	}
}
