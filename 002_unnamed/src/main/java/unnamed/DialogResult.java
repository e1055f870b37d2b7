package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;

/** An entry a chooser dialog offers: an element of the library, its file and whether the user marked it. */
public class DialogResult {
	private final Element3 element;
	/**
	 * An entry starts unmarked.
	 */
	private boolean marked;

	public DialogResult(Element3 element) {
		this.element = element;
	}

	public Element3 getElement() {
		return element;
	}

	/** The file of the entry, relative to the folder the dialog shows. */
	public Path getFile() {
		// The element's name is taken as a relative path, so a name containing separators gives a
		// nested path.
		return Paths.get(element.getName());
	}

	public String getDescription() {
		return element.getName();
	}

	/** The entry's icon; none for a library element. */
	public Icon getIcon() {
		return null;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	@Override
	public String toString() {
		return element.getName();
	}
}
