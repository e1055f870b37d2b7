package unnamed;

import geometry.Point2D2;

/**
 * A pair of points.
 */
public record Span(Point2D2 x, Point2D2 y)
{
}
