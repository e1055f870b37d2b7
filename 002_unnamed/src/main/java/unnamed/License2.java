package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The licence of a location, granting its content. No licence store exists, so none is ever found. */
public class License2 {
	private final Asset rootNode;

	public License2(Asset rootNode) {
		this.rootNode = rootNode;
	}

	public Asset getRootNode() {
		return rootNode;
	}

	/** The licence held for the location; there is none to be had, so always null. */
	public static License2 lookup(Location location, boolean refresh) {
		return null;
	}

	public static String format(Tuple3d point) {
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	public static String format(Tuple3f point) {
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}
}
