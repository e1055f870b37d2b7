/*
 * A bordered Swing panel that acts as an ActionView showing a message with action buttons: four
 * stacked labels (title, detail, status, text) in the centre and three right-aligned buttons to
 * the east. The message text, written by setMessage, setText2 or update, lives in a single label
 * that getMessage reads back. The item list and selected index are only stored; nothing in the
 * panel draws them. The "..." menu button, also returned as the icon button, is visible only in
 * the hover state set through applyState.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpandablePanel extends JPanel implements ActionView {
	private static final long serialVersionUID = 1L;

	private final Object owner;
	private final JLabel titleLabel = new JLabel();
	private final JLabel detailLabel = new JLabel();
	private final JLabel statusLabel = new JLabel();
	private final JLabel textLabel = new JLabel();
	private final JButton primaryButton = new JButton();
	private final JButton secondaryButton = new JButton();
	private final JButton menuButton = new JButton("...");
	private final List<String> items = new ArrayList<>();
	/**
	 * -1 until setSelectedIndex is called; any value is kept as given, with no check against the
	 * item count.
	 */
	private int selectedIndex = -1;

	public ExpandablePanel(Object owner) {
		// The four labels fill the centre in a single column; the buttons sit to the east,
		// right-aligned with a 2-pixel gap.
		super(new BorderLayout(4, 4));
		this.owner = owner;
		setBorder(BorderFactory.createEtchedBorder());
		JPanel texts = new JPanel(new GridLayout(0, 1));
		texts.setOpaque(false);
		texts.add(titleLabel);
		texts.add(detailLabel);
		texts.add(statusLabel);
		texts.add(textLabel);
		add(texts, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		buttons.setOpaque(false);
		buttons.add(primaryButton);
		buttons.add(secondaryButton);
		buttons.add(menuButton);
		add(buttons, BorderLayout.EAST);
	}

	public Object getOwner() {
		return owner;
	}

	public void setDetail(String detail) {
		detailLabel.setText(detail);
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	public void setText2(String text) {
		textLabel.setText(text);
	}

	public AbstractButton getPrimaryButton() {
		return primaryButton;
	}

	public AbstractButton getSecondaryButton() {
		return secondaryButton;
	}

	public AbstractButton getMenuButton() {
		return menuButton;
	}

	public void addPrimaryListener(ActionListener listener) {
		primaryButton.addActionListener(listener);
	}

	public void addSecondaryListener(ActionListener listener) {
		secondaryButton.addActionListener(listener);
	}

	public void addMenuListener(ActionListener listener) {
		menuButton.addActionListener(listener);
	}

	public void setPrimaryTooltip(String text) {
		primaryButton.setToolTipText(text);
	}

	public void setSecondaryTooltip(String text) {
		secondaryButton.setToolTipText(text);
	}

	public void setMenuTooltip(String text) {
		menuButton.setToolTipText(text);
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
		return MessageType.MESSAGEWITHACTION;
	}

	@Override
	public void setMessage(String message) {
		setText2(message);
	}

	@Override
	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Reads the text label, which setMessage, setText2 and update all write, so it returns
	 * whatever the last of them set.
	 */
	@Override
	public String getMessage() {
		return textLabel.getText();
	}

	@Override
	public JPanel applyState(ButtonState state) {
		// Shows the menu button only for HOVER; any other state, null included, hides it. Returns
		// the panel itself.
		menuButton.setVisible(state == ButtonState.HOVER);
		return this;
	}

	@Override
	public void refresh() {
		revalidate();
		repaint();
	}

	@Override
	public AbstractButton getIconButton() {
		return menuButton;
	}

	/**
	 * The live list, not a copy: changes made by the caller are the panel's items.
	 */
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
		// Removes only the first equal entry; addItem and addItems keep duplicates, so one removal
		// may leave a copy behind.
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
		// Only hides the panel; it stays in its parent and keeps its texts and items, so
		// setVisible(true) shows it again.
		setVisible(false);
	}

	@Override
	public void update(String message, String payload) {
		// Message and payload are joined by one space, so ("Saved", "3 files") shows "Saved 3
		// files"; a null payload shows the message alone.
		setText2(payload == null ? message : message + " " + payload);
	}

	@Override
	public ComponentInfo getInfo() {
		return null;
	}
}
