/*
 * Shows a raised, bevelled card holding a bold upper-case title, a word-wrapped message and two
 * buttons, and serves it to a ViewController2 as an ActionView. The icon button's clicks go to a
 * listener the controller builds for this panel, while callers attach their own listeners to the
 * action button through addButtonListener. Every setter changes its component and then calls
 * refresh, which relays out the message and has the controller update all views. applyState swaps
 * the icon button's icon and returns this panel itself as the component to show.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel extends JPanel implements ActionView {

	private static final long serialVersionUID = -6785104035489165107L;
	
	private ViewController2 controller;
	/**
	 * A value of -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private JLabel titleLabel;
	private JTextArea messageArea;
	private static final MessageType type = MessageType.MESSAGEWITHACTION;
	private JButton actionButton;
	private ActionMessagePanel self;
	private JButton jb;
	private List<String> items = new ArrayList<String>();
	private JPanel contentPanel;
	private static final String[] STRINGS;

	// Unpacks the string table: each entry is stored as its length followed by its XOR-masked characters.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 8, 12 };
		int[] keys = { 10, 8 };
		int[] mask = { 9, 84, 38, 84, 33, 30, 96 };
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
	
	public ActionMessagePanel(ViewController2 controller) {
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		
		this.controller = controller;
		self = this;
		// The item list starts with two entries from the string table; later add and remove calls
		// change this same list.
		this.items.add(STRINGS[8]);
		this.items.add(STRINGS[13]);
		setLayout(new MigLayout("", STRINGS[0], STRINGS[12]));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.setOpaque(false);
		add(contentPanel, STRINGS[7]);
		
		contentPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[16], STRINGS[11]));
		
		titleLabel = new JLabel(STRINGS[17]);
		
		titleLabel.setFont(new Font(STRINGS[10], Font.BOLD, 11));
		contentPanel.add(titleLabel, STRINGS[5]);
		
		jb = new JButton("");
		add(jb, STRINGS[4]);
		// The controller builds this listener for this panel, so it can tell which view was
		// clicked.
		jb.addActionListener(controller.createButtonListener(this));
		
		messageArea = new JTextArea();
		// A new panel has not been laid out yet, so its height here is 0 and only the 150-pixel
		// width sets a real minimum.
		messageArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(STRINGS[6]);
		messageArea.setOpaque(false);
		
		add(messageArea, STRINGS[14]);
		
		actionButton = new JButton("");
		// This listener does nothing; real handlers come through addButtonListener.
		actionButton.addActionListener((ActionEvent e) -> {});
		
		actionButton.setIcon(new ImageIcon(ActionMessagePanel.class.getResource(STRINGS[18])));
		actionButton.setSelectedIcon(new ImageIcon(ActionMessagePanel.class.getResource(STRINGS[9])));
		add(actionButton, STRINGS[3]);
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getSelectedIndex() {
		// Any negative value is reported as -1, so setting -5 reads back as -1.
		if (selectedIndex < 0) return -1;
		return selectedIndex;
	}
	
	@Override
	public MessageType getType() {
		return type;
	}

	@Override
	public void setMessage(String message) {
		messageArea.setText(message);
		refresh();
	}
	
	@Override
	public void setTitle(String title) {
		// Truncation runs before the change to upper case, so getMessage returns the shortened,
		// upper-case text rather than the argument.
		title = TextUtil.truncate(title, 25);
		titleLabel.setText(title.toUpperCase());
		refresh();
	}
	
	/**
	 * 
	 * @return The title of this message.
	 */
	@Override
	public String getMessage() {
		return titleLabel.getText();
	}
	
	public void addButtonListener(ActionListener l) {
		// The event's source is changed to this panel before forwarding, so the listener sees the
		// panel rather than the button.
		ActionListener buttonListener = (ActionEvent e) -> {e.setSource(this);l.actionPerformed(e);};
		actionButton.addActionListener(buttonListener);
	}

	@Override
	public JPanel applyState(ButtonState state) {
		// States other than LIST and HOVER leave the icon button unchanged.
		switch (state) {
		case LIST:
			getIconButton().setText("");
			getIconButton().setIcon(IconLoader.loadIcon(STRINGS[15], STRINGS[2], 16));
			break;
		case HOVER:
			getIconButton().setText("");
			getIconButton().setIcon(null);
			break;
		}
		this.getPreferredSize();
		return self;
	}

	@Override
	public void refresh() {
		// The text area is revalidated before the controller updates the views, so the new text is
		// laid out by then.
		messageArea.revalidate();
		messageArea.repaint();
		controller.updateViews();
		repaint();
	}

	@Override
	public AbstractButton getIconButton() {
		return jb;
	}
	
	public AbstractButton getActionButton() {
		return actionButton;
	}
	
	public void setButtonTooltip(String tooltip) {
		actionButton.setToolTipText(tooltip);
	}
	
	public void setButtonText(String text) {
		actionButton.setText(text);
	}

	public void setButtonContent(String text, Icon iconImage) {
		actionButton.setText(text);
		actionButton.setIcon(iconImage);
	}

	@Override
	public List<String> getItems() {
		// The live list is returned, so changes made by callers alter this panel's items.
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] items) {
		for (String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public void removeItem(String item) {
		// Only the first equal entry is removed, and duplicates can be added.
		items.remove(item);
		
	}

	@Override
	public void removeItems(String[] items) {
		for (String item : items) {
			this.items.remove(item);
		}
	}

	@Override
	public void update(String message, String payload) {
		
	}
	
	@Override
	public void doLayout() {
        super.doLayout();
        // Once a preferred size is set, getPreferredSize returns it, so the size from this first
        // layout stays fixed afterwards.
        setPreferredSize(getPreferredSize());
    }

	@Override
	public void dismiss() {
		controller.removeView(this);
	}

	@Override
	@Nullable
	public ComponentInfo getInfo() {
		return null;
	}
 }
