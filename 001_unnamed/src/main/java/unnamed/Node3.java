/*
 * Holds a tree of point nodes whose NodeKeys list is either copied in at construction or pulled
 * from a supplier on demand. load fills the list once and release drops it again for
 * supplier-backed nodes, so these nodes can be unloaded and reloaded. All readers see an empty
 * list while a node is unloaded, but the recursive readers (entries beyond depth 1, recursive
 * collect, getBounds, walk) load each node they reach first, and those nodes stay loaded. visit,
 * traverse and walk run a predicate over the subtree, stopping or pruning when it returns false.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class Node3 implements Serializable, ModuleRegistry, Iterable<NodeKeys>
{
	private final String name;
	private final int level;
	/**
	 * Fixed at construction (the list size, or the count passed in); weight uses it only while the
	 * points are unloaded.
	 */
	private final long pointCount;
	private final List<Node3> children = new ArrayList<>();
	/**
	 * Being transient, this is null after deserialization, so load then does nothing and release
	 * keeps the points.
	 */
	private transient Supplier<List<NodeKeys>> source;
	private List<NodeKeys> points;
	/**
	 * Null means the node is its own original, as getOriginal shows.
	 */
	private Node3 original;
	private long version;

	public Node3(String name, int level, List<NodeKeys> points)
	{
		this.name = name;
		this.level = level;
		// The copy keeps later changes to the caller's list out of this node; pointCount records
		// the size at this moment.
		this.points = new ArrayList<>(points);
		this.pointCount = points.size();
	}

	public Node3(String name, int level, long pointCount, Supplier<List<NodeKeys>> source)
	{
		this.name = name;
		this.level = level;
		this.pointCount = pointCount;
		// Points stay null, so the node starts unloaded until load is called.
		this.source = source;
	}

	public String getName()
	{
		return name;
	}

	public int getLevel()
	{
		return level;
	}

	public List<Node3> getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	public void addChild(Node3 child)
	{
		children.add(child);
	}

	public Node3 getOriginal()
	{
		return original != null ? original : this;
	}

	public void setOriginal(Node3 original)
	{
		this.original = original;
	}

	public synchronized boolean isLoaded()
	{
		return points != null;
	}

	public synchronized void load()
	{
		// Loads only once; a node built from a list has no source and is never changed here.
		if (points == null && source != null)
		{
			points = new ArrayList<>(source.get());
		}
	}

	public synchronized void release(boolean recursive)
	{
		// Only supplier-backed nodes drop their points, since a node built from a list could not
		// get them back.
		if (source != null)
		{
			points = null;
		}
		if (recursive)
		{
			for (Node3 child : children)
			{
				child.release(true);
			}
		}
	}

	public synchronized List<NodeKeys> getPoints()
	{
		// Unloaded reads as empty, never null; when loaded this is the node's own list, not a
		// copy.
		return points == null ? Collections.emptyList() : points;
	}

	/** The loaded points of the node. */
	@Override
	public java.util.Iterator<NodeKeys> iterator()
	{
		return getPoints().iterator();
	}

	public long getPointCount()
	{
		return pointCount;
	}

	public int count()
	{
		return getPoints().size();
	}

	public long weight()
	{
		// A node made with pointCount 500 reports 500 until loaded, then the size of the loaded
		// list.
		return isLoaded() ? count() : pointCount;
	}

	public void markUpdated()
	{
		version++;
	}

	public long getVersion()
	{
		return version;
	}

	public Stream<NodeKeys> entries(int depth, boolean parallel)
	{
		Stream<NodeKeys> own = parallel ? getPoints().parallelStream() : getPoints().stream();
		// Depth 1 or less gives this node's points only; depth 2 adds the children's, depth 3 the
		// grandchildren's.
		if (depth <= 1)
		{
			return own;
		}
		Stream<NodeKeys> result = own;
		for (Node3 child : children)
		{
			// Loaded first so the child's points appear in the stream; the child stays loaded
			// afterwards.
			child.load();
			result = Stream.concat(result, child.entries(depth - 1, parallel));
		}
		return result;
	}

	public void collect(Consumer<NodeKeys> consumer, boolean recursive)
	{
		// This node is not loaded here, so while unloaded it adds nothing; only the children are
		// loaded.
		getPoints().forEach(consumer);
		if (recursive)
		{
			for (Node3 child : children)
			{
				child.load();
				child.collect(consumer, true);
			}
		}
	}

	public <T> List<T> collect(Function<NodeKeys, T> mapper)
	{
		List<T> result = new ArrayList<>();
		for (NodeKeys key : getPoints())
		{
			result.add(mapper.apply(key));
		}
		return result;
	}

	public boolean visit(Predicate<? super Node3> visitor)
	{
		// Pre-order, depth first: a false from any node ends the whole walk and returns false.
		if (!visitor.test(this))
		{
			return false;
		}
		for (Node3 child : children)
		{
			if (!child.visit(visitor))
			{
				return false;
			}
		}
		return true;
	}

	/** Visits the node and its descendants in the given order until the visitor returns false. */
	public boolean traverse(TraversalOrder order, Predicate<? super Node3> visitor)
	{
		// Every order other than BREADTH_FIRST falls back to the pre-order visit.
		if (order != TraversalOrder.BREADTH_FIRST)
		{
			return visit(visitor);
		}
		java.util.ArrayDeque<Node3> queue = new java.util.ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty())
		{
			Node3 node = queue.poll();
			if (!visitor.test(node))
			{
				return false;
			}
			// Children are queued behind the nodes already waiting, so nodes are tested level by
			// level.
			queue.addAll(node.children);
		}
		return true;
	}

	@Override
	public BoundingBox getBounds(boolean recursive)
	{
		BoundingBox box = new BoundingBox();
		Consumer<NodeKeys> include = key -> box.extend(key.getX(), key.getY(), key.getZ());
		collect(include, recursive);
		return box;
	}

	/**
	 * Visits the nodes below the start node (null: this node), depth first, that have a level the levels take;
	 * the children of a node are left out when the visitor returns false for it.
	 */
	public void walk(Node3 start, Predicate<? super Node3> visitor, ValueEncoding levels, boolean parallel)
	{
		Node3 node = start != null ? start : this;
		// Null levels accepts every level; a rejected node is neither loaded nor tested, but its
		// children are still walked.
		if (levels == null || levels.accepts(node.level))
		{
			node.load();
			if (!visitor.test(node))
			{
				return;
			}
		}
		// When parallel is set, siblings are walked concurrently, so the visitor can be called
		// from several threads.
		Stream<Node3> below = parallel ? node.children.parallelStream() : node.children.stream();
		below.forEach(child -> child.walk(null, visitor, levels, parallel));
	}

	@Override
	public String toString()
	{
		return name;
	}
}
