/*
 * Collects an import's messages as text lines instead of showing them, and writes them to the log
 * on refresh. It also keeps a plain list of item strings. It has no Swing component, so the view
 * methods return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ImportReport implements ActionView {
	private final List<String> lines = new ArrayList<>();
	private final List<String> items = new ArrayList<>();
	private String title = "";
	private int selectedIndex = -1;

	public List<String> getLines() {
		return lines;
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
	public void setMessage(String message) {
		// Appends rather than replaces, so each message becomes one more line of the report.
		lines.add(message);
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getMessage() {
		return String.join("\n", lines);
	}

	@Override
	public JPanel applyState(ButtonState state) {
		return null;
	}

	@Override
	public void refresh() {
		for (String line : lines) {
			// Each line is prefixed with the title unless the title is empty.
			Log.logger.info(title.isEmpty() ? line : title + ": " + line);
		}
	}

	@Override
	public AbstractButton getIconButton() {
		return null;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] newItems) {
		for (String item : newItems) {
			items.add(item);
		}
	}

	@Override
	public void removeItem(String item) {
		// Removes only the first equal entry when the item appears more than once.
		items.remove(item);
	}

	@Override
	public void removeItems(String[] oldItems) {
		for (String item : oldItems) {
			items.remove(item);
		}
	}

	@Override
	public void dismiss() {
		// Clears the lines only; the items are kept.
		lines.clear();
	}

	@Override
	public void update(String message, String payload) {
		lines.add(payload == null ? message : message + " " + payload);
	}

	@Override
	public ComponentInfo getInfo() {
		return null;
	}
}
