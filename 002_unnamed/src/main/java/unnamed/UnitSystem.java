package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/** A coordinate system that points are shown and entered in: its origin, axes and length unit. */
public class UnitSystem extends Format {
	public static final UnitSystem METRIC = new UnitSystem("METRIC", 1.0);
	/**
	 * There are 0.3048 metres in one foot.
	 */
	public static final UnitSystem IMPERIAL = new UnitSystem("IMPERIAL", 0.3048);

	private final Point3d origin;
	private final Matrix4d axes;
	private final OriginType originType;
	private final double metres;

	private UnitSystem(String name, double metres) {
		super(name);
		// The built-in systems have no origin, axes or origin type.
		this.origin = null;
		this.axes = null;
		this.originType = null;
		this.metres = metres;
	}

	/** A system of the user; without a unit its lengths are metres. */
	public UnitSystem(Point3d origin, Matrix4d axes, OriginType originType, String name, LengthUnit unit) {
		super(name);
		this.origin = origin;
		this.axes = axes;
		this.originType = originType;
		// factor() is read as metres per unit of length.
		this.metres = unit == null ? 1.0 : unit.factor();
	}

	/** The metres in one unit of length of the system: the metre, or the foot. */
	public double metres() {
		return metres;
	}
}
