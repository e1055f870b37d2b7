package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import geometry.Vec3;

/** Settings of the running program taken from its environment: debug mode, chosen folders. */
public class Environment {
	public static final FolderSettings folderSettings = new FolderSettings();

	public static boolean isDebugMode() {
		return Boolean.getBoolean("debug");
	}

	/**
	 * A cross of three axis lines marking the shifted origin, drawn in the colour; its size is a tenth of the
	 * distance from the view to the origin.
	 */
	public TransformGroup createMarker(Color color, Matrix4d viewTransform, Vec3 originShift) {
		Point3d origin = new Point3d(-originShift.x, -originShift.y, -originShift.z);
		double size = 1.0D;
		if (viewTransform != null) {
			size = Math.max(0.1D, origin.distance(new Point3d(viewTransform.m03, viewTransform.m13, viewTransform.m23)) / 10.0D);
		}
		LineArray lines = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
		Color3f c = new Color3f(color.getRGBColorComponents(null));
		lines.setCoordinates(0, new Point3d[] { new Point3d(-size, 0, 0), new Point3d(size, 0, 0), new Point3d(0, -size, 0),
				new Point3d(0, size, 0), new Point3d(0, 0, -size), new Point3d(0, 0, size) });
		for (int i = 0; i < 6; i++) {
			lines.setColor(i, c);
		}
		Transform3D place = new Transform3D();
		place.setTranslation(new org.jogamp.vecmath.Vector3d(origin));
		TransformGroup marker = new TransformGroup(place);
		marker.addChild(new Shape3D(lines));
		return marker;
	}

	/** The folders the user chose. */
	public static class FolderSettings {
		public List<String> selectedFolders = new ArrayList<>();
	}
}
