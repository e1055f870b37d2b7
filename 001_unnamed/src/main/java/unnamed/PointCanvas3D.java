/*
 * Canvas3D subclass that hands its graphics configuration, and optionally the off-screen flag,
 * straight to Java 3D, plus one static int array reached through a plain getter and setter.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class PointCanvas3D extends Canvas3D {
    /**
     * Class-wide rather than per canvas, so every instance sees whatever array the setter last
     * stored.
     */
    private static int[] sharedIndices;

    public PointCanvas3D(final GraphicsConfiguration gc) {
        super(gc);
    }

    public PointCanvas3D(final GraphicsConfiguration gc, final boolean offScreen) {
        super(gc, offScreen);
    }

    static {
        if (getSharedIndices() != null) {
            setSharedIndices(new int[3]);
        }
    }

    public static void setSharedIndices(final int[] sharedIndices) {
        PointCanvas3D.sharedIndices = sharedIndices;
    }

    public static int[] getSharedIndices() {
        return sharedIndices;
    }
}
