/*
 * Collects message lines from progress callbacks, setMessage and addItem. refresh writes to the
 * log only the lines added since the last refresh, tracked by a count, so each line is logged
 * once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The log of an export: a title and its message lines; published, the lines go to the application log. */
public class ExportProtocol implements LogSink, LoadReporter {
	private final List<String> items = new ArrayList<>();
	private String title = "";
	private int selectedIndex = -1;
	private int published;

	@Override
	public void accept(Float progress, String text) {
		// The progress value is ignored and null text is dropped.
		if (text != null) {
			addItem(text);
		}
	}

	@Override
	public void addError(String message) {
		LogSink.super.addError(message);
	}

	@Override
	public void setMessage(String message) {
		addItem(message);
	}

	@Override
	public MessageType getType() {
		return MessageType.MESSAGE;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Writes the lines not yet written to the application log. */
	@Override
	public synchronized void refresh() {
		// Example: with 5 items and published at 3, items 3 and 4 are logged and published becomes
		// 5.
		for (; published < items.size(); published++) {
			Log2.logger.info(title + ": " + items.get(published));
		}
	}

	@Override
	public synchronized List<String> getItems() {
		// A copy, so callers can iterate while others add lines.
		return new ArrayList<>(items);
	}

	@Override
	public synchronized void addItem(String item) {
		items.add(item);
	}

	@Override
	public synchronized void addItems(String[] added) {
		items.addAll(Arrays.asList(added));
	}

	@Override
	public synchronized void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public synchronized void removeItems(String[] removed) {
		items.removeAll(Arrays.asList(removed));
	}
}
