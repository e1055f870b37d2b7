/*
 * Builds a modal dialog with four option check boxes and two radio buttons, then reports what the
 * user picked once it is hidden. The constructor lays out the panels using entries of the static
 * string table. showDialog blocks on setVisible until confirm or cancel hides the window, and then
 * returns the stored result. The isOptionSelected, getSelectedOptions and firstRadioSelected
 * methods read the live components, so they still work after the dialog closes.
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

/**
 * Dialog offering a set of check box options and a choice between two radio
 * buttons.
 */
public class SaveDialogHelper extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JCheckBox chckbxModel;
	private JCheckBox chckbxAnnotations;
	private JCheckBox chckbxImage;
	private JCheckBox chckbxAllSubjects;
	private JRadioButton rdbtnNewRadioButton;
	private JRadioButton rdbtnNewRadioButton_1;
	
	/**
	 * Only confirm and cancel change this; if the dialog is hidden some other way before either
	 * runs, showDialog reports a cancel.
	 */
	private int result = JOptionPane.CANCEL_OPTION;

	private final ButtonGroup radioGroup = new ButtonGroup();
	
	/**
	 * Matches the key against four table entries with exact equals and returns that check box's
	 * state; any other key gives false. A null key throws, because equals is called on it.
	 */
	public boolean isOptionSelected(String option) {
		if (option.equals(strings[4])) {
			return chckbxAnnotations.isSelected();
		}
		if (option.equals(strings[26])) {
			return chckbxImage.isSelected();
		}
		if (option.equals(strings[34])) {
			return chckbxAllSubjects.isSelected();
		}
		if (option.equals(strings[25])) {
			return chckbxModel.isSelected();
		}
		
		return false;
	}
	
	/**
	 * Asks isOptionSelected about four fixed keys in turn and adds each one it reports as
	 * selected. The returned list is new on each call, keeps that order and holds at most four
	 * entries.
	 */
	public List<String> getSelectedOptions() {
		List<String> options = new ArrayList<>();
		
		if(isOptionSelected(strings[10]))
			options.add(strings[10]);
		
		if(isOptionSelected(strings[3]))
			options.add(strings[3]);
		
		if(isOptionSelected(strings[9]))
			options.add(strings[9]);
		
		if(isOptionSelected(strings[31]))
			options.add(strings[31]);
		
		return options;
	}
	
	/**
	 * Both buttons share radioGroup, and the first starts selected, so false here means the second
	 * button is chosen.
	 */
	public boolean firstRadioSelected() {
		return rdbtnNewRadioButton.isSelected();
	}
	

	/**
	 * Create the dialog.
	 * @param parent 
	 */
	public SaveDialogHelper(Window parent) {
		// APPLICATION_MODAL is what makes setVisible(true) in showDialog block until the dialog is
		// hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		 setLocationRelativeTo(parent);
		setTitle(Messages.format(strings[24], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[7]);
		contentPanel.setLayout(new MigLayout("", strings[13], strings[15]));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, new Messages(strings[14]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(panel, strings[19]);
		panel.setLayout(new MigLayout("", strings[27], strings[2]));
		
		chckbxModel = new JCheckBox(new Messages(strings[0]).toString());
		panel.add(chckbxModel, strings[29]);
		
		chckbxAnnotations = new JCheckBox(new Messages(strings[8]).toString());
		panel.add(chckbxAnnotations, strings[18]);
		
		chckbxImage = new JCheckBox(new Messages(strings[33]).toString());
		panel.add(chckbxImage, strings[17]);
		
		chckbxAllSubjects = new JCheckBox(new Messages(strings[28]).toString());
		panel.add(chckbxAllSubjects, strings[17]);
		
		JPanel panel_1 = new JPanel();
		contentPanel.add(panel_1, strings[32]);
		
		panel_1.setLayout(new MigLayout("", strings[1], strings[12]));
		
		rdbtnNewRadioButton = new JRadioButton(new Messages(strings[5]).toString());
		radioGroup.add(rdbtnNewRadioButton);
		panel_1.add(rdbtnNewRadioButton, strings[20]);
		
		rdbtnNewRadioButton_1 = new JRadioButton(new Messages(strings[23]).toString());
		radioGroup.add(rdbtnNewRadioButton_1);
		panel_1.add(rdbtnNewRadioButton_1, strings[21]);
		
		// Preselects the first choice so the group never starts with neither button selected.
		rdbtnNewRadioButton.setSelected(true);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[22]);
		{
			JButton okButton = new JButton(strings[11]);
			okButton.addActionListener(e -> confirm());
			okButton.setActionCommand(strings[6]);
			buttonPane.add(okButton);
			// Makes Enter run confirm.
			getRootPane().setDefaultButton(okButton);
		}
		{
			JButton cancelButton = new JButton(strings[16]);
			cancelButton.addActionListener(e -> cancel());
			cancelButton.setActionCommand(strings[30]);
			buttonPane.add(cancelButton);
		}
		pack();

	}

	/**
	 * Shows the dialog modally.
	 * 
	 * @param parent parent GUI item
	 * @return An integer indicating the option selected.
	 */
	public int showDialog(final Component parent) {
		setLocationRelativeTo(parent);
		// Returns only after confirm or cancel hides the dialog, so result already holds the
		// button's outcome.
		setVisible(true);
		return result;
	}

	public void confirm() {
		result = JOptionPane.OK_OPTION;
		// Hides rather than disposes, so the selections stay readable after showDialog returns.
		setVisible(false);
	}

	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	/**
	 * Opens the dialog on its own.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			SaveDialogHelper dialog = new SaveDialogHelper(null);
			// With no parent, closing the window disposes it; any exception during setup is logged
			// and not rethrown.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}

	}

	private static final String[] strings;

	// Decodes two encoded blocks of length-prefixed segments into the string table.
	static {
		// Fills 35 entries. Each character of a segment is XORed with key ^ mask[index % 7], and
		// the character after a segment gives the next segment's length. When the first block
		// ends, the loop restarts on the second block with its own start length and key, and it
		// stops at the end of that block.
		String[] decoded = new String[35];
		int count = 0;
		int[] mask = { 114, 77, 60, 98, 34, 71, 89 };
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '6';
		int key = 23;
		int position = -1;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = encoded.charAt(position);
			} else if (!secondBlock) {
				encoded = "";
				length = encoded.length();
				segmentLength = '%';
				key = 18;
				position = -1;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

}
