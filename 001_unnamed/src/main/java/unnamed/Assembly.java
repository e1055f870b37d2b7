/*
 * Keeps an assembly's keyframes, each a time with a 4x4 transform, in time order. It answers the
 * transform at a moment by blending the two keyframes around that moment. computeTransform turns a
 * clock time into an offset from the first keyframe, finds the keyframe pair and the fraction
 * between them, and has getTransformAt blend them. Results are cached by offset until addNode
 * changes the keyframes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

public class Assembly
{
	public static class Node
	{
		private final long time;
		private final Matrix4d transform;

		public Node(long time, Matrix4d transform)
		{
			this.time = time;
			// The matrix is copied here and again on every get, so no caller can change a stored
			// keyframe.
			this.transform = new Matrix4d(transform);
		}

		public long getTime()
		{
			return time;
		}

		public Matrix4d getTransform()
		{
			return new Matrix4d(transform);
		}
	}

	private final int id;
	private final String name;
	private final double origin;
	private final List<Node> nodes = new ArrayList<>();
	/**
	 * Holds results by clamped offset in milliseconds from the first keyframe; entries are copies,
	 * and adding a keyframe empties it.
	 */
	private final Map<Long, Matrix4d> cache = new HashMap<>();

	public Assembly(int id, String name, double origin)
	{
		this.id = id;
		this.name = name;
		this.origin = origin;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public double getOrigin()
	{
		return origin;
	}

	public List<Node> getNodes()
	{
		return nodes;
	}

	public void addNode(long time, Matrix4d transform)
	{
		int index = nodes.size();
		// Steps back only past later keyframes, so a keyframe with an equal time goes after the
		// existing one: adding 10 to 0, 10, 20 inserts at index 2.
		while (index > 0 && nodes.get(index - 1).getTime() > time)
		{
			index--;
		}
		nodes.add(index, new Node(time, transform));
		clearCache();
	}

	public String getTitle()
	{
		return name;
	}

	/** The time of the first node, where the schedule starts. */
	public long getStartTime()
	{
		return nodes.isEmpty() ? 0 : nodes.get(0).getTime();
	}

	public long getDuration()
	{
		return nodes.isEmpty() ? 0 : nodes.get(nodes.size() - 1).getTime() - nodes.get(0).getTime();
	}

	public void clearCache()
	{
		cache.clear();
	}

	public Matrix4d getFinalTransform()
	{
		return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getTransform();
	}

	public Matrix4d getTransformAt(int index, float fraction)
	{
		if (index < 0 || index >= nodes.size())
		{
			return null;
		}
		Matrix4d from = nodes.get(index).getTransform();
		if (index == nodes.size() - 1 || fraction <= 0.0F)
		{
			return from;
		}
		Matrix4d to = nodes.get(index + 1).getTransform();
		if (fraction >= 1.0F)
		{
			return to;
		}
		// Rotation is blended by quaternion interpolation and position linearly; the built matrix
		// has scale 1.
		Quat4d rotation = new Quat4d();
		rotation.set(from);
		Quat4d target = new Quat4d();
		target.set(to);
		rotation.interpolate(target, (double) fraction);
		Vector3d position = new Vector3d();
		from.get(position);
		Vector3d end = new Vector3d();
		to.get(end);
		position.interpolate(end, fraction);
		Matrix3d turn = new Matrix3d();
		turn.set(rotation);
		return new Matrix4d(turn, position, 1.0);
	}

	public Matrix4d computeTransform(long startMillis, long dateMillis, boolean[] isVectorCached)
	{
		if (nodes.isEmpty())
		{
			return null;
		}
		// Clamps the offset to 0..duration: start 1000, date 1500 and duration 300 give 300, and a
		// date before the start gives 0.
		long elapsed = Math.max(0, Math.min(dateMillis - startMillis, getDuration()));
		Matrix4d cached = cache.get(elapsed);
		if (isVectorCached != null && isVectorCached.length > 0)
		{
			isVectorCached[0] = cached != null;
		}
		if (cached != null)
		{
			return new Matrix4d(cached);
		}
		long time = nodes.get(0).getTime() + elapsed;
		int index = 0;
		// Finds the last keyframe not after the target: with keyframes at 0, 100 and 200 and a
		// time of 150, this gives index 1 and fraction 0.5.
		while (index < nodes.size() - 1 && nodes.get(index + 1).getTime() <= time)
		{
			index++;
		}
		float fraction = 0.0F;
		if (index < nodes.size() - 1)
		{
			long span = nodes.get(index + 1).getTime() - nodes.get(index).getTime();
			// Keyframes sharing a time give a span of 0, which is taken as fraction 0 so nothing
			// is divided by zero.
			fraction = span <= 0 ? 0.0F : (float) (time - nodes.get(index).getTime()) / span;
		}
		Matrix4d result = getTransformAt(index, fraction);
		cache.put(elapsed, new Matrix4d(result));
		return result;
	}

	public void writeLegacy(DataOutputStream out, String format, boolean forPrint, Path projectPath) throws IOException
	{
		// Writes the id, the name (empty when null), the origin and the count, then each
		// keyframe's time and its 16 matrix entries row by row.
		out.writeInt(id);
		out.writeUTF(name == null ? "" : name);
		out.writeDouble(origin);
		out.writeInt(nodes.size());
		for (Node node : nodes)
		{
			out.writeLong(node.getTime());
			Matrix4d m = node.getTransform();
			for (int row = 0; row < 4; row++)
			{
				for (int col = 0; col < 4; col++)
				{
					out.writeDouble(m.getElement(row, col));
				}
			}
		}
	}
}
