/*
 * Immutable pair of integer x and y, printed as (x, y).
 */
package app.geom;

public final class Offset {

	public final int x;
	public final int y;

	public Offset(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
