package unnamed;

import org.jogamp.vecmath.Matrix4d;

/** The turn that lays a library model down: a quarter turn about the x axis. */
public final class EmptyBranches {
	private EmptyBranches() {
	}

	public static Matrix4d get() {
		Matrix4d turn = new Matrix4d();
		turn.rotX(Math.PI / 2);
		return turn;
	}

	/**
	 * Same as get; each call gives a new matrix the caller may change.
	 */
	public static Matrix4d create() {
		return get();
	}
}
