package unnamed;

/** The file formats a model is exchanged in. */
public enum Format {
	MSZ2;
}
