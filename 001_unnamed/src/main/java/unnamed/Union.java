/*
 * Combines child selections as their union: a point is inside when any child contains it, and a
 * box is INCLUDED as soon as any child includes it, PARTIALLY if any child is partial, and
 * EXCLUDED otherwise, so with no children contains is false and the box is EXCLUDED. bound is the
 * smallest child bound. distance is not supported and throws UnsupportedOperationException, unlike
 * Intersection. The other geometry, point and transform members are stubs.
 */
package unnamed;

import annotations.NonNull;

public class Union implements Selection2 {
  private Selection2[] children;

  public Selection2[] getChildren() {
    return children;
  }

  public Union(Selection2... children) {
    this.children = children;
  }

  /**
   * The result starts at EXCLUDED and a PARTIALLY child raises it, but only an INCLUDED child ends
   * the loop early: children giving EXCLUDED, PARTIALLY and EXCLUDED yield PARTIALLY.
   */
  @Override
  public Containment classify (BoundingBox box) {
    Containment result = Containment.EXCLUDED;

    for (Selection2 child : children) {
      Containment tmp = child.classify (box);
      if (tmp == Containment.INCLUDED)
        return Containment.INCLUDED;
      if (tmp == Containment.PARTIALLY)
        result = tmp;
    }
    return result;
  }

  @Override
  public boolean contains(double x, double y, double z) {
    for (Selection2 child : children) {
      if (child.contains(x, y, z)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public double distance(double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  /**
   * Smallest bound over all children, the same rule Intersection uses; with no children the result
   * stays POSITIVE_INFINITY.
   */
  @Override
  public double bound(double x, double y, double z) {
    double result = Double.POSITIVE_INFINITY;
    for (Selection2 child : children) {
      double tmp = child.bound(x, y, z);
      if (tmp < result) {
        result = tmp;
      }
    }
    return result;
  }

  private static final String logMessage;

  // Decodes the stored log message
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0: key = 84; break;
        case 1: key = 100; break;
        case 2: key = 96; break;
        case 3: key = 118; break;
        case 4: key = 75; break;
        case 5: key = 124; break;
        default: key = 106; break;
      }
      chars[i] = (char) (chars[i] ^ (81 ^ key));
    }
    logMessage = new String(chars).intern();
  }

  /**
   * Logs the stored message at debug level, then delegates to intersects.
   */
  @Override
  public boolean matches(BoundingBox box) {
    Log.logger.debug(logMessage);
    return intersects(box);
  }

  @Override
  public org.jogamp.vecmath.Point3f getMargins() {throw new UnsupportedOperationException();}

  /**
   * Writes are ignored and reads report no points or handles, while the transform and hit-test
   * members throw.
   */
  @Override
  public void setPoint(int index, @NonNull Point2 point) {}

  @Override
  public Point2 getPoint(int index) {return null;}

  @Override
  public Point2 getHandle(int index) {return null;}

  @Override
  public int getPointCount() {return 0;}

  @Override
  public int getHandleCount() {return 0;}

  @Override
  public boolean isClosed() {return false;}

  @Override
  public boolean isSelectable(int index) {return false;}

  @Override
  public int getFlags() {return 0;}

  @Override
  public org.jogamp.vecmath.Matrix4f getTransform() {throw new UnsupportedOperationException();}

  @Override
  public void setTransform(org.jogamp.vecmath.Matrix4f transform) {throw new UnsupportedOperationException();}

  @Override
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties,
      boolean build, boolean typewriter, boolean printer) {throw new UnsupportedOperationException();}

  @Override
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties, boolean isScale,
      boolean isXYorZX) {throw new UnsupportedOperationException();}

  @Override
  public boolean hitTest(float px, float py, float b, boolean strict) {
    throw new UnsupportedOperationException();
  }
}
