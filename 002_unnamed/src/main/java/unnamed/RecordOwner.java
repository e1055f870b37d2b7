package unnamed;

public class RecordOwner {
	private final Record record;

	public RecordOwner(Record record) {
		this.record = record;
	}

	public Record getRecord() {
		return record;
	}
}
