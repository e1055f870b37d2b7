package unnamed;

import java.io.DataOutputStream;

/** Where an object writes its saved state: the stream, and the format it is written in. */
public class DataWriter {
	/**
	 * Every field is null until set.
	 */
	private DataOutputStream output;
	private String format;
	private String version;

	public DataOutputStream getOutput() {
		return output;
	}

	public void setOutput(DataOutputStream output) {
		this.output = output;
	}

	/**
	 * Same stream as getOutput; both read the one field.
	 */
	public DataOutputStream getStream() {
		return output;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
