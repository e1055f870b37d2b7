package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads the layer entries of an archive index. */
public class EntryParser {
	private static final Map<Integer, Class<?>> types = new ConcurrentHashMap<>();

	/** Registers the class that stands for a type code. */
	public static void register(int type, Class<?> kind) {
		types.put(type, kind);
	}

	/**
	 * Reads one layer: its name, type code and points (x, y, z as doubles). Unknown type codes give a layer that is
	 * not valid.
	 */
	public static CloudLayer parse(DataInputStream in, Group2 options, String format, String quality, Path assets)
			throws IOException {
		String name = in.readUTF();
		int type = in.readInt();
		int count = in.readInt();
		CloudLayer layer = new CloudLayer();
		if (!types.isEmpty() && !types.containsKey(type)) {
			for (int i = 0; i < count; i++) {
				in.readDouble();
				in.readDouble();
				in.readDouble();
			}
			return layer;
		}
		layer.setName(name, false);
		layer.setProperty("type", type, false);
		for (int i = 0; i < count; i++) {
			double x = in.readDouble();
			double y = in.readDouble();
			double z = in.readDouble();
			layer.addPoint(new Point2(PointType.STRUCTURE, name, i, x, y, z, false, "", true));
		}
		layer.rebuildBounds();
		return layer;
	}
}
