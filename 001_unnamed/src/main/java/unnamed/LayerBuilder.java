package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/** Collects chunks of vertices and builds a point layer of them. */
public class LayerBuilder
{
	private final Object owner;
	public List<VertexList> chunks = new ArrayList<>();

	public LayerBuilder(Object owner)
	{
		this.owner = owner;
	}

	public Object getOwner()
	{
		return owner;
	}

	/**
	 * The layer of all the chunks' vertices, named when a name is given; with {@code closed} the first vertex of each
	 * chunk is repeated at its end. Null when there are no vertices.
	 */
	public CloudLayer build(boolean closed, String name, Group2 group, boolean select, boolean notify)
	{
		List<Point2> points = new ArrayList<>();
		// Ids run from 0 across all chunks and do not restart for each chunk.
		long id = 0;
		for (VertexList chunk : chunks)
		{
			List<Point3f> vertices = chunk.getVertices();
			for (Point3f v : vertices)
			{
				points.add(new Point2(PointType.USER_DEFINED, "", id++, v.x, v.y, v.z, false, "", true));
			}
			// Only chunks of three or more vertices are closed. With closed, a triangle gives 4
			// points and a two-vertex chunk stays at 2.
			if (closed && vertices.size() > 2)
			{
				Point3f v = vertices.get(0);
				points.add(new Point2(PointType.USER_DEFINED, "", id++, v.x, v.y, v.z, false, "", true));
			}
		}
		if (points.isEmpty())
		{
			return null;
		}
		CloudLayer layer = new CloudLayer();
		// Without a name the layer keeps whatever name it starts with.
		if (name != null)
		{
			layer.setName(name, notify);
		}
		layer.setPoints(points, notify);
		return layer;
	}
}
