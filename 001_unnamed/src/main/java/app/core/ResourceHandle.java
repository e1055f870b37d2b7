package app.core;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import bench.ClContext;
import unnamed.Node3;

/**
 * What a node of a point tree holds on the OpenCL side: the binding that puts its points into a buffer, the node
 * whose points it indexes and the image contexts it is looked at through, the latest first.
 */
public class ResourceHandle {
	private final BufferBinding source;
	private final Deque<ImageContext> contexts = new ArrayDeque<>();
	private Node3 indexed;

	public ResourceHandle(BufferBinding source) {
		this.source = source;
	}

	public BufferBinding getSource() {
		return source;
	}

	public synchronized void setIndex(ImageContext context) {
		// Pushed to the front, so getContext returns the latest context.
		contexts.push(context);
	}

	public synchronized void setIndex(Node3 node) {
		indexed = node;
	}

	public synchronized void unsetIndex(ImageContext context) {
		// Removes the first equal context only; any others stay.
		contexts.remove(context);
	}

	/** The image context the resource is looked at through now, null for none. */
	public synchronized ImageContext getContext() {
		return contexts.peek();
	}

	public synchronized Node3 getIndexed() {
		return indexed;
	}

	/** The handles of the nodes, one per node, made on first look-up with a binding of the shared context. */
	public static class Registry {
		private final Map<Node3, ResourceHandle> handles = new WeakHashMap<>();

		public synchronized ResourceHandle lookup(Node3 node) {
			// The same node always gets the same handle; synchronized because WeakHashMap is not
			// thread safe.
			return handles.computeIfAbsent(node, n -> new ResourceHandle(new BufferBinding(ClContext.getDefault())));
		}
	}
}
