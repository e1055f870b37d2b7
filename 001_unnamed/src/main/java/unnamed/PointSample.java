/*
 * A Cell subtype that adds no members of its own.
 */
package unnamed;

public class PointSample extends Cell
{
}
