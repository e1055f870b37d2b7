/*
 * Tracks progress reporters shown in a panel list and pending message logs, and routes progress
 * text and finished logs to Log2's logger. Methods that change the shown entries (show, replace,
 * onPanelClosed) each end with refresh, which revalidates and repaints the entries that are Swing
 * components.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class Presenter2 {
	private final List<LoadReporter> entries = new ArrayList<>();
	private final List<MessageLog> messages = new ArrayList<>();

	public static LogSink createSink(ProgressWindow owner, String title, float progress) {
		return create(title, null, progress);
	}

	/**
	 * The title, with the detail when one is given, is logged at once; the returned sink then logs
	 * each non-null text, adding the rounded value as a percentage, so a value of 42.6 gives
	 * "title 43%: text".
	 */
	public static LogSink create(String title, String detail, float progress) {
		Log2.logger.info(detail == null ? title : title + ": " + detail);
		return (value, text) -> {
			if (text != null) {
				Log2.logger.info(title + (value == null ? "" : " " + Math.round(value) + "%") + ": " + text);
			}
		};
	}

	public ActionListener createActionListener(ListMessagePanel panel) {
		return e -> onPanelClosed(panel);
	}

	public ActionListener createListener(ItemPanel panel) {
		return e -> itemChanged(panel);
	}

	public ProgressEntry addProgress(String title, int progress) {
		ProgressEntry entry = new ProgressEntry(this, title);
		entry.setProgress((float) progress);
		return entry;
	}

	public ProgressEntry addNotification(String title, String message, String actionText, ActionListener action) {
		ProgressEntry entry = new ProgressEntry(this, title);
		entry.postMessage(message);
		entry.addItem(actionText);
		if (action != null && entry.getToggleButton() != null) {
			entry.getToggleButton().addActionListener(action);
		}
		return entry;
	}

	/**
	 * A reporter that is already listed is not added a second time, but the list is refreshed
	 * either way.
	 */
	public void show(LoadReporter reporter) {
		if (reporter != null && !entries.contains(reporter)) {
			entries.add(reporter);
		}
		refresh();
	}

	public void show(ProgressEntry entry) {
		show((LoadReporter) entry);
	}

	/**
	 * When previous is not in the list, next is appended at the end rather than put in its place.
	 */
	public void replace(ProgressEntry previous, ProgressEntry next) {
		int index = entries.indexOf(previous);
		if (index < 0) {
			entries.add(next);
		} else {
			entries.set(index, next);
		}
		refresh();
	}

	public void itemChanged(ItemPanel panel) {
		panel.refresh();
	}

	public void onPanelClosed(ListMessagePanel panel) {
		entries.remove(panel);
		refresh();
	}

	public void refresh() {
		// A copy of the list is walked, and entries that are not JComponents are skipped.
		for (LoadReporter entry : new ArrayList<>(entries)) {
			if (entry instanceof javax.swing.JComponent component) {
				component.revalidate();
				component.repaint();
			}
		}
	}

	/**
	 * The title is the action type's name, followed by a space and the subject when a subject is
	 * given.
	 */
	public MessageLog createMessage(ActionType type, Object subject) {
		return new MessageLog(type.name() + (subject == null ? "" : " " + subject));
	}

	public void add(MessageLog log) {
		messages.add(log);
	}

	/**
	 * Each line is logged with the log's title before the log is closed and dropped from the
	 * pending list.
	 */
	public void send(MessageLog log) {
		for (String line : log.getLines()) {
			Log2.logger.info(log.getTitle() + ": " + line);
		}
		log.close();
		messages.remove(log);
	}
}
