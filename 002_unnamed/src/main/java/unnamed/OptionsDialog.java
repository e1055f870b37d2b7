/*
 * Shows a modal dialog with four check boxes and a pair of radio buttons, then reports which
 * button closed it. Its labels, layout constraints and option names come from a string table that
 * a static initializer builds once when the class loads. showDialog blocks while the dialog is
 * open. confirm and cancel record the outcome in result and hide the window, which ends that wait.
 * Callers then read the controls through isOptionSelected, getSelectedOptions and
 * isPrimaryChoiceSelected, which still work because the dialog is hidden, not disposed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JCheckBox firstOption;
	private JCheckBox secondOption;
	private JCheckBox thirdOption;
	private JCheckBox fourthOption;
	private JRadioButton primaryChoice;
	private JRadioButton alternateChoice;
	/**
	 * Only confirm and cancel change this. Closing the window by other means leaves the last
	 * value, which is CANCEL_OPTION for a fresh dialog.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	/**
	 * Grouping the radio buttons lets at most one of them be selected at a time.
	 */
	private final ButtonGroup radioGroup = new ButtonGroup();
	private static final String[] STRINGS;
	
	static {
		// decodes the string table: length-prefixed segments in two blocks, each XOR-masked
		String[] table = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '+';
		int pos = -1;
		int key = 120;
		boolean lastBlock = false;
		// Each pass takes segmentLength characters after pos and XORs each one with key and a mask
		// that cycles through seven values by position. It interns the result and reads the next
		// segment's length from the character right after it. When the first block runs out,
		// decoding moves to the second block with its own starting length and key, and the second
		// block's end stops the loop.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 22; break;
					case 1: mask = 58; break;
					case 2: mask = 2; break;
					case 3: mask = 111; break;
					case 4: mask = 43; break;
					case 5: mask = 8; break;
					default: mask = 102; break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
			} else if (!lastBlock) {
				data = "";
				dataLength = data.length();
				segmentLength = '*';
				pos = -1;
				key = 6;
				lastBlock = true;
			} else {
				break;
			}
		}
		STRINGS = table;
	}
	
	/**
	 * Uses equals on the argument, so a null name throws NullPointerException. A name matching
	 * none of the four entries yields false.
	 */
	public boolean isOptionSelected(String optionName) {
		if (optionName.equals(STRINGS[22])) {
			return firstOption.isSelected();
		}
		if (optionName.equals(STRINGS[24])) {
			return secondOption.isSelected();
		}
		if (optionName.equals(STRINGS[10])) {
			return thirdOption.isSelected();
		}
		if (optionName.equals(STRINGS[26])) {
			return fourthOption.isSelected();
		}
		return false;
	}
	
	/**
	 * Builds a new list on each call, in the fixed order first to fourth. It is empty when no name
	 * passes the check.
	 */
	public List<String> getSelectedOptions() {
		List<String> selectedOptions = new ArrayList<>();
		if (isOptionSelected(STRINGS[28])) selectedOptions.add(STRINGS[22]);
		if (isOptionSelected(STRINGS[16])) selectedOptions.add(STRINGS[24]);
		if (isOptionSelected(STRINGS[17])) selectedOptions.add(STRINGS[10]);
		if (isOptionSelected(STRINGS[13])) selectedOptions.add(STRINGS[26]);
		return selectedOptions;
	}
	
	/**
	 * Because primaryChoice starts selected and the group keeps one choice, false here means
	 * alternateChoice is selected.
	 */
	public boolean isPrimaryChoiceSelected() {
		return primaryChoice.isSelected();
	}
	
	public OptionsDialog(Window parent) {
		// Application modality makes setVisible(true) in showDialog block until confirm or cancel
		// hides the dialog.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		setTitle(Messages.format(
				STRINGS[18], new Object[0]
		));
		
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[32]);
		contentPanel.setLayout(new MigLayout("",
				STRINGS[31],
				STRINGS[7]
		));
		
		JPanel checkboxPanel = new JPanel();
		checkboxPanel.setBorder(new TitledBorder(null, new Messages(STRINGS[33]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(checkboxPanel, STRINGS[27]);
		checkboxPanel.setLayout(new MigLayout("",
				STRINGS[11],
				STRINGS[12]
		));
		
		firstOption = new JCheckBox(new Messages(STRINGS[21]).toString());
		checkboxPanel.add(firstOption, STRINGS[23]);
		
		secondOption = new JCheckBox(new Messages(STRINGS[34]).toString());
		checkboxPanel.add(secondOption, STRINGS[4]);
		
		thirdOption = new JCheckBox(new Messages(STRINGS[8]).toString());
		checkboxPanel.add(thirdOption, STRINGS[29]);
		
		fourthOption = new JCheckBox(new Messages(STRINGS[0]).toString());
		checkboxPanel.add(fourthOption, STRINGS[29]);
		
		JPanel radioPanel = new JPanel();
		contentPanel.add(radioPanel, STRINGS[6]);
		radioPanel.setLayout(new MigLayout("",
				STRINGS[20],
				STRINGS[15]
		));
		
		primaryChoice = new JRadioButton(new Messages(STRINGS[25]).toString());
		radioGroup.add(primaryChoice);
		radioPanel.add(primaryChoice, STRINGS[1]);
		
		alternateChoice = new JRadioButton(new Messages(STRINGS[19]).toString());
		radioGroup.add(alternateChoice);
		radioPanel.add(alternateChoice, STRINGS[3]);
		// Sets the default choice so a radio button is selected even if the user never touches the
		// pair.
		primaryChoice.setSelected(true);
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonsPanel, STRINGS[2]);
		
		JButton bConfirm = new JButton(STRINGS[9]);
		bConfirm.addActionListener(e -> confirm());
		bConfirm.setActionCommand(STRINGS[30]);
		buttonsPanel.add(bConfirm);
		// Pressing Enter anywhere in the dialog fires bConfirm and so runs confirm.
		getRootPane().setDefaultButton(bConfirm);
		
		JButton bCancel = new JButton(STRINGS[14]);
		bCancel.addActionListener(e -> cancel());
		bCancel.setActionCommand(STRINGS[5]);
		buttonsPanel.add(bCancel);
		
		pack();
	}
	
	/**
	 * Standalone launcher: it passes a null parent and logs any construction failure instead of
	 * letting it escape.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log2.logger.error(Log2.stackTrace(e));
		}
	}
	
	
	/**
	 * Returns only after the modal dialog is hidden, so the value reflects the button just used,
	 * for example OK_OPTION after confirm.
	 */
	public int showDialog(Component component) {
		setLocationRelativeTo( component );
		setVisible(true);
		return result;
	}
	
	
	public void confirm() {
		result = JOptionPane.OK_OPTION;
		// Hides the dialog instead of disposing it, so the check boxes and radio buttons can still
		// be read after showDialog returns.
		setVisible(false);
	}
	
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
}
