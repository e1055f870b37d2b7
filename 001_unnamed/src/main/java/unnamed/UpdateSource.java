package unnamed;

/** Which control a change of the colour settings panels came from. */
public enum UpdateSource {
	SpinnerUpdate, GUIUpdate, ComboUpdate
}
