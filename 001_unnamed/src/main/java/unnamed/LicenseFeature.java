package unnamed;

/** A feature of the licence and the number of items it allows. */
public class LicenseFeature {

	private final String key;
	private final int limit;

	/**
	 * Key and limit are fixed at construction and never change.
	 */
	public LicenseFeature(String key, int limit) {
		this.key = key;
		this.limit = limit;
	}

	public String getKey() {
		return key;
	}

	public int getLimit() {
		return limit;
	}
}
