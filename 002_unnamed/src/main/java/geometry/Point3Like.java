/*
 * Marks a 3D point type whose coordinates are read through Tuple3.
 */
package geometry;

public interface Point3Like extends Tuple3 {
}
