package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;

/** The named transform groups of the 3D views, and transform groups made from a matrix. */
public final class NodeLookup {
	/**
	 * Guarded by the class lock through getGroup.
	 */
	private static final Map<String, TransformGroup> GROUPS = new HashMap<>();

	private NodeLookup() {
	}

	/** A new group stored under the name when fresh is set (a Java3D node has one parent), else the one stored last. */
	public static synchronized TransformGroup getGroup(String name, boolean fresh) {
		TransformGroup group = GROUPS.get(name);
		if (group == null || fresh) {
			// With fresh set the stored group is replaced; the earlier one is no longer returned.
			group = new TransformGroup();
			group.setName(name);
			GROUPS.put(name, group);
		}
		return group;
	}

	/** The scene node the options' scene draws for the part, or null. */
	public static SceneNode find(Object part, SceneRenderOptions options) {
		// Without options there is no scene to look in, so the result is null.
		return options == null ? null : options.getScene().getNode(part);
	}

	/** A group that places its children by the matrix; writable lets the transform change later. */
	public static TransformGroup attach(Matrix4f matrix, boolean writable) {
		TransformGroup group = new TransformGroup(new Transform3D(matrix));
		// Capabilities must be set before the group goes live or is compiled, or changing its
		// transform later fails.
		if (writable) {
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return group;
	}
}
