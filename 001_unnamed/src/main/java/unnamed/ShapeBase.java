package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A shape drawn through points of the scene (a line, a path or a polygon) in a project's environment. */
public class ShapeBase extends BaseShape
{
	private final AppState state;
	private final Environment3 environment;

	public ShapeBase()
	{
		this(null, null);
	}

	public ShapeBase(AppState state, Environment3 environment)
	{
		this.state = state;
		this.environment = environment;
	}

	@Override
	public AppState getAppState()
	{
		return state != null ? state : super.getAppState();
	}

	public Environment3 getProjectEnvironment()
	{
		return environment;
	}

	/** The shape's points; with {@code world} moved by the scene transformation into world coordinates. */
	public List<Tuple3f> getPoints(boolean world)
	{
		Matrix4f transform = world ? getSceneTransform() : null;
		List<Tuple3f> result = new ArrayList<>();
		for (Point3f p : points)
		{
			Point3f q = new Point3f(p);
			if (transform != null)
			{
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** Puts the shape through the points (Tuple3d or Tuple3f), in order. */
	public void setPoints(List<?> newPoints)
	{
		List<Point3f> list = new ArrayList<>();
		if (newPoints != null)
		{
			for (Object o : newPoints)
			{
				if (o instanceof Tuple3d t)
				{
					list.add(new Point3f(t));
				}
				else if (o instanceof Tuple3f t)
				{
					list.add(new Point3f(t));
				}
			}
		}
		points = list;
		rebuildGeometry();
		setChanged(true);
	}
}
