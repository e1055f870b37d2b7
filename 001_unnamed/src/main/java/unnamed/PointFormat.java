package unnamed;

/** The record format of the points an encoding writes: which attributes a point carries and the file they go to. */
public class PointFormat {

	/** The attribute sets a point record can carry, with their size in bytes and their data file. */
	public enum Type {
		/**
		 * Each size builds on the previous one: colour adds 3 bytes and intensity 2 more.
		 */
		XYZ(12, "points_xyz.bin"),
		XYZ_RGB(15, "points_xyzrgb.bin"),
		XYZ_RGB_INTENSITY(17, "points_xyzrgbi.bin");

		private final int bytes;
		private final String fileName;

		Type(int bytes, String fileName) {
			this.bytes = bytes;
			this.fileName = fileName;
		}

		public int bytes() {
			return bytes;
		}

		public String fileName() {
			return fileName;
		}

		public String getFileName() {
			return fileName;
		}
	}

	/**
	 * The default record carries colour, at 15 bytes per point.
	 */
	public static final PointFormat DEFAULT = new PointFormat(Type.XYZ_RGB);

	private final Type type;

	public PointFormat(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public Type getDataFormat() {
		return type;
	}

	public int bytesPerPoint() {
		return type.bytes();
	}

	public int getBytesPerPoint() {
		return bytesPerPoint();
	}

	@Override
	public String toString() {
		// Gives the constant's name, for example "XYZ_RGB".
		return type.name();
	}
}
