package unnamed;

public class LineCheckFactory {
	private final AppContext host;
	private final Environment3 environment;

	public LineCheckFactory(AppContext host, Environment3 environment) {
		this.host = host;
		this.environment = environment;
	}

	public AppContext getHost() {
		return host;
	}

	public Environment3 getEnvironment() {
		return environment;
	}

	/** The item the export job holds under the numeric code, or null. */
	public static Item3 lookup(String code, ExportJob job) {
		if (code == null || job == null) {
			return null;
		}
		long key;
		try {
			key = Long.parseLong(code.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		Object item = job.find(key);
		return item instanceof Item3 found ? found : null;
	}
}
