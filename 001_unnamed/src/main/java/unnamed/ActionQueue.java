package unnamed;

public final class ActionQueue {
	private ActionQueue() {
	}

	public static LogSink submit(Object owner, String title, float progress) {
		Log.logger.info(title);
		return (value, text) -> {
			if (text != null) {
				Log.logger.info(title + (value == null ? "" : " " + Math.round(value) + "%") + ": " + text);
			}
		};
	}
}
