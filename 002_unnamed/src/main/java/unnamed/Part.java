package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A part of a model: the elements it is made of. */
public class Part {
	private final List<SceneElement> elements = new ArrayList<>();

	public Part() {
	}

	/**
	 * Copies the elements, so later changes to the given list do not show here.
	 */
	public Part(List<SceneElement> elements) {
		this.elements.addAll(elements);
	}

	public List<SceneElement> getElements() {
		return elements;
	}
}
