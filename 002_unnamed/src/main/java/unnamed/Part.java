package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A part of a model: the elements it is made of. */
public class Part {
	private final List<Element2> elements = new ArrayList<>();

	public Part() {
	}

	public Part(List<Element2> elements) {
		this.elements.addAll(elements);
	}

	public List<Element2> getElements() {
		return elements;
	}
}
