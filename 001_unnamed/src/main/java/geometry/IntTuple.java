/*
 * A concrete four-int vecmath tuple that adds no behavior.
 */
package geometry;

import org.jogamp.vecmath.Tuple4i;

public class IntTuple extends Tuple4i {

	private static final long serialVersionUID = 1L;

	public IntTuple(int x, int y, int z, int w) {
		super(x, y, z, w);
	}
}
