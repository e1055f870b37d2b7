package unnamed;

import java.nio.file.Path;

/** The tiles an image is cut into, stored one file each in a folder. */
public class TileSet {

	/** The file of the tile at the row and column: prefix, name, kind, row and column, then the suffix. */
	public static Path tilePath(int row, int col, Path folder, String prefix, String suffix, String name, String kind) {
		return folder.resolve(prefix + name + "_" + kind + "_" + row + "_" + col + suffix);
	}
}
