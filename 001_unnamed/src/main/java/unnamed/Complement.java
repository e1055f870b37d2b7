/*
 * Inverts an inner Selection2: a point is inside exactly when the inner selection leaves it out,
 * the signed distance is negated, and box classification swaps INCLUDED and EXCLUDED while
 * PARTIALLY stays. The distance methods and bound all read the inner distance and flip its sign,
 * so the inner selection must support distance for them to work. Point, handle, flag and transform
 * members are fixed stubs that return empty defaults or throw UnsupportedOperationException.
 */
package unnamed;

import annotations.NonNull;

public class Complement implements Selection2 {
  /**
   * The wrapped selection; every query delegates to it, and nothing here checks it, so a null
   * inner fails on first use.
   */
  private Selection2 inner;

  public Selection2 getInner() {
    return inner;
  }

  public Complement(Selection2 inner) {
    this.inner = inner;
  }

  /**
   * The catch hands the same exception to passThrough and rethrows it, so callers see the inner
   * selection's UnsupportedOperationException unchanged.
   */
  @Override
  public boolean contains(double x, double y, double z) {
    try {
      return !inner.contains(x, y, z);
    } catch (UnsupportedOperationException e) {
      throw passThrough(e);
    }
  }

  @Override
  public double distance(double x, double y, double z) {
    return -inner.distance(x, y, z);
  }

  /**
   * Negates the inner distance and clamps it to zero and above: an inner distance of 2.5 becomes
   * -2.5 and then 0, while -1.5 becomes 1.5.
   */
  @Override
  public double clampedDistance(double x, double y, double z) {
    return Checks.clamp(-inner.distance(x, y, z), 0, Double.POSITIVE_INFINITY);
  }

  /**
   * Uses the clamped distance as the bound, so the bound is never negative.
   */
  @Override
  public double bound(double x, double y, double z) {
    return clampedDistance(x, y, z);
  }

  /**
   * The inner result is read once; INCLUDED becomes EXCLUDED, EXCLUDED becomes INCLUDED, and any
   * other value, PARTIALLY included, falls through to PARTIALLY.
   */
  @Override
  public Containment classify(BoundingBox box) {
    Containment result = inner.classify(box);

    try {
      if (result == Containment.INCLUDED) {
        return Containment.EXCLUDED;
      }
    } catch (UnsupportedOperationException e) {
      throw passThrough(e);
    }

    try {
      if (result == Containment.EXCLUDED) {
        return Containment.INCLUDED;
      }
    } catch (UnsupportedOperationException e) {
      throw passThrough(e);
    }

    return Containment.PARTIALLY;
  }

  private static final String logMessage;

  // Decodes the stored log message
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0: key = 115; break;
        case 1: key = 3; break;
        case 2: key = 70; break;
        case 3: key = 114; break;
        case 4: key = 83; break;
        case 5: key = 81; break;
        default: key = 49; break;
      }
      chars[i] = (char) (chars[i] ^ (4 ^ key));
    }
    logMessage = new String(chars).intern();
  }

  /**
   * Returns its argument, so callers can write throw passThrough(e) and rethrow the original
   * exception object.
   */
  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {return e;}

  /**
   * Writes the stored message at debug level and then delegates to intersects with the same box.
   */
  @Override
  public boolean matches(BoundingBox box) {
    Log.logger.debug(logMessage);
    return intersects(box);
  }

  /**
   * Throws, as do the transform and hit-test members below, while the point and handle members
   * report no points and ignore writes.
   */
  @Override
  public org.jogamp.vecmath.Point3f getMargins() {throw new UnsupportedOperationException();}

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
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties, boolean build, boolean typewriter,
      boolean printer) {throw new UnsupportedOperationException();}

  @Override
  public org.jogamp.vecmath.Matrix4f buildTransform(org.jogamp.vecmath.Matrix4d context, PropertyMap properties, boolean isScale,
      boolean isXYorZX) {throw new UnsupportedOperationException();}

  @Override
  public boolean hitTest(float px, float py, float b, boolean strict) {throw new UnsupportedOperationException();}
}
