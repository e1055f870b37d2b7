package unnamed;

/** The display properties an object can have. */
public enum PropertyKind {
	COLOR,
	DRAWN,
	DRAWN_IN_3D,
	DRAWN_IN_MAP,
	TRANSPARENCY;
}
