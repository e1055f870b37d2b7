package unnamed;

/** A row of a timeline: one of its time spans. */
public class Row {
	final TimelineModel model;
	private final TimeSpan span;

	public Row(TimelineModel model, TimeSpan span) {
		this.model = model;
		this.span = span;
	}

	public TimeSpan getSpan() {
		return span;
	}

	@Override
	public String toString() {
		// Shows the span's own text, or "null" when there is no span.
		return String.valueOf(span);
	}
}
