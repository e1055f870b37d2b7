package unnamed;

/** The Java object the web page reaches as a JavaScript member; what the page reports goes to the log. */
public class JsBridge {

	/**
	 * Messages go to the log unchanged, at info level here and at error level below.
	 */
	public void log(String message) {
		Log.logger.info(message);
	}

	public void error(String message) {
		Log.logger.error(message);
	}
}
