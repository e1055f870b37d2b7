package unnamed;

import java.util.Objects;

/** The model that actions work on; {@link Resource} is a geometry file a model element refers to. */
public class Model {

	/** A geometry file and the scale it is used with. */
	public static class Resource {
		private final String path;
		private final double scale;

		public Resource(String path, double scale) {
			this.path = path;
			this.scale = scale;
		}

		public String getPath() {
			return path;
		}

		public double getScale() {
			return scale;
		}

		/**
		 * Valid only with a non-empty path and a scale above zero, so zero, negative and NaN
		 * scales are all rejected.
		 */
		public boolean isValid() {
			return path != null && !path.isEmpty() && scale > 0 && !Double.isNaN(scale);
		}

		@Override
		public boolean equals(Object o) {
			// Equal when the paths match, with two null paths counting as a match, and the scales
			// are equal under ==.
			return o instanceof Resource && Objects.equals(((Resource) o).path, path) && ((Resource) o).scale == scale;
		}

		@Override
		public int hashCode() {
			return Objects.hash(path, scale);
		}

		@Override
		public String toString() {
			return path + " x" + scale;
		}
	}
}
