/*
 * A modal Swing dialog that edits a SettingsData object through checkboxes, spinners, a text field
 * and four radio buttons, laid out in two titled panels with MigLayout. Every label, tooltip and
 * layout constraint is read from the STRINGS table, which the static initializer fills once before
 * any instance is built. The constructor creates the widgets and then calls loadSettings to copy
 * the settings object's values into them. Save runs saveSettings, which copies widget state back
 * into that same object and hides the dialog. Cancel and Escape only hide it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog3 extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Bound to the Escape key in the constructor; it closes the dialog without copying any widget
	 * state into settings.
	 */
	ActionListener escapeAction = event -> hideDialog();
	/**
	 * Holds the two titled option panels; the button panel goes straight onto the content pane
	 * instead.
	 */
	private final JPanel contentPanel = new JPanel();

	// Settings data
	private SettingsData settings;

	/**
	 * Returns the live object rather than a copy, so changes made by saveSettings or the
	 * disable-all listener are visible through it.
	 */
	public SettingsData getSettings() {
		return settings;
	}

	private JCheckBox optionCheckD;
	private JCheckBox optionCheckE;
	private JCheckBox optionCheckF;
	private JPanel groupPanel;
	private JPanel secondPanel;
	private JSpinner sizeSpinnerI;
	private JCheckBox optionCheckJ;
	private JCheckBox optionCheckK;
	private JCheckBox optionCheckL;
	private JCheckBox optionCheckM;
	private JCheckBox optionCheckN;
	private JSpinner sizeSpinnerO;
	private JCheckBox optionCheckP;
	private JSpinner sizeSpinnerQ;
	private JCheckBox optionCheckR;
	private JCheckBox disableAllCheck;
	private JCheckBox optionCheckT;
	private JCheckBox optionCheckU;
	private JCheckBox optionCheckV;
	private JCheckBox optionCheckW;
	private JCheckBox optionCheckX;
	private JTextField valueField;
	private JLabel valueLabel;
	private JCheckBox optionCheckAA;
	private JCheckBox optionCheckB;
	private JPanel radioPanel;
	private JRadioButton radioD;
	private JRadioButton radioE;
	private JLabel radioLabel;
	private JRadioButton radioG;
	private JRadioButton radioH;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JCheckBox optionCheckJJ;
	private JSpinner spinnerK;
	private JCheckBox optionCheckL2;
	private JSpinner spinnerM;
	private JLabel sizeLabelN;
	private JSpinner spinnerO;
	private JCheckBox optionCheckP2;
	private JLabel sizeLabelQ;
	private JSpinner spinnerR;
	private JCheckBox optionCheckS;
	private JCheckBox optionCheckT2;
	private JSpinner spinnerU;
	/**
	 * Holds 143 entries, filled by the static initializer; every index used by the constructor and
	 * buildText must be below 143.
	 */
	private static final String[] STRINGS;

	/**
	 * Create the dialog.
	 */
	public SettingsDialog3(Window window) {
		// Application modality makes setVisible(true) block the caller until Save, Cancel or
		// Escape hides the dialog.
		super(window, ModalityType.APPLICATION_MODAL);
		// Each dialog starts from a new SettingsData; loadSettings later pushes its values into
		// the widgets it covers, replacing the selections set during construction.
		settings = new SettingsData();
		addComponentListener(new ResizeWatcher(this));
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The condition value 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape reaches hideDialog
		// whichever child has focus.
		rootPane.registerKeyboardAction(escapeAction, key, 2);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		final String[] texts = STRINGS;
		getContentPane().add(contentPanel, texts[52]);
		contentPanel.setLayout(new MigLayout(texts[85], texts[62], texts[48]));
		groupPanel = new JPanel();
		groupPanel.setBorder(new TitledBorder(UIManager.getBorder(texts[131]), texts[137], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(groupPanel, texts[82]);
		groupPanel.setLayout(new MigLayout("", texts[30], texts[45]));
		disableAllCheck = new JCheckBox(texts[18]);
		disableAllCheck.setToolTipText(texts[129]);
		// Writes settings directly instead of waiting for Save, and is the only place
		// settings.disableAll is set; loadSettings and saveSettings never touch it. Turning it on
		// clears ten option flags; if the state flag read first is zero the handler stops there.
		// In every other case it copies the current selection of fourteen boxes into settings.
		// Those boxes are never reselected here, so falling through replaces the cleared flags
		// with whatever the boxes still show.
		disableAllCheck.addActionListener(event -> {
			int vFlag = Layer.stateFlag();
			boolean checked;

			checked = disableAllCheck.isSelected();
			settings.disableAll = checked;
			int vTest = vFlag;
			// Disabling a box keeps its selection, so saveSettings still reads whatever a disabled
			// box last showed.
			optionCheckD.setEnabled(!settings.disableAll);
			optionCheckE.setEnabled(!settings.disableAll);
			optionCheckF.setEnabled(!settings.disableAll);
			optionCheckK.setEnabled(!settings.disableAll);
			optionCheckL.setEnabled(!settings.disableAll);
			optionCheckM.setEnabled(!settings.disableAll);
			optionCheckN.setEnabled(!settings.disableAll);
			optionCheckT.setEnabled(!settings.disableAll);
			optionCheckW.setEnabled(!settings.disableAll);

			optionCheckX.setEnabled(!settings.disableAll);

			if (settings.disableAll) {
				boolean exit = false;

				settings.optionD = exit;
				settings.optionE = exit;
				settings.optionX = exit;
				settings.optionF = exit;
				settings.optionK = exit;
				settings.optionL = exit;
				settings.optionU = exit;
				settings.optionM = exit;
				settings.optionT = exit;
				settings.optionW = exit;

				if (vTest == 0) {
					return;
				}
			}

			boolean optionChecked;

			optionChecked = optionCheckD.isSelected();
			settings.optionD = optionChecked;
			boolean checkedE;

			checkedE = optionCheckE.isSelected();
			settings.optionE = checkedE;
			boolean checkedX;

			checkedX = optionCheckX.isSelected();
			settings.optionX = checkedX;
			boolean checkedF;

			checkedF = optionCheckF.isSelected();
			settings.optionF = checkedF;
			boolean checkedW;

			checkedW = optionCheckW.isSelected();
			settings.optionW = checkedW;
			boolean checkedK;

			checkedK = optionCheckK.isSelected();
			settings.optionK = checkedK;
			boolean checkedL;

			checkedL = optionCheckL.isSelected();
			settings.optionL = checkedL;
			boolean checkedO;

			// From here the local names do not follow the box letters; each value goes to the
			// settings field named after the box it was read from.
			checkedO = optionCheckU.isSelected();
			settings.optionU = checkedO;
			boolean checkedP;

			checkedP = optionCheckM.isSelected();
			settings.optionM = checkedP;
			boolean checkedQ;

			checkedQ = optionCheckT.isSelected();
			settings.optionT = checkedQ;
			boolean checkedR;

			checkedR = optionCheckV.isSelected();
			settings.optionV = checkedR;
			boolean checkedB;

			checkedB = optionCheckB.isSelected();
			settings.optionB = checkedB;
			boolean checkedC;

			checkedC = optionCheckP2.isSelected();
			settings.optionP2 = checkedC;
			boolean checkedS;

			checkedS = optionCheckS.isSelected();
			settings.optionS = checkedS;
		});
		groupPanel.add(disableAllCheck, texts[123]);
		optionCheckB = new JCheckBox(texts[4]);
		optionCheckB.setToolTipText(texts[98]);
		groupPanel.add(optionCheckB, texts[17]);
		optionCheckK = new JCheckBox(texts[100]);
		groupPanel.add(optionCheckK, texts[101]);
		optionCheckD = new JCheckBox(texts[20]);
		optionCheckD.setForeground(new Color(25, 25, 112));
		optionCheckD.setToolTipText(texts[84]);
		groupPanel.add(optionCheckD, texts[104]);
		optionCheckE = new JCheckBox(texts[107]);
		groupPanel.add(optionCheckE, texts[73]);
		// Scratch flag reused for the setSelected and setEnabled calls below; each call sees the
		// value assigned just before it.
		boolean optionEnabled = true;

		// For boxes that loadSettings covers, such as this one, the selection set here is replaced
		// when the constructor ends.
		optionCheckE.setSelected(optionEnabled);
		optionCheckP2 = new JCheckBox(texts[39]);
		// The tooltip is four table entries joined in this order, then wrapped by buildText in a
		// fixed head and tail.
		String str15 = texts[32];
		String str16 = texts[51];
		String str17 = str15 + str16;
		String str18 = texts[125];
		String str19 = str17 + str18;
		String str20 = texts[121];
		String str21 = str19 + str20;
		String text = str21;
		optionCheckP2.setToolTipText(buildText(text));
		optionEnabled = false;
		optionCheckP2.setSelected(optionEnabled);
		groupPanel.add(optionCheckP2, texts[46]);
		optionCheckS = new JCheckBox(texts[133]);
		optionCheckS.setToolTipText(texts[44]);
		optionEnabled = false;
		optionCheckS.setSelected(optionEnabled);
		groupPanel.add(optionCheckS, texts[138]);
		radioPanel = new JPanel();
		radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		groupPanel.add(radioPanel, texts[36]);
		radioPanel.setLayout(new MigLayout("", texts[120], texts[15]));
		optionCheckX = new JCheckBox(texts[126]);
		radioPanel.add(optionCheckX, texts[5]);
		optionEnabled = true;
		optionCheckX.setSelected(optionEnabled);
		valueField = new JTextField();
		radioPanel.add(valueField, texts[87]);
		valueField.setHorizontalAlignment(JTextField.CENTER);
		valueField.setText(texts[6]);
		valueField.setColumns(10);
		radioLabel = new JLabel(texts[102]);
		radioPanel.add(radioLabel, texts[33]);
		radioD = new JRadioButton(texts[26]);
		// The group keeps exactly one of the four radio buttons selected, starting with radioE;
		// loadSettings never changes it, and saveSettings turns the choice into settings.rotation.
		radioGroup.add(radioD);
		radioPanel.add(radioD, texts[35]);
		radioE = new JRadioButton(texts[9]);
		radioGroup.add(radioE);
		radioE.setSelected(true);
		radioPanel.add(radioE, texts[109]);
		radioG = new JRadioButton(texts[19]);
		radioGroup.add(radioG);
		radioPanel.add(radioG, texts[72]);
		radioH = new JRadioButton(texts[97]);
		radioGroup.add(radioH);
		radioPanel.add(radioH, texts[108]);
		optionCheckF = new JCheckBox(texts[78]);
		optionEnabled = true;
		optionCheckF.setSelected(optionEnabled);
		groupPanel.add(optionCheckF, texts[56]);
		optionCheckW = new JCheckBox(texts[111]);
		optionCheckW.setForeground(Color.BLACK);
		groupPanel.add(optionCheckW, texts[59]);
		optionCheckL = new JCheckBox(texts[113]);
		optionCheckL.setToolTipText(texts[79]);
		optionEnabled = true;
		optionCheckL.setSelected(optionEnabled);
		groupPanel.add(optionCheckL, texts[92]);
		// Read now but tested only after loadSettings, at the end of the constructor.
		int vIfFlag = Layer.modeFlag();
		optionCheckU = new JCheckBox(texts[89]);
		optionCheckU.setForeground(Color.BLACK);
		optionCheckU.setToolTipText(texts[80]);
		groupPanel.add(optionCheckU, texts[74]);
		optionCheckM = new JCheckBox(texts[8]);
		String tooltipValue = texts[110];
		optionCheckM.setToolTipText(tooltipValue);
		groupPanel.add(optionCheckM, texts[63]);
		optionCheckL2 = new JCheckBox(texts[49]);
		optionEnabled = false;
		// Starts disabled; saveSettings reads its selection to choose between spinnerM's value and
		// -1 for limitM.
		optionCheckL2.setEnabled(optionEnabled);
		optionCheckL2.setToolTipText(texts[88]);
		groupPanel.add(optionCheckL2, texts[105]);
		optionCheckT2 = new JCheckBox(texts[40]);
		optionCheckT2.setToolTipText(texts[57]);
		optionEnabled = false;
		optionCheckT2.setEnabled(optionEnabled);
		groupPanel.add(optionCheckT2, texts[7]);
		optionCheckN = new JCheckBox(texts[91]);
		optionCheckN.setToolTipText(texts[34]);
		groupPanel.add(optionCheckN, texts[50]);
		sizeSpinnerO = new JSpinner();
		// Ranges from 512 to 4096 in steps of 512, giving eight values, and starts at the minimum.
		sizeSpinnerO.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		sizeSpinnerO.setToolTipText(texts[94]);
		groupPanel.add(sizeSpinnerO, texts[53]);
		optionCheckT = new JCheckBox(texts[12]);
		optionCheckT.setForeground(new Color(25, 25, 112));
		// setSelected fires no action event, so optionCheckAA stays disabled even though T starts
		// selected. It follows T only after the user clicks T.
		optionCheckT.addActionListener(event -> optionCheckAA.setEnabled(optionCheckT.isSelected()));
		optionCheckT.setToolTipText(texts[76]);
		optionEnabled = true;
		optionCheckT.setSelected(optionEnabled);
		groupPanel.add(optionCheckT, texts[66]);
		optionCheckAA = new JCheckBox(texts[93]);
		optionEnabled = false;
		optionCheckAA.setEnabled(optionEnabled);
		optionEnabled = false;
		optionCheckAA.setSelected(optionEnabled);
		groupPanel.add(optionCheckAA, texts[96]);
		optionCheckV = new JCheckBox(texts[64]);
		optionCheckV.setForeground(new Color(25, 25, 112));
		groupPanel.add(optionCheckV, texts[1]);
		valueLabel = new JLabel(texts[21]);
		valueLabel.setForeground(new Color(25, 25, 112));
		groupPanel.add(valueLabel, texts[77]);
		optionCheckJJ = new JCheckBox(texts[0]);
		optionCheckJJ.setToolTipText(texts[75]);
		groupPanel.add(optionCheckJJ, texts[41]);
		spinnerK = new JSpinner();
		int kStart = 74;
		int kMin = 0;
		int kStep = 1;
		// A null maximum leaves the range unbounded above. Integer arguments keep the value an
		// Integer, which the cast in saveSettings relies on. loadSettings does not set this
		// spinner, so each dialog shows 74.
		spinnerK.setModel(new SpinnerNumberModel(Integer.valueOf(kStart), Integer.valueOf(kMin), null, Integer.valueOf(kStep)));
		spinnerK.setToolTipText(texts[90]);
		groupPanel.add(spinnerK, texts[130]);
		spinnerM = new JSpinner();
		optionEnabled = false;
		spinnerM.setEnabled(optionEnabled);
		// Ranges from 2048 to 32768 in steps of 1024 and starts at the maximum, so an untouched
		// spinner gives 32768.
		spinnerM.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		spinnerM.setToolTipText(texts[114]);
		groupPanel.add(spinnerM, texts[47]);
		sizeLabelN = new JLabel(texts[2]);
		groupPanel.add(sizeLabelN, texts[27]);
		spinnerO = new JSpinner();
		// Ranges from 0 to 255 in steps of 1 and starts at 255.
		spinnerO.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		spinnerO.setToolTipText(texts[112]);
		groupPanel.add(spinnerO, texts[37]);
		spinnerU = new JSpinner();
		optionEnabled = false;
		spinnerU.setEnabled(optionEnabled);
		spinnerU.setToolTipText(texts[117]);
		groupPanel.add(spinnerU, texts[42]);
		secondPanel = new JPanel();
		secondPanel.setBorder(new TitledBorder(UIManager.getBorder(texts[118]), texts[103], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(secondPanel, texts[69]);
		secondPanel.setLayout(new MigLayout("", texts[28], texts[142]));
		optionCheckR = new JCheckBox(texts[58]);
		optionEnabled = true;
		optionCheckR.setSelected(optionEnabled);
		secondPanel.add(optionCheckR, texts[13]);
		optionCheckJ = new JCheckBox(texts[31]);
		optionEnabled = true;
		optionCheckJ.setSelected(optionEnabled);
		secondPanel.add(optionCheckJ, texts[132]);
		sizeSpinnerI = new JSpinner();
		sizeSpinnerI.setToolTipText(texts[29]);
		// Ranges from 1024 to 20480 in steps of 1024, giving twenty values, and starts at 4096.
		sizeSpinnerI.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		secondPanel.add(sizeSpinnerI, texts[124]);
		optionCheckP = new JCheckBox(texts[71]);
		optionEnabled = false;
		optionCheckP.setEnabled(optionEnabled);
		optionEnabled = true;
		optionCheckP.setSelected(optionEnabled);
		secondPanel.add(optionCheckP, texts[128]);
		sizeSpinnerQ = new JSpinner();
		optionEnabled = false;
		sizeSpinnerQ.setEnabled(optionEnabled);
		// Ranges from 512 to 4096 in steps of 512 and starts at 1024.
		sizeSpinnerQ.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		sizeSpinnerQ.setToolTipText(texts[24]);
		secondPanel.add(sizeSpinnerQ, texts[55]);
		sizeLabelQ = new JLabel(texts[16]);
		secondPanel.add(sizeLabelQ, texts[140]);
		spinnerR = new JSpinner();
		// Ranges from 4096 to 16384 in steps of 512 and starts at 8192.
		spinnerR.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		spinnerR.setToolTipText(texts[22]);
		secondPanel.add(spinnerR, texts[67]);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPanel, texts[54]);
		JButton saveButton = new JButton(texts[81]);
		saveButton.addActionListener(event -> saveSettings());
		saveButton.setActionCommand(texts[23]);
		buttonPanel.add(saveButton);
		// As the default button, Save also runs when Enter is pressed anywhere in the dialog.
		getRootPane().setDefaultButton(saveButton);
		JButton cancelButton = new JButton(texts[99]);
		cancelButton.addActionListener(event -> hideDialog());

		cancelButton.setActionCommand(texts[95]);
		buttonPanel.add(cancelButton);

		// Has to run after every widget exists, because it dereferences them; calling it earlier
		// would throw a NullPointerException.
		loadSettings();

		// Toggles the preference when the mode flag is clear
		if (vIfFlag == 0) {
			boolean okEnabled;

			// Two constructions with the flag at zero flip the preference twice, which leaves it
			// where it began.
			okEnabled = Preferences.isEnabled();
			Preferences.setEnabled(!okEnabled);
		}
	}

	/**
	 * Copies twenty-one settings values into widgets. optionN, optionV, optionAA, valueK, rotation
	 * and limitM are skipped, so their widgets keep the constructor's state. saveSettings still
	 * writes those fields, so a Save replaces them with the widget values.
	 */
	final void loadSettings() {
		optionCheckD.setSelected(settings.optionD);
		optionCheckE.setSelected(settings.optionE);
		optionCheckX.setSelected(settings.optionX);
		valueField.setText(settings.valueText);
		optionCheckF.setSelected(settings.optionF);
		optionCheckW.setSelected(settings.optionW);
		optionCheckK.setSelected(settings.optionK);
		optionCheckL.setSelected(settings.optionL);
		optionCheckU.setSelected(settings.optionU);
		optionCheckM.setSelected(settings.optionM);
		sizeSpinnerO.setValue(settings.sizeO);
		spinnerR.setValue(settings.sizeR);

		optionCheckP2.setSelected(settings.optionP2);
		optionCheckS.setSelected(settings.optionS);
		// setSelected fires no action listener, so optionCheckAA's enabled state is not updated
		// from the loaded value.
		optionCheckT.setSelected(settings.optionT);
		optionCheckJJ.setSelected(settings.optionJJ);
		spinnerO.setValue(settings.valueO);
		optionCheckR.setSelected(settings.optionR);
		optionCheckJ.setSelected(settings.optionJ);
		sizeSpinnerI.setValue(settings.sizeI);
		optionCheckB.setSelected(settings.optionB);
	}

	/**
	 * The Integer casts work because each spinner read here was built with integer arguments to
	 * SpinnerNumberModel.
	 */
	private void saveSettings() {
		settings.optionD = optionCheckD.isSelected();
		settings.optionE = optionCheckE.isSelected();
		settings.optionX = optionCheckX.isSelected();
		settings.valueText = valueField.getText();
		settings.optionF = optionCheckF.isSelected();
		settings.optionW = optionCheckW.isSelected();
		settings.optionK = optionCheckK.isSelected();
		settings.optionL = optionCheckL.isSelected();
		settings.optionU = optionCheckU.isSelected();
		settings.optionM = optionCheckM.isSelected();
		settings.optionP2 = optionCheckP2.isSelected();
		settings.optionS = optionCheckS.isSelected();
		settings.optionN = optionCheckN.isSelected();
		settings.sizeO = (Integer) sizeSpinnerO.getValue();
		settings.sizeR = (Integer) spinnerR.getValue();
		settings.optionT = optionCheckT.isSelected();
		settings.optionAA = optionCheckAA.isSelected();
		settings.optionJJ = optionCheckJJ.isSelected();
		settings.valueK = (Integer) spinnerK.getValue();
		settings.valueO = (Integer) spinnerO.getValue();
		settings.optionV = optionCheckV.isSelected();
		settings.optionR = optionCheckR.isSelected();
		settings.optionJ = optionCheckJ.isSelected();
		settings.sizeI = (Integer) sizeSpinnerI.getValue();
		settings.optionB = optionCheckB.isSelected();

		// 0.0 stands for radioE. The button group allows only one selected button, so at most one
		// of the three overrides below runs; for example, radioG gives π/2 (about 1.5708).
		settings.rotation = 0.0;

		if (radioD.isSelected()) {
			settings.rotation = -Math.PI / 2;
		}

		if (radioG.isSelected()) {
			settings.rotation = Math.PI / 2;
		}

		if (radioH.isSelected()) {
			settings.rotation = Math.PI;
		}

		// For example, with the box checked and spinnerM untouched, limitM becomes 32768; with it
		// unchecked, limitM is -1.
		if (optionCheckL2.isSelected()) {
			Integer value = (Integer) spinnerM.getValue();
			settings.limitM = value;
		} else {
			settings.limitM = -1;
		}

		// Hiding the modal dialog lets the setVisible(true) call that showed it return.
		setVisible(false);
	}

	/**
	 * Used by Cancel and Escape. Settings keeps whatever the disable-all listener already wrote
	 * while the dialog was open.
	 */
	private void hideDialog() {
		setVisible(false);
	}

	// Builds a tooltip text around the given part
	private static String buildText(String inner) {
		// The head joins twenty-one fixed entries. The result is head, entry 65, the given part,
		// then entries 83, 14 and 60, in that order; the optionCheckP2 tooltip is its only caller
		// here.
		final String[] texts = STRINGS;
		String head = "" + texts[134] + texts[10] + texts[136] + texts[25] + texts[116] + texts[38] + texts[70]
				+ texts[86] + texts[135] + texts[141] + texts[68] + texts[11] + texts[119] + texts[61] + texts[139]
				+ texts[106] + texts[3] + texts[127] + texts[122] + texts[43] + texts[115];
		String body = head + texts[65] + inner + texts[83];
		String tail = body + texts[14];
		return tail + texts[60];
	}

	// Decodes the dialog's texts
	static {
		// Reads the source as a run of chunks, each preceded by a length character, except the
		// first, whose length is set before the loop. Each character of a chunk is XORed with key
		// ^ mask, and the mask depends on the character's index modulo 7. Decoded chunks fill the
		// array in order.
		String[] decoded = new String[143];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// A char works as a count here; each later chunk length is the numeric value of the
		// character read from the data.
		char chunkLength = '9';
		int position = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			// Starting at -1 makes the first chunk begin at index 0. After each chunk, position
			// points at the next length character, and the increment steps past it.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycle repeats every seven characters; for example, index 7 uses the
				// same mask as index 0 because 7 % 7 is 0.
				switch (index % 7) {
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 56;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Running out of the first source switches to the second; running out of the second
			// assigns the static final STRINGS exactly once and ends the loop.
			if (secondPart) {
				STRINGS = decoded;
				break;
			}
			data = "";
			dataLength = ""
					.length();
			// The second source has its own first chunk length and key, and is read from its start
			// again.
			chunkLength = '\u0096';
			position = -1;
			key = 63;
			secondPart = true;
		}
	}
}
