/*
 * A node source whose default methods all build on getNodes. An implementation must override
 * getNodes or iteratorEvery, because the two defaults call each other and would recurse without
 * end if neither were overridden.
 */
package unnamed;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface PointQuery
{
	default Iterator<NodeKeys> getNodes(int minimumPoints)
	{
		// The minimum point count is ignored here.
		return iteratorEvery(1);
	}

	default Iterator<NodeKeys> iteratorEvery(int step)
	{
		Iterator<NodeKeys> all = getNodes(0);
		// A step of 1 or less returns the full iterator untouched.
		if (step <= 1 || all == null)
		{
			return all;
		}
		java.util.List<NodeKeys> kept = new java.util.ArrayList<>();
		for (int i = 0; all.hasNext(); i++)
		{
			NodeKeys node = all.next();
			// Keeps positions 0, step, 2·step and so on; with step 3 over seven nodes, positions
			// 0, 3 and 6 are kept.
			if (i % step == 0)
			{
				kept.add(node);
			}
		}
		return kept.iterator();
	}

	default long getPointCount()
	{
		// Counts by streaming every node, so each call walks the whole source.
		return stream(1, false).count();
	}

	default long sizeInBytes()
	{
		// Three floats of 4 bytes each, so 12 bytes per point.
		return getPointCount() * 3L * Float.BYTES;
	}

	default CompletableFuture<Boolean> prepare()
	{
		return CompletableFuture.completedFuture(true);
	}

	default boolean isReady()
	{
		return true;
	}

	/** Marks the source as in use before it is read; sources that keep state override it. */
	default void touch()
	{
	}

	default boolean isComplete()
	{
		return true;
	}

	default String getDescription()
	{
		return getClass().getSimpleName();
	}

	default Stream<NodeKeys> stream(int minimumPoints, boolean parallel)
	{
		Iterator<NodeKeys> nodes = getNodes(minimumPoints);
		if (nodes == null)
		{
			return Stream.empty();
		}
		// The stream is ordered with an unknown size, and the parallel flag is passed on.
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(nodes, Spliterator.ORDERED), parallel);
	}

	default PointQuery filter(Predicate<NodeKeys> predicate)
	{
		PointQuery source = this;
		// The filtered view keeps this source and streams it again on each getNodes call, passing
		// the minimum through.
		return new PointQuery()
		{
			@Override
			public Iterator<NodeKeys> getNodes(int minimumPoints)
			{
				return source.stream(minimumPoints, false).filter(predicate).iterator();
			}
		};
	}
}
