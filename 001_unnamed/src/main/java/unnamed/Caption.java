package unnamed;

/** The caption of a form row: a message looked up by key. */
public class Caption extends Messages {
	/**
	 * The key goes to Messages unchanged; the caption adds nothing.
	 */
	public Caption(String key) {
		super(key);
	}
}
