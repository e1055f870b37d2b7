/*
 * Combines child selections as their intersection: a point is inside only when every child
 * contains it, and a box is EXCLUDED as soon as any child excludes it, PARTIALLY if any child is
 * partial, and INCLUDED otherwise. The signed distance is that of the child nearest in absolute
 * value, and bound is the smallest child bound. Children are visited in array order, and the first
 * excluding child ends contains and classify early. Geometry, point and transform members are
 * stubs.
 */
package unnamed;

import annotations.NonNull;

public class Intersection implements Selection2 {
  /**
   * The array given to the constructor, returned as the same reference by getChildren; with no
   * children contains is true and classify gives INCLUDED.
   */
  private Selection2[] children;

  public Selection2[] getChildren() {
    return children;
  }

  public Intersection(Selection2... children) {
    this.children = children;
  }

  @Override
  public boolean contains(double x, double y, double z) {
    for (Selection2 child : children) {
      if (!child.contains(x, y, z)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Containment classify(BoundingBox box) {
    Containment result = Containment.INCLUDED;

    // A PARTIALLY child lowers the result, but the loop goes on, since a later EXCLUDED child
    // still wins.
    for (Selection2 child : children) {
      Containment tmp = child.classify(box);
      if (tmp == Containment.EXCLUDED) {
        return Containment.EXCLUDED;
      }
      if (tmp == Containment.PARTIALLY) {
        result = tmp;
      }
    }
    return result;
  }

  @Override
  public double distance(double x, double y, double z) {
    // Keeps the child distance with the smallest magnitude together with its sign: children at 3,
    // -1.2 and 2 give min 1.2 and sign -1, so the result is -1.2. The strict comparison keeps the
    // first child on ties.
    double sign = 0, min = Double.POSITIVE_INFINITY;
    for (Selection2 child : children) {
      double dist = child.distance(x, y, z);
      double min0 = Math.abs(dist);
      if (min0 < min) {
        min = min0;
        sign = dist < 0 ? -1 : 1;
      }
    }

    return min * sign;
  }

  /**
   * Smallest bound over all children; with no children it stays POSITIVE_INFINITY.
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
        case 0: key = 20; break;
        case 1: key = 71; break;
        case 2: key = 65; break;
        case 3: key = 102; break;
        case 4: key = 8; break;
        case 5: key = 116; break;
        default: key = 41; break;
      }
      chars[i] = (char) (chars[i] ^ (95 ^ key));
    }
    logMessage = new String(chars).intern();
  }

  public static org.jogamp.vecmath.Point3d anchor = new org.jogamp.vecmath.Point3d(-518.7475, -0.5936, 82.9675);

  /**
   * Logs the stored message at debug level, then delegates to intersects.
   */
  @Override
  public boolean matches(BoundingBox box) {
    Log.logger.debug(logMessage);
    return intersects(box);
  }

  @Override
  public org.jogamp.vecmath.Point3f getMargins() {
    throw new UnsupportedOperationException();
  }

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
  public void setPoint(int index, @NonNull Point2 point) {}

  @Override
  public boolean isSelectable(int index) {return false;}

  @Override
  public int getFlags() {return 0;}

  @Override
  public org.jogamp.vecmath.Matrix4f getTransform() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTransform(org.jogamp.vecmath.Matrix4f t) {
    throw new UnsupportedOperationException();
  }

  @Override
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties,
      boolean build, boolean parent, boolean item) {
    throw new UnsupportedOperationException();
  }

  @Override
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties,
      boolean build, boolean parent) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hitTest(float px, float py, float b, boolean strict) {
    throw new UnsupportedOperationException();
  }
}
