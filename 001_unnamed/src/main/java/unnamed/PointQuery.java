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
	Iterator<NodeKeys> getNodes(int minimumPoints);

	default long getPointCount()
	{
		return stream(1, false).count();
	}

	default long sizeInBytes()
	{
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
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(nodes, Spliterator.ORDERED), parallel);
	}

	default PointQuery filter(Predicate<NodeKeys> predicate)
	{
		PointQuery source = this;
		return minimumPoints -> source.stream(minimumPoints, false).filter(predicate).iterator();
	}
}
