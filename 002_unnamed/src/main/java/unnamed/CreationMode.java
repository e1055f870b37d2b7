package unnamed;

/** Whether a view creates its content by itself or waits to be given it. */
public enum CreationMode {
	AUTOMATIC,
	MANUAL;
}
