package unnamed;

public class Record {
	private final int id;
	private final String name;
	private Document4 document;
	private TimeSpan span;

	public Record(int id, String name, Document4 document) {
		this.id = id;
		this.name = name;
		this.document = document;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Document4 getDocument(boolean create) {
		if (document == null && create) {
			document = new Document4(this);
			document.setTitle(name, false);
		}
		return document;
	}

	/** The stretch of time the record covers, or null. */
	public TimeSpan getSpan() {
		return span;
	}

	public void setSpan(TimeSpan span) {
		this.span = span;
	}
}
