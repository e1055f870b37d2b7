package unnamed;

public enum EntryAction {
	IGNORE,
	SUBSCRIBE,
	UPDATE
}
