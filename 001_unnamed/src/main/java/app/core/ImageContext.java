package app.core;

import java.util.Objects;

/** The index of an image that a resource is looked at through, e.g. while it is drawn into a depth map. */
public final class ImageContext {
	private final Integer index;

	/**
	 * The index may be null; equals and hashCode treat two null indices as equal.
	 */
	private ImageContext(Integer index) {
		this.index = index;
	}

	public static ImageContext of(Integer index) {
		return new ImageContext(index);
	}

	public Integer getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageContext other && Objects.equals(index, other.index);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(index);
	}

	@Override
	public String toString() {
		return "ImageContext[" + index + "]";
	}
}
