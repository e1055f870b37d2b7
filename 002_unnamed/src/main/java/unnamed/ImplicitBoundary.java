/*
 * Models a plane through a center point with a normal vector, used as a boundary that accepts
 * points on or behind that plane. signedDistance projects the offset from the center onto the
 * normal, and clampedDistance, containsPoint and boundedDistance all build on that value, while
 * box tests count corners through includes. Surface, intersection and child methods either throw
 * UnsupportedOperationException or return fixed empty values. A static token shared by all
 * instances is read by signedDistance and written by classify and the static initializer, which
 * also builds the interned tag logged by testWithLog.
 */
package unnamed;

import annotations.NotNull;

public class ImplicitBoundary implements Boundary
{
   public ImplicitBoundary (geometry.Point2 center, geometry.Mode normal)
   {
      this.center = center;
      this.normal = normal;
   }


   @Override
   public boolean containsPoint (double x, double y, double z)
   {
      // Clamped distance is zero exactly when the signed distance is zero or negative, so points
      // on the plane count as contained.
      return clampedDistance (x, y, z) <= 0.0;
   }


   @Override
   public double clampedDistance (double x, double y, double z)
   {
      // Negative signed distances become 0.0, so for example -3.0 and 0.0 both yield 0.0 while 2.5
      // stays 2.5.
      return Math.max (0.0, signedDistance (x, y, z));
   }


   @Override
   public double boundedDistance (double x, double y, double z)
   {
      return clampedDistance (x, y, z);
   }


   @Override
   public double signedDistance (double x, double y, double z)
   {
      String token = ImplicitBoundary.getToken();

      // Dot product of (point - center) with the normal; it equals the true distance to the plane
      // only when the normal has unit length.
      double distance = Factory.dot ((geometry.Tuple3) new geometry.Mode (x - this.center.x,
                                                                         y - this.center.y,
                                                                         z - this.center.z),
                                     (geometry.Tuple3) this.normal);

      if (token != null)
      {
         return distance;
      }

      // without a token the shared flag is toggled
      Preferences.setActive (!Preferences.isActive());

      return distance;
   }


   @Override
   public double minDistance (IndexFile boundingBox)
   {
      double min = Double.POSITIVE_INFINITY;

      // Keeps the smallest distanceTo value over the corners; with no corners the result stays
      // positive infinity.
      for (geometry.Vec3 p : boundingBox.corners())
      {
         min = Math.min (min, this.distanceTo (p));
      }

      return min;
   }


   @Override
   public Containment classify (IndexFile box)
   {
      int included = 0;

      for (geometry.Vec3 p : box.corners())
      {
         if (this.includes (p))
         {
            ++included;
         }
      }

      // Counts are compared against eight corners, so for example 3 included corners gives
      // PARTIALLY.
      if (included == 0)
      {
         return Containment.EXCLUDED;
      }
      else if (included == 8)
      {
         return Containment.INCLUDED;
      }

      if (!Preferences.isActive())
      {
         ImplicitBoundary.setToken ("");
      }

      return Containment.PARTIALLY;
   }


   @Override
   public geometry.Matrix4f getSurface()
   {
      throw new UnsupportedOperationException();
   }


   @Override
   public void setSurface (geometry.Matrix4f surface)
   {
      throw new UnsupportedOperationException();
   }


   @Override
   public geometry.Matrix4f intersectFull (geometry.Matrix transform,
                                          PropertyMap properties,
                                          boolean invert,
                                          boolean flip,
                                          boolean filter)
   {
      throw new UnsupportedOperationException();
   }


   @Override
   public geometry.Matrix4f intersectBasic (geometry.Matrix transform,
                                           PropertyMap properties,
                                           boolean flip,
                                           boolean filter)
   {
      throw new UnsupportedOperationException();
   }


   @Override
   public boolean setCenter (float x, float y, float z, boolean relative)
   {
      // Overwrites the center coordinates in place and always reports success.
      this.center.set (x, y, z);
      return true;
   }


   @Override
   public geometry.Vec3 getCenter()
   {
      // Returns a newly constructed Vec3 built from the center rather than the center object
      // itself.
      return new geometry.Vec3 (this.center);
   }


   @Override
   public Annotation getChild (int index)
   {
      return null;
   }


   @Override
   public Annotation getChildAt (int childIndex)
   {
      return null;
   }


   @Override
   public int getCount()
   {
      return 0;
   }


   @Override
   public int getDepth()
   {
      return 0;
   }


   @Override
   public boolean isEmpty()
   {
      return false;
   }


   @Override
   public boolean hasFlag (int flag)
   {
      return false;
   }


   @Override
   public int getFlags()
   {
      return 0;
   }


   @Override
   public void setChild (int index, @NotNull Annotation child)
   {
   }


   @Override
   public boolean testWithLog (IndexFile box)
   {
      // Writes the interned tag at debug level before delegating to overlaps.
      Log2.logger.debug (logTag);
      return this.overlaps (box);
   }



   public static void setToken (String value)
   {
      ImplicitBoundary.token = value;
   }


   public static String getToken()
   {
      return ImplicitBoundary.token;
   }


   private geometry.Mode normal;
   /**
    * Point on the plane, mutated in place by setCenter.
    */
   private geometry.Point2 center;

   /**
    * Shared by every instance; the static initializer makes it non-null unless setToken later
    * passes null.
    */
   private static String token;
   private static final String logTag;

   static
   {
      // Guarantees a non-null token before any instance exists, so signedDistance skips its flag
      // toggle by default.
      if (ImplicitBoundary.getToken() == null)
      {
         ImplicitBoundary.setToken ("");
      }

      // each character is XOR-ed with the key and a 7-step pattern
      char [] chars = "".toCharArray();
      int pos = 0;

      do
      {
         // Mask for a character is 20 XOR the pattern entry for pos mod 7, so pos 8 uses 20 ^ 122
         // = 110; applying the same mask twice restores a character.
         chars [pos] ^= 20 ^ switch (pos % 7)
         {
            case 0 -> 34;
            case 1 -> 122;
            case 2 -> 121;
            case 3 -> 62;
            case 4 -> 43;
            case 5 -> 18;

            default -> 64;
         };
         pos++;
      }
      while (pos < chars.length);

      logTag = new String (chars).intern();
   }
}
