/*
 * Walks the child elements below a parent and sets three properties on each: a path, the import
 * kind and the lazy flag. It descends into grandchildren only when recursive is set. Each child's
 * path is the parent's path resolved with the child's name, so a tree a/b under target T gives T/a
 * and T/a/b. The remaining constructor values are held, and some are read back through getters.
 */
package unnamed;

import java.nio.file.Path;

/**
 * Joins the elements built for an imported model to its files: each element below the parent gets the path of its
 * file below the target folder and the kind of the import.
 */
public class ChildBuilder {
	private final ChildElement parent;
	private final Path target;
	private final ImportKind kind;
	/**
	 * When false, a child that already has a path property keeps it.
	 */
	private final boolean overwrite;
	private final boolean lazy;
	private final boolean recursive;
	private final int retries;
	private final boolean cacheEnabled;
	private final Element3 owner;
	private final Object filter;
	private final Object priority;
	private final boolean strict;
	private final Object settings;
	/**
	 * Passed as the third argument of every setProperty call made by join.
	 */
	private final boolean notify;
	private final Object progress;
	private final Object listener;
	private final Object mode;

	public ChildBuilder(ChildElement parent, Path target, ImportKind kind, boolean overwrite, boolean lazy,
			boolean recursive, int retries, boolean cacheEnabled, Element3 owner, Object filter, Object priority,
			boolean strict, Object settings, boolean notify, Object progress, Object listener, Object mode) {
		this.parent = parent;
		this.target = target;
		this.kind = kind;
		this.overwrite = overwrite;
		this.lazy = lazy;
		this.recursive = recursive;
		this.retries = retries;
		this.cacheEnabled = cacheEnabled;
		this.owner = owner;
		this.filter = filter;
		this.priority = priority;
		this.strict = strict;
		this.settings = settings;
		this.notify = notify;
		this.progress = progress;
		this.listener = listener;
		this.mode = mode;
	}

	/** Joins the elements below the parent to their files; the number of elements joined. */
	public int execute() {
		// A null parent means nothing to join, so the result is 0.
		if (parent == null) {
			return 0;
		}
		return join(parent, target);
	}

	private int join(ChildElement element, Path path) {
		int count = 0;
		for (ChildElement child : element.getItems()) {
			// A null target or an unnamed child passes the parent's path down unchanged, so
			// unnamed children share it; a null target yields null paths throughout.
			Path childPath = path == null || child.getName() == null ? path : path.resolve(child.getName());
			if (overwrite || child.getProperty("path") == null) {
				child.setProperty("path", childPath == null ? null : childPath.toString(), notify);
			}
			child.setProperty("kind", kind, notify);
			child.setProperty("lazy", lazy, notify);
			// Counts each child visited, whether or not its path was written. Two children with
			// one grandchild give 3 when recursive and 2 otherwise.
			count++;
			if (recursive) {
				// Descends with the computed childPath even when the child kept its existing path
				// property; recursion depth follows the tree's depth.
				count += join(child, childPath);
			}
		}
		return count;
	}

	public int getRetries() {
		return retries;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isStrict() {
		return strict;
	}

	public Element3 getOwner() {
		return owner;
	}

	public Object getPriority() {
		return priority;
	}

	public Object getMode() {
		return mode;
	}
}
