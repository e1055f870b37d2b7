package app.core;

import java.nio.FloatBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import bench.ClContext;
import unnamed.Node3;
import unnamed.NodeKeys;

/** Puts the points of a node into an OpenCL buffer of the context: x, y and z of each point as floats. */
public class BufferBinding {
	private final ClContext context;
	private Node3 node;

	public BufferBinding(ClContext context) {
		this.context = context;
	}

	public void bind(Node3 node) {
		this.node = node;
	}

	public Node3 getNode() {
		return node;
	}

	/** A new buffer (on the host side; the caller sends it to the device) holding the bound node's points. */
	public ClBuffer<?> build() {
		// The node is loaded before its points are read; build needs bind to have been called
		// first.
		node.load();
		List<NodeKeys> points = node.getPoints();
		// Holds at least one element even for a node with no points, so the buffer never has size
		// zero; each element is three floats.
		ClBuffer<?> buffer = context.createBuffer(Math.max(1, points.size()), ClConstants.CL_FLOAT, 3, CLMemory.Mem.READ_ONLY);
		FloatBuffer floats = (FloatBuffer) buffer.getBuffer();
		floats.rewind();
		for (NodeKeys point : points) {
			floats.put(point.getX()).put(point.getY()).put(point.getZ());
		}
		// Leaves the position at 0, so whoever reads the buffer starts at the first point.
		floats.rewind();
		return buffer;
	}
}
