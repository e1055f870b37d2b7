package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ActionRecord {
	private final List<String> messages = new ArrayList<>();
	private boolean failed;

	public void report(Exception e) {
		failed = true;
		messages.add(String.valueOf(e));
		Log.logger.error(Log.stackTrace(e));
	}

	public void report(Outcome outcome, String message) {
		messages.add(outcome + ": " + message);
		Log.logger.info(outcome + ": " + message);
	}

	public void report(Messages message) {
		messages.add(message.toString());
		Log.logger.info(message.toString());
	}

	public boolean hasFailed() {
		return failed;
	}

	public List<String> getMessages() {
		return messages;
	}
}
