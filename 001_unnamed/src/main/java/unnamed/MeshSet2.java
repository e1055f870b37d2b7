package unnamed;

import java.util.ArrayList;

/** Meshes tested together, e.g. when a box is classified against a surface. */
public class MeshSet2<T> extends ArrayList<T>
{
	/**
	 * ArrayList is Serializable, so a fixed version id is given.
	 */
	private static final long serialVersionUID = 1L;
}
