package unnamed;

import java.io.Serializable;
import java.util.function.Predicate;

public class CloudData implements Serializable
{
	private final Node3 root;
	private final double[] offsets;

	public CloudData(Node3 root, double... offsets)
	{
		this.root = root;
		this.offsets = offsets == null ? new double[0] : offsets;
	}

	public Node3 getNode()
	{
		return root;
	}

	public Nodes nodes()
	{
		return new Nodes(root);
	}

	public long nodeCount()
	{
		return nodes().size();
	}

	public BoundingBox getBounds(boolean recursive)
	{
		return root == null ? new BoundingBox() : root.getBounds(recursive);
	}

	public double getOffset(int level)
	{
		return level >= 0 && level < offsets.length ? offsets[level] : 0.0;
	}

	public static class Nodes
	{
		private final Node3 root;

		Nodes(Node3 root)
		{
			this.root = root;
		}

		public boolean visit(Predicate<? super Node3> visitor)
		{
			return root == null || root.visit(visitor);
		}

		public long size()
		{
			long[] count = new long[1];
			visit(node -> ++count[0] > 0);
			return count[0];
		}

		public long total()
		{
			long[] sum = new long[1];
			visit(node -> {
				sum[0] += node.getPointCount();
				return true;
			});
			return sum[0];
		}
	}
}
