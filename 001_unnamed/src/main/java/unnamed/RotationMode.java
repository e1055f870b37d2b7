package unnamed;

/** How the view rotates under the mouse: step by step, or smoothly. */
public enum RotationMode {
	MANUAL,
	SMOOTH
}
