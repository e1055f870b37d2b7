package unnamed;

import org.jogamp.vecmath.Point2d;

/**
 * A pair of points.
 */
public record Span(Point2d start, Point2d end)
{
}
