package unnamed;

/** How the lines of an index are laid out: one flat list, or indented by tree level. */
public enum LineBuffer {
	FLAT,
	NESTED
}
