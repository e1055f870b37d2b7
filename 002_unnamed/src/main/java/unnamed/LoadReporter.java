/*
 * Interface for a component that reports load progress. Implementers supply the title, selection,
 * item list and refresh methods, and the default methods route messages, progress and
 * notifications onto those. Several defaults form pairs that call each other, so an implementation
 * must override at least one method of each pair for such a call to end.
 */
package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JPanel;

public interface LoadReporter {
	void setTitle(String title);

	String getTitle();

	void setSelectedIndex(int index);

	int getSelectedIndex();

	void refresh();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	default MessageKind getNotificationType() {
		return getType();
	}

	/**
	 * A kind that is not a MessageType falls back to MessageType.MESSAGE.
	 */
	default MessageType getType() {
		MessageKind kind = getNotificationType();
		return kind instanceof MessageType type ? type : MessageType.MESSAGE;
	}

	default Component setDisplayMode(DisplayMode mode) {
		return arrange(mode);
	}

	default JPanel arrange(DisplayMode mode) {
		Component component = setDisplayMode(mode);
		return component instanceof JPanel panel ? panel : null;
	}

	default AbstractButton getToggleButton() {
		return getButton();
	}

	default AbstractButton getButton() {
		return getToggleButton();
	}

	default void postMessage(String message) {
		setMessage(message);
	}

	default void setMessage(String message) {
		postMessage(message);
	}

	default void notifyListener() {
		refresh();
	}

	default void notifyClosed() {
		notifyListener();
	}

	default ElementArgs getHelpInfo() {
		return getInfo();
	}

	default ElementArgs getInfo() {
		return getHelpInfo();
	}

	default void handleEvent(String event, String value) {
		setDetails(event, value);
	}

	default void setDetails(String title, String message) {
		handleEvent(title, message);
	}

	default void addError(String message) {
		postMessage(message);
	}

	/**
	 * Rounds to the nearest whole number, so 42.6 posts "43%"; a null progress posts nothing.
	 */
	default void setProgress(Float progress) {
		if (progress != null) {
			postMessage(Math.round(progress) + "%");
		}
	}

	/**
	 * The returned consumer calls back into this reporter's setProgress.
	 */
	default Consumer<Float> getProgressListener() {
		return this::setProgress;
	}

	default void publish() {
		refresh();
	}
}
