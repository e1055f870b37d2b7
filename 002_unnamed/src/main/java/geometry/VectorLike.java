/*
 * Marks a vector type whose x, y and z are read through Tuple3.
 */
package geometry;

public interface VectorLike extends Tuple3 {
}
