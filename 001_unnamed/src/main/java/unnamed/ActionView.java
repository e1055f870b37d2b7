/*
 * A view contract for a message panel with a selectable index, an item list and a button state.
 * Its default methods route every message, info and error through setMessage, flushing and
 * completion through refresh, and finishing through dismiss whatever the success flag; render
 * returns the panel from applyState.
 */
package unnamed;

import java.awt.Component;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JPanel;

public interface ActionView {
	void setSelectedIndex(int index);

	int getSelectedIndex();

	MessageType getType();

	void setMessage(String message);

	void setTitle(String title);

	String getMessage();

	JPanel applyState(ButtonState state);

	void refresh();

	AbstractButton getIconButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	void dismiss();

	void update(String message, String payload);

	ComponentInfo getInfo();

	default Component render(ButtonState state) {
		return applyState(state);
	}

	default List<String> getKeywords() {
		return getItems();
	}

	default void addMessage(String message) {
		setMessage(message);
	}

	default void addInfo(String message) {
		addMessage(message);
	}

	default void addError(Throwable error) {
		// The error is shown as its String.valueOf text, so a null error shows "null".
		error(String.valueOf(error));
	}

	default void info(String message) {
		setMessage(message);
	}

	default void error(String message) {
		setMessage(message);
	}

	default void flush() {
		refresh();
	}

	default void done() {
		refresh();
	}

	default void finish(boolean success) {
		dismiss();
	}
}
