package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads the layer entries of an archive index. */
public class EntryParser {
	/**
	 * Layer classes by type code. While nothing is registered, every type code is accepted.
	 */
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
		// Entry layout, read in this order: UTF name, int type code, int point count, then count
		// triples of doubles.
		String name = in.readUTF();
		int type = in.readInt();
		int count = in.readInt();
		CloudLayer layer = new CloudLayer();
		// Points of a rejected entry are still read, so the stream ends up at the start of the
		// next entry. A count of zero or less reads nothing.
		if (!types.isEmpty() && !types.containsKey(type)) {
			for (int i = 0; i < count; i++) {
				in.readDouble();
				in.readDouble();
				in.readDouble();
			}
			// This layer has no name, type or points.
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
		// Bounds are rebuilt only once all points are in.
		layer.rebuildBounds();
		return layer;
	}
	/** Reads a layer entry of the archive as it lies in a group's file: the same as {@link #parse}. */
	public static CloudLayer read(DataInputStream in, Group2 group, String path, String version, Path assets)
			throws IOException {
		CloudLayer layer = parse(in, group, null, version, assets);
		// Unlike the stream overload of parse, this one also puts the layer into the group's
		// scene.
		layer.setScene(group, false, false);
		return layer;
	}

	/**
	 * Reads a layer from the lines {@link CloudLayer#toLines()} writes: its name (with its type in brackets), then a
	 * point (x, y and maybe z, tab separated) on each line.
	 */
	public static CloudLayer parse(java.util.List<String> lines, Group2 group) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		CloudLayer layer = new CloudLayer();
		String name = lines.get(0).trim();
		// A first line of "Walls (3)" gives the name "Walls". With bracket > 0, a name that begins
		// with " (" is kept whole.
		int bracket = name.lastIndexOf(" (");
		layer.setName(bracket > 0 && name.endsWith(")") ? name.substring(0, bracket) : name, false);
		for (int i = 1; i < lines.size(); i++) {
			String[] cells = lines.get(i).trim().split("\t");
			// Lines with fewer than two cells are skipped, and a missing z counts as 0.
			if (cells.length < 2) {
				continue;
			}
			try {
				double x = Double.parseDouble(cells[0]);
				double y = Double.parseDouble(cells[1]);
				double z = cells.length > 2 ? Double.parseDouble(cells[2]) : 0.0;
				// The index counts lines after the name line, skipped ones included, so indices
				// can have gaps.
				layer.addPoint(new Point2(PointType.STRUCTURE, layer.getName(), i - 1, x, y, z, false, "", true));
			} catch (NumberFormatException e) {
				Log.logger.warn("Not a point of layer " + layer.getName() + ": " + lines.get(i));
			}
		}
		layer.rebuildBounds();
		layer.setScene(group, false, false);
		return layer;
	}
}
