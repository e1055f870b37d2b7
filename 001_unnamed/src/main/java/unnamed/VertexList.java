package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/** A run of vertices handed over as one chunk. */
public class VertexList
{
	private final List<Point3f> vertices;

	public VertexList(List<Point3f> vertices)
	{
		this.vertices = vertices != null ? new ArrayList<>(vertices) : new ArrayList<>();
	}

	public List<Point3f> getVertices()
	{
		return vertices;
	}
}
