package unnamed;

import org.jogamp.vecmath.Point2d;

/**
 * A pair of points.
 */
public record Span(Point2d x, Point2d y)
{
}
