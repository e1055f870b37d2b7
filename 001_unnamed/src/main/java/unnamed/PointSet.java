package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/** Points of a cloud as a Java 3D point array, with their bounds. */
public class PointSet {
	public final BoundingBox bounds = new BoundingBox();
	public final int vertexCount;
	public final Geometry geometry;
	private String name;

	/**
	 * @param points the points; those deeper than {@code maxLevel} are left out
	 * @param count the number of points expected
	 * @param colors RGB per point, or fewer values for points without colour
	 * @param byReference whether the array refers to its coordinates rather than copying them
	 * @param pickable whether picking may intersect the points
	 */
	public PointSet(Stream<NodeKeys> points, int count, float[] colors, boolean byReference, boolean pickable,
			int maxLevel) {
		// The whole stream is collected first, including points dropped below.
		List<NodeKeys> all = points.collect(Collectors.toList());
		// These are the original positions of the kept points, in ascending order, stopping after
		// count of them; a negative count keeps none.
		int[] origins = IntStream.range(0, all.size()).filter(i -> all.get(i).level() <= maxLevel)
				.limit(Math.max(count, 0)).toArray();
		List<NodeKeys> kept = Arrays.stream(origins).mapToObj(all::get).collect(Collectors.toList());
		vertexCount = kept.size();
		// With no points the geometry is null, isValid is false and the bounds stay untouched.
		if (vertexCount == 0) {
			geometry = null;
			return;
		}
		float[] coordinates = new float[vertexCount * 3];
		for (int i = 0; i < vertexCount; i++) {
			NodeKeys p = kept.get(i);
			coordinates[3 * i] = p.getX();
			coordinates[3 * i + 1] = p.getY();
			coordinates[3 * i + 2] = p.getZ();
			bounds.addPoint(p.getX(), p.getY(), p.getZ());
		}
		// Colours are used only if the array reaches the last kept point's triple; since origins
		// ascend, that index is the largest. A last origin of 9 needs 30 floats, and anything
		// shorter leaves every point uncoloured.
		boolean colored = colors != null && colors.length >= (origins[vertexCount - 1] + 1) * 3;
		float[] keptColors = colored ? new float[vertexCount * 3] : null;
		for (int i = 0; colored && i < vertexCount; i++) {
			// Colours are picked by original position, so they stay matched to their points after
			// filtering.
			System.arraycopy(colors, 3 * origins[i], keptColors, 3 * i, 3);
		}
		// The setters below are chosen to match the BY_REFERENCE flag set here.
		int format = GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0)
				| (byReference ? GeometryArray.BY_REFERENCE : 0);
		PointArray array = new PointArray(vertexCount, format);
		if (byReference) {
			// By reference, Java 3D reads these arrays in place instead of copying them.
			array.setCoordRefFloat(coordinates);
			if (colored) {
				array.setColorRefFloat(keptColors);
			}
		} else {
			array.setCoordinates(0, coordinates);
			if (colored) {
				array.setColors(0, keptColors, 0, vertexCount);
			}
		}
		if (pickable) {
			// Java 3D accepts capability changes only before the geometry becomes live or
			// compiled.
			array.setCapability(Geometry.ALLOW_INTERSECT);
		}
		geometry = array;
	}

	public boolean isValid() {
		return geometry != null && vertexCount > 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
