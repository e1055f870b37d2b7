/*
 * Named image sizes; fromHeight returns the first kind in declared order with a positive height
 * not above the given one, e.g. 3000 gives HD and 100 gives THUMBNAIL.
 */
package unnamed;

public enum SourceKind {
	ORIG(0, 0),
	UHD(7680, 3840),
	HD(4096, 2048),
	SD(2048, 1024),
	THUMBNAIL(256, 128),
	Z(0, 0);

	private final int width;
	private final int height;

	SourceKind(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static SourceKind fromHeight(int height) {
		for (SourceKind kind : values()) {
			if (kind.height > 0 && kind.height <= height)
				return kind;
		}
		return THUMBNAIL;
	}
}
