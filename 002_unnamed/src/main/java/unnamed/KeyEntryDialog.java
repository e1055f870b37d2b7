/*
 * Modal dialog in which the user picks an EntryMode from a combo box and then either types a key
 * or sees the query-server host and port fields. The constructor builds the window, the form
 * panels and the buttons, then calls updateVisibility to show only the panel that matches the
 * selected mode. Confirming sets result to 0 and, in ENTER_KEY mode, copies the key field's text.
 * Cancelling or pressing Escape sets result to 2. A caller reads getResult and getEnteredKey once
 * the dialog is hidden. Layout constraints, message keys, font names and icon names all come from
 * the static strings table.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public int getResult() {
		return result;
	}

	public String getEnteredKey() {
		return enteredKey;
	}
	
	private EntryMode mode = null;
	// 2 = cancelled, 0 = confirmed
	private int result = 2;
	private String enteredKey = "";
	
	public KeyEntryDialog(Window owner) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until accept or cancel hides
		// the dialog.
		super(owner, ModalityType.APPLICATION_MODAL);
		initWindow(owner);
		
		buildContent();
		
		// close on escape key
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// cancelAction is an instance field initializer, so it has already run after super() and
		// is non-null here.
		this.getRootPane().registerKeyboardAction(cancelAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// This must come last, because it reads modeCombo, both section panels and confirmButton,
		// which are created by buildContent.
		updateVisibility();
	}

	private void initWindow(Window owner) {
		setResizable(false);
		BufferedImage iconImage = IconLoader.load(strings[5]);
		if (iconImage != null) {
			setIconImage(iconImage);
		}
		addWindowListener(new WindowCloseListener(this));
		setTitle(Messages.get(strings[16]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", strings[56], strings[36]));
		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[20]);
		this.setLocationRelativeTo(owner);
		this.pack();
	}

	private HeaderPanel headerPanel;

	private void buildContent() {
		formPanel = new JPanel();
		formPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(formPanel, strings[47]);
		formPanel.setLayout(new MigLayout("", strings[22], strings[44]));
		
		buildModeSection();
		buildButtonSection();
		
		getContentPane().add(buttonPanel, strings[38]);
		
		// Enter presses this default button only while it is enabled, and updateVisibility
		// disables it on every mode change.
		this.getRootPane().setDefaultButton(confirmButton);
	}

	private JPanel typePanel;
	private JPanel formPanel;
	private JPanel buttonPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;
	
	private void buildModeSection() {
		typePanel = new JPanel();
		formPanel.add(typePanel, strings[13]);
		typePanel.setLayout(new MigLayout(strings[12], strings[30], strings[37]));
		
		JLabel modeLabel = new JLabel(Messages.get(strings[45]));
		typePanel.add(modeLabel, strings[32]);
		
		modeCombo = new JComboBox<>();
		// Each selection stores the chosen mode before refreshing, so updateVisibility sees a
		// non-null mode and skips its own fallback lookup.
		modeCombo.addActionListener((ev)->{
			mode = (EntryMode)modeCombo.getSelectedItem();
			updateVisibility();
		});
		modeCombo.setModel(new DefaultComboBoxModel<>(EntryMode.values()));
		typePanel.add(modeCombo, strings[58]);
		
		buildEnterKeySection();
		formPanel.add(enterKeyPanel, strings[1]);
		
		buildQueryServerSection();
		formPanel.add(queryServerPanel, strings[15]);
	}

	private void buildEnterKeySection() {
		enterKeyPanel = new JPanel();
		enterKeyPanel.setLayout(new MigLayout("", strings[19], strings[48]));
		
		JLabel keyLabel = new JLabel(Messages.get(strings[2]));
		enterKeyPanel.add(keyLabel, strings[25]);
		
		keyField = new JTextField();
		keyField.addFocusListener(new KeyFieldFocusListener(this));
		keyField.getDocument().addDocumentListener(new KeyFieldDocumentListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings[4]);
		keyField.setFont(new Font(strings[53], Font.PLAIN, 11));
		enterKeyPanel.add(keyField, strings[50]);
		keyField.setColumns(10);
	}

	JTextField keyField;
	private JTextField portField;
	
	private JComboBox<EntryMode> modeCombo;
	JButton confirmButton;
	
	private void buildQueryServerSection() {
		queryServerPanel = new JPanel();
		queryServerPanel.setLayout(new MigLayout("", strings[24], strings[43]));
		
		JLabel hostLabel = new JLabel(Messages.get(strings[49]));
		queryServerPanel.add(hostLabel, strings[3]);
		
		hostField = new JTextField();
		queryServerPanel.add(hostField, strings[55]);
		hostField.setColumns(10);
		
		JLabel portLabel = new JLabel(strings[17]);
		queryServerPanel.add(portLabel, strings[0]);
		
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings[54]);
		portField.setColumns(10);
		queryServerPanel.add(portField, strings[41]);
		
		JLabel sectionLabel = new JLabel(Messages.get(strings[23]));
		queryServerPanel.add(sectionLabel, strings[26]);
		
		JLabel firstChoiceLabel = new JLabel(Messages.get(strings[46]));
		queryServerPanel.add(firstChoiceLabel, strings[28]);
		
		JComboBox<String> firstChoiceCombo = new JComboBox<>();
		queryServerPanel.add(firstChoiceCombo, strings[18]);
		
		JLabel secondChoiceLabel = new JLabel(Messages.get(strings[27]));
		queryServerPanel.add(secondChoiceLabel, strings[39]);
		
		JComboBox<String> secondChoiceCombo = new JComboBox<>();
		queryServerPanel.add(secondChoiceCombo, strings[35]);
	}

	private void buildButtonSection() {
		// button pane
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[57], strings[7], strings[8]));
		
		JPanel panel = new JPanel();
		buttonPanel.add(panel, strings[11]);
		panel.setLayout(new MigLayout(strings[12], strings[29], strings[31]));
		
		String cancelButtonIconName = strings[33];
		JButton cancelButton = new JButton(Messages.get(strings[34]));
		cancelButton.setActionCommand(strings[6]);
		cancelButton.setIcon(IconLoader.load(cancelButtonIconName, strings[9], 16));
		cancelButton.addActionListener(event -> cancel());
		panel.add(cancelButton, strings[10]);
		
		confirmButton = new JButton(Messages.get(strings[14]));
		confirmButton.setFont(new Font(strings[51], Font.BOLD, 11));
		confirmButton.setActionCommand(strings[21]);
		confirmButton.setIcon(IconLoader.load(cancelButtonIconName, strings[42], 16));
		confirmButton.addActionListener(event -> accept());
		panel.add(confirmButton, strings[52]);
	}

	/**
	 * Hides both section panels, then shows the one that matches mode, so at most one of them is
	 * visible. The mode combo stays visible.
	 */
	private void updateVisibility() {
		AppUtils.getServerAddress();
		
		enterKeyPanel.setVisible(false);
		queryServerPanel.setVisible(false);
		typePanel.setVisible(true);
		
		// When no selection event has fired yet, for example in the constructor, the mode falls
		// back to the combo's current item.
		if (mode == null) {
			mode = (EntryMode) modeCombo.getSelectedItem();
		}
		
		confirmButton.setEnabled(false);

		enterKeyPanel.setVisible(mode == EntryMode.ENTER_KEY);
		queryServerPanel.setVisible(mode == EntryMode.QUERY_SERVER);
		
		if (mode == EntryMode.QUERY_SERVER) {
			// the query server section is shown, but not editable
			for (Component c : queryServerPanel.getComponents()) {
				c.setEnabled(false);
			}
		}
		
		// Repacking resizes the dialog to fit whichever section panel is now visible.
		this.pack();
	}

	private void accept() {
		result = 0;
		setVisible(false);
		// In any other mode enteredKey keeps its previous value, which is "" if nothing was ever
		// confirmed.
		if (mode == EntryMode.ENTER_KEY) {
			enteredKey = keyField.getText();
		}
	}

	/**
	 * Reached from the cancel button, the Escape binding through cancelAction, and any holder of
	 * this dialog inside the package. It leaves enteredKey unchanged.
	 */
	final void cancel() {
		result = 2;
		setVisible(false);
	}
	
	private JTextField hostField;

	ActionListener cancelAction = event -> cancel();

	private static final String sentinel;
	private static final String[] strings;
	static {
		// Fixed at 59 entries, which are filled in order by count. Each decoded chunk becomes one
		// entry.
		String[] stringTemp = new String[59];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 24;
		// Starting at -1 lets the offset++ at the top of the loop land on 0 for the first chunk.
		// On later passes it steps past the length character.
		int offset = -1;
		int key = 94;
		boolean secondBlock = false;
		while (true) {
			offset++;
			// The first chunk has length 24. For example, it covers positions 0 to 23, position 24
			// holds the next chunk's length, and the next chunk starts at 25.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 125;
						break;
				}
				// Each character is XORed with key ^ mask, where mask cycles by position modulo 7.
				// For index 9 in the first block: 9 % 7 = 2 gives mask 115, and 94 ^ 115 = 45.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			stringTemp[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				// the next chunk's length follows the current chunk
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the second block's data runs out, the loop ends. Until then, the first block's
			// end switches to the second data set.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = data.length();
			// The second block starts with a chunk of 5 characters and key 35. Index 0 there uses
			// 35 ^ 11 = 40.
			chunkLength = 5;
			offset = -1;
			key = 35;
		}
		strings = stringTemp;
		// sentinel takes entry 40 of the finished table, so it can only be assigned after both
		// blocks are decoded.
		sentinel = strings[40];
	}

}
