package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/** The overlay drawing of the views as the second part calls it, and its debug switch. */
public class FeatureFlags2 extends ItemNameFormatter {

	private static volatile boolean primaryFlag;
	private static volatile boolean secondaryFlag;

	/** Switches of the drawing that are off unless the run sets them. */
	public static boolean isPrimaryFlag() {
		return primaryFlag;
	}

	public static void setPrimaryFlag(boolean on) {
		primaryFlag = on;
	}

	public static boolean isSecondaryFlag() {
		return secondaryFlag;
	}

	public static void setSecondaryFlag(boolean on) {
		secondaryFlag = on;
	}

	public static boolean isEnabled() {
		return DebugFlags.isDebug();
	}

	public static void drawEdge(Point3d from, Point3d to, double width, Color color, Canvas3D canvas, Graphics2D g) {
		drawLine(from, to, width, color, canvas, g);
	}

	public static void drawSegment(Graphics2D g, Point2d from, Point2d to, Color color, Stroke stroke, String label) {
		drawLine(g, from, to, color, stroke, label);
	}

	/** The width the text takes in the font. */
	public static float measureText(Graphics2D g, String text, Font font) {
		return (float) g.getFontMetrics(font).getStringBounds(text, g).getWidth();
	}

	public static ImageIcon scaleIcon(URL url, int size) {
		return scale(url, size);
	}
}
