/*
 * A 3x3 double matrix that is all zeros when created and adds nothing else.
 */
package geometry;

import org.jogamp.vecmath.Matrix3d;

public class Matrix2 extends Matrix3d {

	private static final long serialVersionUID = 1L;

	public Matrix2() {
		super();
	}
}
