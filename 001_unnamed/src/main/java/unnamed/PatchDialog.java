/*
 * A modal dialog that edits one PatchSettings object for a DemoMode. The constructor builds the
 * form, fills it through applySettings from a PatchSettings built on the stored preferences for
 * that mode, and then shows the source description. The Generate button runs confirmAndSave, which
 * copies widget values back into settings and asks for confirmation. It then saves through
 * PrefsManager, refreshes the main window, sets result to OK and hides the dialog. showPatchDialog
 * is the static entry point: it blocks in showDialog and, on OK, saves the settings again.
 */
package unnamed;

import core.DemoMode;
import core.PatchSettings;
import core.PrefsManager;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Working settings object. applySettings replaces it, the colour listener and confirmAndSave
	 * write into it, and getSettings hands it back after the dialog closes.
	 */
	private PatchSettings settings;
	private JColorChooser colorChooser;

	
	private JButton picAColor;
	private JButton alphaColor;
	/**
	 * Tells the shared colour listener which button opened the chooser: 0 for the main colour and
	 * 1 for the alpha colour. Each button sets it just before opening the dialog.
	 */
	private int whichColor;


	// Settings
	private final ButtonGroup group = new ButtonGroup();

	/**
	 * Stays CANCEL_OPTION unless the Generate handler finishes. showDialog reads it after the
	 * modal setVisible returns.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	
	private DemoMode mode = DemoMode.VIRTUAL;

	private JSlider sliderPatchSize;
	private JRadioButton rdbtnNoAlpha;
	private JRadioButton rdbtnAlphaV;
	private JRadioButton rdbtnAlphaH;
	private JRadioButton radioDirectBg;
	private JTextField txtScale;
	private JLabel lblScale;
	private JTextField txtRatio;
	private JLabel lblRatio;

	private DoubleSlider zRatio;
	private DoubleSlider zRatio2;
	private DoubleSlider zRatio3;
	private JSlider zRatio4;

	private JTextArea txtrPatchInfo;
	private JLabel lblNumOfImage;
	/**
	 * Read by refreshState and the undo handler. At 0 the whole form is enabled, at 1 Generate is
	 * disabled, and at 2 Undo is disabled.
	 */
	private int state = 0;
	private JButton btnGenerate;
	private JButton btnDefaults;
	private JButton btnUndo;
	private String standardGenTitle;
	private String standardUndoTitle;
	private PrefsManager prefs;

	/**
	 * Filled by the static initializer at the end of the class, which runs before any constructor.
	 * Entries serve as message keys, layout constraints and format patterns.
	 */
	private static final String[] STRINGS;

	public PatchDialog(Window parent, DemoMode mode) {
		super(parent, mode.getDisplayName() + Messages.get(STRINGS[66]), ModalityType.APPLICATION_MODAL);
		this.mode = mode;

		final String[] s = STRINGS;

		this.prefs = PrefsManager.getInstance();
		this.standardGenTitle = Messages.get(s[4]);
		this.standardUndoTitle = Messages.get(s[62]);
		this.colorChooser = new JColorChooser();
		this.colorChooser.setPreviewPanel(new JPanel());

		this.getContentPane().setLayout(new MigLayout("", s[9], s[28]));
		this.txtrPatchInfo = new JTextArea();
		txtrPatchInfo.setWrapStyleWord(true);
		txtrPatchInfo.setLineWrap(true);
		txtrPatchInfo.setEditable(false);
		getContentPane().add(txtrPatchInfo, s[24]);

		
		// patch size slider
		String tt = Messages.get(s[46]);
		lblNumOfImage = new JLabel(Messages.get(s[53]) + "");
		getContentPane().add(lblNumOfImage, s[19]);
		lblNumOfImage.setToolTipText(tt);

		// Accepts 1 to 128. The setValue(0) below is clamped by the slider model to the minimum of
		// 1, and applySettings later sets the stored value.
		sliderPatchSize = new JSlider(1,128);
		sliderPatchSize.setToolTipText(tt);
		sliderPatchSize.setValue(0);
		getContentPane().add(sliderPatchSize, s[80]);
		FormBuilder.installSlider(sliderPatchSize, x -> x + s[1]);
		sliderPatchSize.addChangeListener(new PatchSizeListener(this));

		
		// scale and ratio fields
		tt = Messages.get(s[0]);
		lblScale = new JLabel(Messages.get(s[42]) + s[43]);
		getContentPane().add(lblScale, s[20]);
		lblScale.setToolTipText(tt);
		
		txtScale = new JTextField();
		txtScale.setToolTipText(tt);
		txtScale.setColumns(10);
		getContentPane().add(txtScale, s[2]);

		tt = Messages.get(s[79]);
		lblRatio = new JLabel(Messages.get(s[72]) + s[60]);
		lblRatio.setToolTipText(tt);
		getContentPane().add(lblRatio, s[11]);

		txtRatio = new JTextField();
		txtRatio.setToolTipText(tt);
		txtRatio.setColumns(10);
		getContentPane().add(txtRatio, s[33]);

		// mode selection part

		JLabel lblGenMode = new JLabel(Messages.get(s[51]) + "");
		getContentPane().add(lblGenMode, s[67]);

		rdbtnNoAlpha = new JRadioButton(Messages.get(s[7]));
		rdbtnNoAlpha.setToolTipText(Messages.get(s[81]));
		group.add(rdbtnNoAlpha);
		rdbtnNoAlpha.addActionListener(x -> this.updateFieldEnabled());
		getContentPane().add(rdbtnNoAlpha, s[36]);

		rdbtnAlphaV = new JRadioButton(Messages.get(s[38]));
		rdbtnAlphaV.setToolTipText(Messages.get(s[14]));
		group.add(rdbtnAlphaV);
		rdbtnAlphaV.addActionListener(x -> this.updateFieldEnabled());
		getContentPane().add(rdbtnAlphaV, s[63]);

		rdbtnAlphaH = new JRadioButton(Messages.get(s[8]));
		rdbtnAlphaH.setToolTipText(Messages.get(s[30]));
		group.add(rdbtnAlphaH);
		rdbtnAlphaH.addActionListener(x -> this.updateFieldEnabled());
		getContentPane().add(rdbtnAlphaH, s[55]);

		radioDirectBg = new JRadioButton(Messages.get(s[31]));
		radioDirectBg.setToolTipText(Messages.get(s[29]));
		group.add(radioDirectBg);
		radioDirectBg.addActionListener(x -> this.updateFieldEnabled());
		getContentPane().add(radioDirectBg, s[55]);

		// select color and alpha color
		JLabel lblColor = new JLabel(Messages.get(s[78]) + "");
		getContentPane().add(lblColor, s[57]);

		// Runs when OK is pressed in either colour dialog. It rebuilds the chosen colour with its
		// alpha raised to at least 1, so a chosen alpha of 0 is stored as 1. With whichColor 0 it
		// updates the main colour and its button background.
		ActionListener ls = x -> {
			String key = Config.getCurrentKey();
			Color color = colorChooser.getColor();

			if (color != null) {
				// alpha is kept at 1 or more
				int tAlpha = Math.max(1, ImageLoader.getAlpha(color));
				Color newColor = new Color(color.getRed(),color.getGreen(),color.getBlue(),tAlpha);
				if (whichColor == 0) {
					settings.setColor(newColor);
					picAColor.setBackground(newColor);
					if (key != null) return;
				}
				settings.setAlphaColor(newColor);
				alphaColor.setBackground(newColor);
			}
		};

		picAColor = new JButton(Messages.get(s[26]));
		picAColor.setToolTipText(Messages.get(s[75]));
		picAColor.addActionListener(x -> {
			whichColor = 0;
			// The chooser is modal and shares one JColorChooser, so it opens on the last colour
			// picked with either button. A null cancel listener means Cancel changes nothing.
			JDialog dialog = JColorChooser.createDialog(this, s[10], true, colorChooser, ls, null);
			dialog.setVisible(true);
		});

		getContentPane().add(picAColor, s[83]);

		alphaColor = new JButton(Messages.get(s[47]));
		alphaColor.setToolTipText(Messages.get(s[3]));
		alphaColor.addActionListener(x -> {
			whichColor = 1;
			JDialog dialog = JColorChooser.createDialog(this, s[71], true, colorChooser, ls, null);
			dialog.setVisible(true);
		});
		getContentPane().add(alphaColor, s[54]);
		GuiBuilder.resetDefaultForeground();

		// threshold alpha, range, alpha curve control
		tt = Messages.get(s[76]);
		JLabel lblTAlpha = new JLabel(Messages.get(s[49]) + "");
		lblTAlpha.setToolTipText(tt);
		getContentPane().add(lblTAlpha, s[16]);

		zRatio = new DoubleSlider(0.1f, 4.1f, 0.1f);
		zRatio.setToolTipText(tt);
		getContentPane().add(zRatio, s[25]);

		FormBuilder.installSlider(zRatio, zRatio.getDisplayFunction().andThen(x -> String.format(s[59], x)));

		
		tt = Messages.get(s[40]);
		JLabel lblRange = new JLabel(Messages.get(s[32]) + "");
		lblRange.setToolTipText(tt);
		getContentPane().add(lblRange, s[18]);

		zRatio2 = new DoubleSlider(0.1f, 6.1f, 0.1f);
		zRatio2.setToolTipText(tt);
		getContentPane().add(zRatio2, s[52]);
		FormBuilder.installSlider(zRatio2, zRatio2.getDisplayFunction().andThen(x -> String.format(s[74], x)));

		
		tt = Messages.get(s[69]);
		JLabel lblCurve = new JLabel(Messages.get(s[5]) + "");
		lblCurve.setToolTipText(tt);
		getContentPane().add(lblCurve, s[35]);

		zRatio4 = new JSlider(1, 2);
		zRatio4.setToolTipText(tt);
		zRatio4.setValue(1);
		getContentPane().add(zRatio4, s[44]);
		FormBuilder.installSlider(zRatio4, x -> "" + x);

		// ratio bias, range -1.0 to 1.0 in 0.1 steps, labels at both ends
		tt = Messages.get(s[65]);
		JLabel lblZratio = new JLabel(Messages.get(s[68]) + "");
		lblZratio.setToolTipText(tt);
		getContentPane().add(lblZratio, s[82]);

		zRatio3 = new DoubleSlider(-1.0f, 1.0f, 0.1);
		zRatio3.setToolTipText(tt);

		// The label keys are slider positions, not values. Going from -1.0 to 1.0 in 0.1 steps
		// gives 20 steps, so key 0 labels the -1.0 end and key 20 labels the 1.0 end.
		Hashtable<Integer, JLabel> lblT = new Hashtable<Integer, JLabel>();
		lblT.put(0, new JLabel(Messages.get(s[12])));
		lblT.put(20, new JLabel(Messages.get(s[22])));

		zRatio3.setLabelTable(lblT);
		zRatio3.setPaintLabels(true);
		getContentPane().add(zRatio3, s[50]);
		FormBuilder.installSlider(zRatio3, zRatio3.getDisplayFunction().andThen(x -> String.format(s[77], x)));

		btnDefaults = new JButton(Messages.get(s[58]));
		btnDefaults.addActionListener(ee -> resetToDefaults());

		getContentPane().add(btnDefaults, s[61]);

		btnGenerate = new JButton(standardGenTitle);
		btnGenerate.setIcon(IconLoader.load(s[27], s[39], 12));
		// confirmAndSave returns false when a text field fails to parse or the user answers No,
		// and the dialog then stays open. Otherwise the settings are applied with the preference's
		// dialog-required flag, the result is set to OK, and hiding the dialog releases the
		// blocked showDialog call.
		btnGenerate.addActionListener(ee -> {
			boolean like = confirmAndSave();
			if (!like) return;

			boolean exit = true;
			if (exit) {
				saveSettings(settings, PatchDialog.this.prefs.isDialogRequired());
			}
			refreshState();
			if (exit) {
				result = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		getContentPane().add(btnGenerate, s[70]);

		btnUndo = new JButton(standardUndoTitle);
		btnUndo.setIcon(IconLoader.load(s[37], s[45], 12));
		// The button disables itself at once so it cannot fire twice. In DEMO_HQ_FLATTEN mode with
		// state 1, only a cancel request goes to PrefsManager. In every other case the dialog is
		// hidden and result stays CANCEL_OPTION.
		btnUndo.addActionListener(click -> {
			String key = Config.getCurrentKey();
			btnUndo.setText(Messages.get(s[34]));
			btnUndo.setEnabled(false);
			if (mode != DemoMode.DEMO_HQ_FLATTEN || state != 1) {
				setVisible(false);
				if (key != null) return;
			}
			PrefsManager.getInstance().requestCancel();
		});

		getContentPane().add(btnUndo, s[17]);

		// The form is packed and placed before the settings are loaded, so the size comes from the
		// empty widgets.
		pack();
		setLocationRelativeTo(parent);

		// The form is filled from a new PatchSettings built on the stored settings for this mode.
		// applySettings calls updateStatus, and loadSourceInfo runs afterwards, so a non-null
		// source description replaces the match-count text on first display.
		PatchSettings s1 = new PatchSettings(prefs.getPatchSettings(this.mode));
		applySettings(s1);
		loadSourceInfo();
		refreshState();
	}



	/**
	 * A null source kind only raises a warning, and the description is still requested for it. For
	 * an ORIG source in DEMO_PATCH mode, three extra messages are appended before the text is
	 * shown with foreground style 2.
	 */
	private void loadSourceInfo() {
		SourceKind kind = prefs.getSourceKind();
		if (kind == null) {
			JOptionPane.showMessageDialog(null, Messages.get(STRINGS[41]), "", JOptionPane.WARNING_MESSAGE);
		}

		String initMsg = PrefsManager.describeSource(kind);

		if (initMsg != null) {
			if (kind == SourceKind.ORIG && mode == DemoMode.DEMO_PATCH)
				initMsg += Messages.get(STRINGS[13]) + Messages.get(STRINGS[64]) + Messages.get(STRINGS[56]);
			this.txtrPatchInfo.setText(initMsg);
			GuiBuilder.applyForegroundStyle(txtrPatchInfo, 2);
		}
	}

	/**
	 * The recursive enable has to come first because the per-control settings below override it.
	 * updateFieldEnabled runs only at state 0 so that it never re-enables fields in a disabled
	 * form. The patch-size slider and its label are enabled only when the mode is not VIRTUAL, and
	 * the ratio-bias slider stays off while the static lock flag is set.
	 */
	private void refreshState() {
		boolean timeout = state == 0;
		GuiBuilder.setEnabledRecursive(this, timeout);

		btnGenerate.setEnabled(state != 1);
		btnDefaults.setEnabled(timeout);
		btnUndo.setEnabled(!PrefsManager.getInstance().isCancelRequested() && state != 2);

		if (timeout) updateFieldEnabled();
		boolean isVirtual = mode != DemoMode.VIRTUAL;

		lblNumOfImage.setEnabled(isVirtual);
		sliderPatchSize.setEnabled(isVirtual);

		zRatio3.setEnabled(!PrefsManager.ratioBiasLocked);
	}


	/**
	 * Passing null makes applySettings build a fresh PatchSettings with the defaults for the
	 * current mode.
	 */
	private void resetToDefaults() {
		applySettings(null);
	}

	/**
	 * Copies a settings object into every widget. The radio group is cleared before the stored
	 * mode (0 to 3) is selected. updateFieldEnabled must run after that selection so the enabled
	 * fields match it. Scale and ratio are written as text through format patterns, and that text
	 * is parsed back in confirmAndSave.
	 */
	private void applySettings(PatchSettings s) {
		String key = Config.getCurrentKey();
		settings = (s == null) ? new PatchSettings(this.mode) : s;

		group.clearSelection();
		switch (settings.getMode()) {
			case 0:
				this.rdbtnNoAlpha.setSelected(true);
				if (key != null) break;
			case 1:
				this.rdbtnAlphaV.setSelected(true);
				if (key != null) break;
			case 2:
				this.rdbtnAlphaH.setSelected(true);
				if (key != null) break;
			case 3:
				this.radioDirectBg.setSelected(true);
				break;
		}

		updateFieldEnabled();

		this.picAColor.setBackground(settings.getColor());
		this.alphaColor.setBackground(settings.getAlphaColor());
		this.txtScale.setText(String.format(STRINGS[21], settings.getScale()));
		this.txtRatio.setText(String.format(STRINGS[6], settings.getRatio()));
		this.zRatio3.setDoubleValue((double)settings.getRatioBias());
		this.zRatio.setDoubleValue((double)settings.getThresholdAlpha());
		this.zRatio2.setDoubleValue((double)settings.getRange());
		this.zRatio4.setValue(settings.getCurve());
		this.sliderPatchSize.setValue(settings.getPatchSize());

		updateStatus();
	}

	/**
	 * Works only in DEMO_PATCH and DEMO_HQ_FLATTEN. It counts the matches for the current
	 * patch-size value and shows that count in the info area. With at least one match the style is
	 * 0. With none it is 2 for DEMO_PATCH or 3 for DEMO_HQ_FLATTEN, falling back to 0 when there
	 * is no current key.
	 */
	final void updateStatus() {
		String key = Config.getCurrentKey();
		if (this.mode != DemoMode.DEMO_PATCH && this.mode != DemoMode.DEMO_HQ_FLATTEN) {
			return;
		}
		
		float sliderScale = sliderPatchSize.getValue();
		int nSums = prefs.collectMatches(null, sliderScale).size();
		int styleNum;
		if (nSums <= 0) {
			styleNum = this.mode == DemoMode.DEMO_PATCH ? 2 : 3;
			if (key == null) styleNum = 0;
		} else {
			styleNum = 0;
		}
		GuiBuilder.applyForegroundStyle(lblNumOfImage, styleNum);
		GuiBuilder.applyForegroundStyle(txtrPatchInfo, styleNum);
		txtrPatchInfo.setText(nSums + Messages.get(STRINGS[73]));
	}

	/**
	 * The alpha colour and scale fields are used by every mode except no-alpha. The ratio field is
	 * used only by the AlphaV mode.
	 */
	private void updateFieldEnabled() {
		alphaColor.setEnabled(!rdbtnNoAlpha.isSelected());

		txtScale.setEnabled(!rdbtnNoAlpha.isSelected());
		lblScale.setEnabled(!rdbtnNoAlpha.isSelected());

		txtRatio.setEnabled(rdbtnAlphaV.isSelected());
		lblRatio.setEnabled(rdbtnAlphaV.isSelected());
	}
	
	/**
	 * Writes the radio choice as a mode byte, then parses scale within 0 to 100 and ratio within 0
	 * to 1. If either parse fails it beeps, logs and returns false, and the mode already written
	 * stays in settings. The slider values are copied afterwards. The final answer counts as
	 * acceptance unless it is NO_OPTION, so closing the confirmation box also returns true.
	 */
	public boolean confirmAndSave() {
		String key = Config.getCurrentKey();
		modeSelection:
		{
			if (rdbtnNoAlpha.isSelected()) {
				settings.setMode((byte) 0);
				if (key != null) break modeSelection;
			}
			if (rdbtnAlphaV.isSelected()) {
				settings.setMode((byte) 1);
				if (key != null) break modeSelection;
			}
			if (rdbtnAlphaH.isSelected()) {
				settings.setMode((byte) 2);
				if (key != null) break modeSelection;
			}
			if (radioDirectBg.isSelected()) {
				settings.setMode((byte) 3);
			}
		}

		try {
			settings.setScale(IntParser.parseInRange(txtScale.getText(), 0.0, 100.0).floatValue());
			settings.setRatio(IntParser.parseInRange(txtRatio.getText(), 0.0, 1.0).floatValue());
		} catch (Exception ex) {
			Toolkit.getDefaultToolkit().beep();
			Log.LOGGER.error(Log.describe(ex));
			return false;
		}
		
		settings.setRatioBias((float) this.zRatio3.getDoubleValue());
		settings.setThresholdAlpha((float) this.zRatio.getDoubleValue());
		settings.setRange((float) this.zRatio2.getDoubleValue());
		settings.setCurve((byte)this.zRatio4.getValue());
		settings.setPatchSize((byte)this.sliderPatchSize.getValue());

		PrefsManager.getInstance();
		Window w = SwingUtilities.getWindowAncestor(this);
		int roundTwo = JOptionPane.showConfirmDialog(w, Messages.get(STRINGS[23]),
				Messages.get(STRINGS[15]), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		return roundTwo != JOptionPane.NO_OPTION;
	}


	public PatchSettings getSettings() {
		return settings;
	}

	/**
	 * Blocks until the dialog is hidden, because the dialog is application-modal.
	 */
	public int showDialog() {
		setVisible(true);
		return this.result;
	}

	/**
	 * Modes outside VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN are logged and refused with false. On
	 * OK, PrefsManager is prepared for an update and the settings are applied without the
	 * dialog-required flag.
	 */
	public static boolean showPatchDialog(java.awt.Window parent, DemoMode mode, boolean requireDialog) {
		String key = Config.getCurrentKey();
		switch (mode) {
		case VIRTUAL:
			if (key != null) break;

		case DEMO_PATCH:
		case DEMO_HQ_FLATTEN:
			if (key != null) break;
			
		default:
			Log.LOGGER.error(STRINGS[48] + mode);
			return false;
		}
		
		PatchDialog dialog = new PatchDialog(parent, mode);
		int response = dialog.showDialog();
		if (response == JOptionPane.OK_OPTION) {
			PatchSettings settings = dialog.getSettings();
			
			PrefsManager.getInstance().prepareUpdate();
			PatchDialog.saveSettings(settings, false);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Applies the settings to the preferences, then refreshes the main window content so the
	 * change shows. On the Generate path it runs inside the dialog and again in showPatchDialog.
	 */
	private static void saveSettings(PatchSettings settings, boolean requireDialog) {
		PrefsManager.getInstance().applyPatchSettings(settings, requireDialog);
		AppContext.getInstance().getMainWindow().getContent().refresh();
	}
	static {
		// Builds the 84-entry STRINGS table from two blocks of length-prefixed segments. Each
		// segment is cut out, decoded with the block's key and stored, and the next character
		// gives the following segment's length. When the first block is used up, the loop resets
		// to the second block with its own starting length and key, and it stops after that block.
		String[] table = new String[84];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = ' ';
		int pos = -1;
		int key = 107;
		boolean secondBlock = false;
		// each segment is preceded by its length; the first length is given above
		while (true) {
			pos++;
			table[count++] = decodeSegment(data.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = "".length();
			segmentLength = '\u0015';
			pos = -1;
			key = 99;
		}
		STRINGS = table;
	}

	/**
	 * Each character is XORed with the block key combined with a mask taken from a fixed cycle
	 * that repeats every seven positions. The result is interned. The do-while handles index 0
	 * before it checks the length.
	 */
	private static String decodeSegment(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 106;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
