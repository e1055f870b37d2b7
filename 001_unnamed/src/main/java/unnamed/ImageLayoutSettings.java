/*
 * Mutable public layout fields: size limits default to 10, scale to 1, and offsets and bounds to
 * zero.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;

public class ImageLayoutSettings {
  public int maxWidth = 10;
  public double scaleFactor = 1;
  public int maxHeight = 10;
  public int offsetX = 0;
  public int offsetY = 0;
  public Point3f bounds = new Point3f();
}
