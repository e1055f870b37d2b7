/*
 * Message view and reporter with no window: messages, titles and updates go to Log.logger, and the
 * latest message text is kept for getMessage. The one shared instance may be called from any
 * thread, so the message and selection fields are volatile and the item list is synchronized.
 * report, setMessage and update all pass through info, which logs at info level and replaces the
 * stored message; error logs at error level and replaces it too. Calls that would return a panel,
 * button or component info get null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** The message view used when no window shows the messages: everything goes to the log. */
public final class DefaultLogSink implements ActionView, Reporter {

	public static final DefaultLogSink INSTANCE = new DefaultLogSink();

	private final List<String> items = Collections.synchronizedList(new ArrayList<>());
	private volatile String message = "";
	private volatile int selectedIndex = -1;

	private DefaultLogSink() {
	}

	@Override
	public void report(String text) {
		info(text);
	}

	@Override
	public void info(String text) {
		Log.logger.info(text);
		message = text;
	}

	@Override
	public void error(String text) {
		Log.logger.error(text);
		message = text;
	}

	@Override
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public MessageType getType() {
		return MessageType.MESSAGE;
	}

	@Override
	public void setMessage(String text) {
		info(text);
	}

	@Override
	public void setTitle(String title) {
		Log.logger.info(title);
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public JPanel applyState(ButtonState state) {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public AbstractButton getIconButton() {
		return null;
	}

	@Override
	public List<String> getItems() {
		// Returns a copy, so callers can iterate it while other threads add or remove items.
		return new ArrayList<>(items);
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] newItems) {
		Collections.addAll(items, newItems);
	}

	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public void removeItems(String[] oldItems) {
		// Each array entry removes one occurrence, the first; a string listed twice needs two
		// entries to go.
		for (String item : oldItems)
			items.remove(item);
	}

	@Override
	public void dismiss() {
		// Only the items are cleared; the stored message and selected index stay.
		items.clear();
	}

	@Override
	public void update(String text, String payload) {
		// A null payload logs the text alone; text "Saved" with payload "a.txt" logs "Saved
		// a.txt".
		info(payload == null ? text : text + " " + payload);
	}

	@Override
	public ComponentInfo getInfo() {
		return null;
	}
}
