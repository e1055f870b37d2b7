/*
 * An abstract point set: subclasses supply streaming, lookup, loading state and stepped iteration.
 * findNearest builds a ray pick on that iteration alone. It walks every point in front of the
 * origin and scores each by its distance along the ray plus a weighted distance off the ray,
 * keeping the lowest score.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public abstract class PointSetBase
{
	public abstract Stream<Attribute> streamItems();

	public abstract Object findAttribute(String type, String... args);

	public abstract void reset();

	public abstract Group2 getOwner();

	public abstract String getOwnerName();

	public abstract String getUnit();

	public abstract boolean isHidden();

	public abstract String getLabel();

	public abstract Collection<MenuItem> selectFeatures(ContextMenuPopup menu);

	public abstract CloudData getParent();

	public abstract void collectInto(List<SceneItem> visibleItems, List<SceneItem> selectionItems, List<NodeKeys> recipient, boolean includePoint, int fid, Function<? super NodeKeys, NodeKeys> mapFunction, int maxLods);

	public abstract NodeKeys findItem(Point3d origin, Vector3d direction, double maxDist, double insertFlag, float color, boolean allCellCompatible, int cellCompatible, int blendMode, Item3 animChild, boolean keepNodes, List<SceneItem> visibleItems, SetOperation visibleItemSetOp, List<SceneItem> selectedItems, Predicate<NodeKeys> keepNode);

	public abstract boolean isReady();

	public abstract boolean isLoaded();

	public abstract CompletableFuture<Boolean> isReadyAsync();

	public abstract long size();

	public abstract Iterator<NodeKeys> iteratorEvery(int step);

	protected NodeKeys findNearest(Point3d origin, Vector3d direction, double maxDistance, double maxRange, Flags2 flags, boolean pointsOnly,
		Predicate<NodeKeys> domain, Predicate<NodeKeys> subset)
	{
		Iterator<NodeKeys> nodes = iteratorEvery(1);
		// With no iterator, no origin or a zero direction, the result is null before any point is
		// scored.
		if (nodes == null || origin == null || direction == null || direction.lengthSquared() == 0)
		{
			return null;
		}
		Vector3d dir = new Vector3d(direction);
		// The direction is normalized so that dot products give true lengths along the ray.
		dir.normalize();
		// Without flags, distance off the ray counts as much as distance along it.
		double weight = flags == null ? 1.0 : flags.weight();
		NodeKeys best = null;
		double bestScore = Double.POSITIVE_INFINITY;
		while (nodes.hasNext())
		{
			NodeKeys node = nodes.next();
			// A node must pass both predicates; a null predicate accepts every node.
			if ((domain != null && !domain.test(node)) || (subset != null && !subset.test(node)))
			{
				continue;
			}
			Vector3d v = new Vector3d(node.getX() - origin.x, node.getY() - origin.y, node.getZ() - origin.z);
			double along = v.dot(dir);
			// Points behind the origin are skipped, and maxRange limits the reach only when it is
			// positive.
			if (along < 0 || (maxRange > 0 && along > maxRange))
			{
				continue;
			}
			Vector3d across = new Vector3d(dir);
			across.scale(along);
			// across becomes v minus its projection on the ray, which is the point's offset from
			// the ray.
			across.sub(v, across);
			double perpendicular = across.length();
			// maxDistance has no zero exception: zero keeps only points lying exactly on the ray.
			if (perpendicular > maxDistance)
			{
				continue;
			}
			// With weight 2, a point 4 along and 1 off scores 6, so it loses to a point 5 along on
			// the ray, which scores 5.
			double score = along + weight * perpendicular;
			// Strict less-than keeps the first of equally scored points.
			if (score < bestScore)
			{
				bestScore = score;
				best = node;
			}
		}
		return best;
	}
}
