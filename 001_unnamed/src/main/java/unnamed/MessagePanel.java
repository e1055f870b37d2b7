/*
 * Builds a message card with a framed title, an icon button and a word-wrapped text area, and
 * serves it to a ViewController2 as an ActionView. The visible content lives in an inner panel
 * rather than on this component, and applyState returns that inner panel. Title and message
 * setters change their components and then ask the controller to update every view. The icon
 * button's clicks go to a listener the controller builds for this panel.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements ActionView {

	private static final long serialVersionUID = 2703316629242484504L;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = -1;
	private static final MessageType type = MessageType.MESSAGE;
	private JPanel panel;
	private JTextArea textArea;
	private JLabel titleLabel;
	private ViewController2 controller;
	private JButton button;
	private JPanel innerPanel;
	private static final String[] STRINGS;

	// Unpacks the string table: each entry is stored as its length followed by its XOR-masked characters.
	static {
		String[] decoded = new String[14];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 2, 6 };
		int[] keys = { 72, 49 };
		int[] mask = { 75, 92, 70, 49, 28, 53, 16 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = firstLengths[block];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int n = 0; n < chars.length; n++) {
					chars[n] = (char) (chars[n] ^ (keys[block] ^ mask[n % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
			}
		}
		STRINGS = decoded;
	}
	
	public MessagePanel(ViewController2 controller) {
		this.titleLabel = new JLabel(STRINGS[3]);
		this.controller = controller;
		items.add(STRINGS[10]);
		this.panel = new JPanel();
		panel.setLayout(new MigLayout("", STRINGS[12], STRINGS[6]));
		this.innerPanel = new JPanel();
		// The inner panel holds the title box and icon button; the text area is added to the outer
		// panel below them.
		panel.add(innerPanel, STRINGS[13]);
		innerPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[0]));
		
		// This glue fills the rest of the box, which keeps the title at its left edge.
		Component rigidArea = Box.createHorizontalGlue();
						
		Box horizontalBox = Box.createHorizontalBox();
		innerPanel.add(horizontalBox, STRINGS[2]);		
		horizontalBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		horizontalBox.add(titleLabel);
		horizontalBox.add(rigidArea);
		
		button = new JButton("");
		innerPanel.add(button, STRINGS[11]);
		// The controller builds this listener for this panel, so it can tell which view was
		// clicked.
		button.addActionListener(controller.createButtonListener(this));
		
		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		panel.add(textArea, STRINGS[4]);
		
		textArea.setLineWrap(true);
		textArea.setText(STRINGS[1]);
		textArea.setOpaque(false);
		
		// The content panel is validated here because it is not added to this component, so no
		// parent lays it out.
		panel.validate();
	}

	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;		
	}

	@Override
	public int getSelectedIndex() {
		// Any negative value is reported as -1, so setting -3 reads back as -1.
		if (selectedIndex < 0) return -1;
		return selectedIndex;
	}

	@Override
	public MessageType getType() {
		return type;
	}

	@Override
	public void setMessage(String message) {
		// The maximum size is set again on each message, before the text changes.
		this.textArea.setMaximumSize(LayoutSizes.MAX_MESSAGE_SIZE);
		textArea.setText(message);
		this.refresh();
		
	}

	@Override
	public void setTitle(String title) {
		// Titles over 40 characters are cut and given a suffix, so a 50-character title becomes
		// its first 40 characters plus that suffix.
		if (title.length() > 40) {
			title = title.substring(0, 40) + STRINGS[5];
		}
		this.titleLabel.setText(title);
		this.refresh();
		
	}
	
	@Override
	public String getMessage() {
		// This returns the message text, not the title.
		return textArea.getText();
	}

	@Override
	public JPanel applyState(ButtonState state) {
		switch (state) {
		case LIST:
			getIconButton().setText("");
			getIconButton().setIcon(IconLoader.loadIcon(STRINGS[7], STRINGS[9], 16));
			break;
		case HOVER:
			getIconButton().setText("");
			getIconButton().setIcon(null);
			break;
		}
		
		// A new bevel border of type 0 (raised) is built on every call, padded by 1 pixel on top,
		// 5 on each side and 0 at the bottom.
		panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.getPreferredSize();
		// The inner panel is returned, not this component, so callers show only the built content.
		return panel;
	}

	@Override
	public void refresh() {
		// Unlike setters that change layout, this only asks the controller to update views and
		// does not revalidate the text area.
		controller.updateViews();
	}

	@Override
	public AbstractButton getIconButton() {
		return button;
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
	public void addItems(String[] items) {
		for (String i : items) {
			this.items.add(i);
		}
				
	}

	@Override
	public void removeItem(String item) {
		// Only the first equal entry is removed, and duplicates can be added.
		items.remove(item);
		
	}

	@Override
	public void removeItems(String[] items) {
		for (String i : items) {
			this.items.remove(i);
		}		
	}

	@Override
	public void dismiss() {
		controller.removeView(this);
	}

	@Override
	public void update(String message, String payload) {
		
	}

	@Override
	public ComponentInfo getInfo() {
		return null;
	}
}
