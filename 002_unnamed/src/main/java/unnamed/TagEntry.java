package unnamed;

/** A tagged block of a file: its tag and where its value starts and ends. */
public class TagEntry {
	private final TagType tag;
	private final long start;
	private final long end;

	public TagEntry(TagType tag, long start, long end) {
		this.tag = tag;
		this.start = start;
		this.end = end;
	}

	public TagType getTag() {
		return tag;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	@Override
	public String toString() {
		// Printed as a half-open range, e.g. NAME[10, 20).
		return tag + "[" + start + ", " + end + ")";
	}
}
