/*
 * Marks a 3D vector type whose coordinates are read through Tuple3.
 */
package geometry;

public interface Vector3Like extends Tuple3 {
}
