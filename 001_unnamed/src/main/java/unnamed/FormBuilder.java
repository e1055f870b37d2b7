/*
 * Builds Swing form rows in which a label-like component sits in column 0, an input sits in column
 * 1 and sometimes a hidden square button sits in column 2. Each row's components are recorded in
 * the caller's PropertyMap under a table prefix joined to the caller's key, so later code can
 * fetch the row, field, label or button by that key. Most grid rows get their cell rules from
 * createConstraints, and their text inputs from createTextField. Two table helpers refill a
 * DefaultTableModel, one from a point list and one from an item map. Static initializers set the
 * shared sizes and fill the string table used for key prefixes, combo items and the font name.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/** Builds labelled form rows and helpers for tables and sliders */
public class FormBuilder {

	/** Shared sizes */
	public static int GAP;
	public static int DOUBLE_GAP;
	public static Dimension SIDEBAR_SIZE;
	public static Dimension WINDOW_SIZE;
	public static Dimension DIALOG_SIZE;
	public static Dimension PANEL_SIZE;
	public static Dimension DIRECTIONS_SIZE;
	public static Dimension SHELF_SIZE;

	public static int DEFAULT_MODE;

	/** Field sizing */
	public static int FIELD_WIDTH;
	/**
	 * ROW_HEIGHT is the preferred height of row labels and the side length of trailing square
	 * buttons. It is read each time a builder runs, so changing it affects only rows built
	 * afterwards.
	 */
	public static int ROW_HEIGHT;
	public static int BUTTON_SIZE;
	public static int COMPACT_GAP;

	/** Shared layout insets */
	private static final Insets LABEL_INSETS;
	/**
	 * createConstraints gives column 0 LABEL_INSETS, which leave 2 px before the label and 5 px
	 * after it. Every other column gets FIELD_NO_INSETS.
	 */
	private static final Insets FIELD_NO_INSETS;
	private static final Insets FIELD_RIGHT_INSETS;
	private static final Insets FIELD_INNER_INSETS;
	
	/** Label width */
	private static final int LABEL_WIDTH = 58;
	
	/** Font family */
	private static final String FONT;
	
	/** Font size */
	private static final int FONT_SIZE = 11;
	
	static Color FIELD_COLOR;

	/**
	 * Runs once at class load and sets the public sizes, which stay mutable afterwards. Derived
	 * values are computed from their base here: DOUBLE_GAP = 5 * 2 = 10 and BUTTON_SIZE = 23 - 1 =
	 * 22.
	 */
	static 
	{
		int gap;
		gap = 5;
		GAP = gap;
		DOUBLE_GAP = GAP * 2;
		SIDEBAR_SIZE = new Dimension(150, 200);
		WINDOW_SIZE = new Dimension(600, 500);
		DIALOG_SIZE = new Dimension(315, 445);
		// SHELF_SIZE keeps the dialog width and subtracts one gap from its height: 315 x (445 - 5)
		// = 315 x 440.
		SHELF_SIZE = new Dimension(DIALOG_SIZE.width, DIALOG_SIZE.height - GAP);
		DEFAULT_MODE = 0;
		FIELD_WIDTH = 55;
		ROW_HEIGHT = 23;
		BUTTON_SIZE = ROW_HEIGHT - 1;
		COMPACT_GAP = 8;
		LABEL_INSETS = new Insets(0, 2, 0, 5);
		FIELD_NO_INSETS = new Insets(0, 0, 0, 0);
		FIELD_RIGHT_INSETS = new Insets(5, 0, 5, 5);
		FIELD_INNER_INSETS = new Insets(5, 5, 5, 0);
		FIELD_COLOR = null;
	}
	
	/** Creates a label-only row using a horizontal box layout */
	public static JPanel createLabelGridRow(PropertyMap map, String sectionKey, String labelText) {
		
		JPanel row;
		row = new JPanel();
		
		// X_AXIS BoxLayout places children left to right at their preferred sizes. This row has no
		// value component, so only the row and the label are registered.
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		OutlinedLabel label = new OutlinedLabel(labelText, SwingConstants.LEFT);
		
		label.setTextFont(new Font(FONT, 0, FONT_SIZE));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		row.add(label);
		
		
		label.setHorizontalAlignment(SwingConstants.LEFT);
		// The compound border keeps whatever border the label already had and adds 5 px of empty
		// space on its right.
		label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		
		// Callers look the row and label up later by the same prefix plus sectionKey, so the key
		// passed here must match the one used for lookup.
		map.put(strings[17] + sectionKey, row);
		map.put(strings[13] + sectionKey, label);
		
		return row;
	}
	
	/** Creates an outlined label row using GridBag layout */
	public static JPanel createOutlinedLabelRow(PropertyMap map, String sectionKey, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		new GridBagConstraints();
		
		OutlinedLabel label = new OutlinedLabel(labelText, SwingConstants.LEFT);
		label.setTextFont(new Font(FONT, 0, FONT_SIZE));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		// The label goes in column 0 with weight 0. The value label goes in column 1 with weightx
		// 1, so it takes any extra row width.
		row.add(label, createConstraints(0));
		
		GridBagConstraints c2;
		c2 = createConstraints(1);
		
		// The value label starts empty. Callers set its text through the map entry under the
		// strings[2] prefix.
		JLabel value = new JLabel("", SwingConstants.LEFT);
		// 2 is SwingConstants.LEFT, which repeats the alignment given to the constructor.
		value.setHorizontalAlignment(2);
		value.setBorder(BorderFactory.createCompoundBorder(value.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		row.add(value, c2);
		
		map.put(strings[17] + sectionKey, row);
		map.put(strings[2] + sectionKey, value);
		map.put(strings[13] + sectionKey, label);
		
		return row;
	}
	
	/** Creates a label row using GridBag layout */
	public static JPanel createLabelRow(PropertyMap map, String sectionKey, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		// The label is 87 px wide, wider than the 58 px LABEL_WIDTH used by the other rows. Its
		// minimum size is fixed to the same value so GridBag does not squeeze it.
		label.setPreferredSize(new Dimension((int) Math.round(87.0D), ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		row.add(label, createConstraints(0));
		
		GridBagConstraints c2;
		c2 = createConstraints(1);
		
		JLabel value = new JLabel("", SwingConstants.LEFT);
		value.setHorizontalAlignment(2);
		value.setBorder(BorderFactory.createCompoundBorder(value.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		row.add(value, c2);
		
		map.put(strings[17] + sectionKey, row);
		map.put(strings[2] + sectionKey, value);
		map.put(strings[13] + sectionKey, label);
		return row;
	}
	
	/** Creates a row showing a progress panel's label, bar and button */
	public static JPanel createProgressRow(PropertyMap map, String sectionKey, String labelText,
			ProgressPanel progressPanel) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		// A supplied panel is reused, so its label, bar and button are moved into this row. A null
		// argument creates a fresh ProgressPanel.
		ProgressPanel panel = null;
		if (progressPanel != null) {
			panel = progressPanel;
		} else {
			panel = new ProgressPanel();
		}
		
		new GridBagConstraints();
		JLabel statusLabel = panel.getMessageLabel();
		statusLabel.setFont(new Font(FONT, 0, FONT_SIZE));
		// The status label's preferred and minimum width is 174 px and its height is ROW_HEIGHT.
		statusLabel.setPreferredSize(new Dimension(Math.round(174.0F), ROW_HEIGHT));
		statusLabel.setMinimumSize(statusLabel.getPreferredSize());
		statusLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		row.add(statusLabel, createConstraints(0));
		
		GridBagConstraints c2;
		
		c2 = createConstraints(1);
		// The progress bar sits in column 1 and stretches. The action button sits in column 2 and
		// keeps its preferred width.
		row.add(panel.getProgressBar(), c2);
		
		GridBagConstraints c3;
		c3 = createConstraints(2);
		row.add(panel.getActionButton(), c3);
		
		map.put(strings[17] + sectionKey, row);
		// The panel itself is registered as well as its pieces, so callers can drive progress
		// through the map entry.
		map.put(strings[7] + sectionKey, panel);
		map.put(strings[13] + sectionKey, statusLabel);
		map.put(strings[21] + sectionKey, panel.getActionButton());
		return row;
	}
	
	/** Creates a basic row with label and text field */
	public static JPanel createFieldRow(AppState appState, PropertyMap map, String key, String labelText,
			boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		// Preferred, minimum and maximum sizes are all 58 x 23, which pins the label column to
		// that width.
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		boolean enableSpellCheck = true;
		
		JTextField textField;
		// The first flag is always true, so the field gets a FocusHandler. Editable is false, so
		// the field is read-only. The caller's spellCheck only decides whether a Dialog2 is
		// attached. 11 is SwingConstants.TRAILING.
		textField = createTextField(appState, enableSpellCheck, false, spellCheck, 11, null);
		
		row.add(textField, innerConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, textField);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a toggle row */
	public static JPanel createToggleRow(AppState appState, PropertyMap map, String key, String labelText,
			boolean centered) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		EditMode2 bidiMode = EditMode2.ENABLED;
		
		ToggleField toggle;
		
		// The ToggleField is built from fixed arguments. labelText only reaches the label.
		toggle = new ToggleField(Messages.toggleDefault, false, FormHost.POSITION3,
				bidiMode, null);
		
		row.add(toggle, innerConstraints);
		
		map.put(strings[17] + key, row);
		// The toggle is stored under the strings[5] prefix rather than strings[2], so lookups for
		// it must use that prefix.
		map.put(strings[5] + key, toggle);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a text field with optional focus handling, editability and decoration */
	public static JTextField createTextField(AppState appState, boolean enableSpellCheck,
			boolean editable, boolean spellCheckOnly, int alignment, Font font) {
		JTextField textField;
		// 15 columns only sets the preferred width hint. The GridBag fill stretches the field
		// beyond it.
		textField = new JTextField(15);
		
		// The focus listener is added only when the first flag is true, and it receives appState.
		if (enableSpellCheck) {
			textField.addFocusListener(new FocusHandler(textField, appState));
		}
		
		textField.setHorizontalAlignment(alignment);
		// The font is replaced only when one is supplied. A null font leaves the look-and-feel
		// default.
		if (font != null) {
			font = (font != null) ? font : new Font(FONT, 1, 12);
			
			textField.setFont(font);
		}
		
		// A 5 px empty right padding is added inside the field's existing border.
		textField.setBorder(BorderFactory.createCompoundBorder(textField.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		textField.setEditable(editable);
		
		// A Dialog2 is created on the field with a message from Messages2 when the last flag is
		// set. This method keeps no reference to it.
		if (spellCheckOnly) {
			
			new Dialog2(textField, Messages2.get(strings[26]), "");
		}
		return textField;
	}
	
	/** Creates a row with a text field and a trailing button */
	public static JPanel createFieldWithButtonRow(PropertyMap map, String key, String labelText,
			boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		boolean enableSpellCheck = false;
		boolean editable = false;
		JTextField textField;
		
		// Both flags are false, so this field has no focus listener and is read-only. It uses
		// AppState.current() rather than a state passed in.
		textField = createTextField(AppState.current(), enableSpellCheck, editable, spellCheck,
				11, null);
		row.add(textField, innerConstraints);
		
		GridBagConstraints buttonConstraints;
		buttonConstraints = createConstraints(2);
		
		// The square ROW_HEIGHT button starts hidden. GridBagLayout skips invisible components, so
		// column 2 takes no space until a caller shows it.
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		row.add(button, buttonConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, textField);
		map.put(strings[13] + key, label);
		map.put(strings[21] + key, button);
		return row;
	}
	
	/** Creates a row with a text field and a toggle trailing button */
	public static JPanel createFieldWithToggleRow(PropertyMap map, String key, String labelText,
			boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		// The label font family comes from strings[20], not from FONT.
		label.setFont(new Font(strings[20], 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		// Here the focus listener follows the caller's spellCheck flag.
		boolean enableSpellCheck = spellCheck;
		boolean editable = false;
		JTextField textField;
		
		textField = createTextField(AppState.current(), enableSpellCheck, editable, spellCheck,
				11, null);
		row.add(textField, innerConstraints);
		
		GridBagConstraints buttonConstraints;
		buttonConstraints = createConstraints(2);
		
		JToggleButton button = new JToggleButton("");
		button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		row.add(button, buttonConstraints);
		
		// Entries use the 16, 8, 12 and 10 prefixes. They are therefore separate from the entries
		// other builders write for the same key.
		map.put(strings[16] + key, row);
		map.put(strings[8] + key, textField);
		map.put(strings[12] + key, label);
		map.put(strings[10] + key, button);
		return row;
	}
	
	/** Creates a row with a numeric spinner and a trailing toggle button */
	public static JPanel createSpinnerRow(PropertyMap map, String key, String labelText,
			int initialValue, int minValue, int maxValue, int stepSize) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		JSpinner spinner;
		spinner = new JSpinner();
		
		// The cast needs the spinner's editor to be a JSpinner.DefaultEditor, which the default
		// number editor of a new JSpinner is.
		JFormattedTextField textField = ((JSpinner.DefaultEditor) spinner.getEditor())
			.getTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		
		// SpinnerNumberModel throws IllegalArgumentException unless minValue <= initialValue <=
		// maxValue. For example, (5, 0, 10, 1) is accepted and (12, 0, 10, 1) throws.
		spinner.setModel(new SpinnerNumberModel(initialValue, minValue, maxValue, stepSize));
		
		row.add(spinner, innerConstraints);
		
		GridBagConstraints buttonConstraints;
		buttonConstraints = createConstraints(2);
		
		JToggleButton button = new JToggleButton("");
		button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		row.add(button, buttonConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, spinner);
		map.put(strings[13] + key, label);
		map.put(strings[21] + key, button);
		return row;
	}
	
	/** Creates a row with a simple numeric spinner */
	public static JPanel createPlainSpinnerRow(PropertyMap map, String key, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		JSpinner spinner;
		// A no-argument JSpinner uses an unbounded SpinnerNumberModel starting at 0 with step 1.
		spinner = new JSpinner();
		
		JFormattedTextField textField = ((JSpinner.DefaultEditor) spinner.getEditor())
			.getTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		
		row.add(spinner, innerConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, spinner);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a row with a slider */
	public static JPanel createSliderRow(PropertyMap map, String key, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		// JSlider(min, max) starts at (min + max) / 2, so (1 + 10) / 2 = 5 with integer division.
		JSlider slider = new JSlider(1, 10);
		row.add(slider, innerConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, slider);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a row with a styled slider; the row key holds the initial value */
	public static JPanel createSliderRowWithUi(PropertyMap map, String key, String labelText,
			int initialValue) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints = createConstraints(1);
		
		// This slider starts at (1 + 100) / 2 = 50. initialValue is not applied to the slider; it
		// is only stored in the map below.
		JSlider slider = new JSlider(1, 100);

		// The custom UI is installed without a label formatter, unlike installSlider, which also
		// sets one.
		slider.setUI(new CustomSliderUi(slider));
		row.add(slider, innerConstraints);
		
		map.put(strings[17] + key, initialValue);
		map.put(strings[2] + key, slider);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a row with a label toggle button and an editable text field */
	public static JPanel createToggleButtonRow(PropertyMap map, String key, String labelText,
			String tooltipText, boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		// Everything after creating the row runs inside the try. On an exception the message is
		// logged and the row is returned, possibly missing components and map entries.
		try {
			GridBagConstraints constraints;
			constraints = new GridBagConstraints();
			
			// The toggle button acts as a clickable label. The JLabel is added in the BorderLayout
			// position named by strings[15], and painting of border, focus and content area is
			// switched off so only the text shows.
			JToggleButton button = new JToggleButton("");
			button.setIconTextGap(0);
			button.setLayout(new BorderLayout());
			
			JLabel label = new JLabel(labelText);
			label.setFont(new Font(FONT, 0, FONT_SIZE));
			button.add(label, strings[15]);
			
			row.add(button, createConstraints(0));
			
			GridBagConstraints innerConstraints;
			innerConstraints = createConstraints(1);
			
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setToolTipText(tooltipText);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			button.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
			button.setMinimumSize(button.getPreferredSize());
			
			boolean enableSpellCheck = spellCheck;
			boolean editable = true;
			
			JTextField textField;
			// The text field is editable here, and both the focus listener and Dialog2 follow
			// spellCheck.
			textField = createTextField(AppState.current(), enableSpellCheck, editable, spellCheck,
					11, null);
			
			row.add(textField, innerConstraints);
			
			map.put(strings[17] + key, row);
			map.put(strings[2] + key, textField);
			// The button is stored under strings[23]. No separate label entry is written.
			map.put(strings[23] + key, button);
		} catch (Exception e) {
			Log.logger.error(e.getLocalizedMessage());
		}
		
		return row;
	}
	
	/** Creates a row with a toggle button and a text area */
	public static JPanel createTextAreaRow(PropertyMap map, String key, String labelText,
			String tooltipText, int gridHeight, boolean enableSpellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		new GridBagConstraints();
		
		JToggleButton button = new JToggleButton("");
		button.setIconTextGap(0);
		button.setLayout(new BorderLayout());
		
		JLabel label = new JLabel(labelText);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		// The label goes in the BorderLayout position named by strings[24].
		button.add(label, strings[24]);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setVerticalAlignment(SwingConstants.TOP);
		button.setVerticalTextPosition(SwingConstants.TOP);
		button.setToolTipText(tooltipText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		// The 8 px top empty border pushes the label down toward the text area's first line.
		button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		button.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		
		// Every cell has gridy 0, so the button and the text area both start on the top row. The
		// button spans 1 row and the area spans gridHeight rows.
		row.add(button, createConstraintsWithHeight(0, 1));
		
		GridBagConstraints innerConstraints;
		innerConstraints = createConstraintsWithHeight(1, gridHeight);
		
		JTextArea textArea = new JTextArea();
		textArea.setFont(new Font(FONT, 0, 12));
		// With word wrap on and the horizontal scroll bar disabled, long lines wrap at word
		// boundaries instead of scrolling sideways.
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The preferred size is 58 x 46 (ROW_HEIGHT * 2). Fill BOTH and the column weight let it
		// grow from there.
		scrollPane.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT * 2));
		
		textArea.setEditable(true);
		
		row.add(scrollPane, innerConstraints);
		
		if (enableSpellCheck) {
			
			new Dialog2(textArea, Messages2.get(strings[6]), "");
		}
		
		// The text area is registered under the strings[25] prefix rather than strings[2].
		String areaKey = strings[25] + key;
		map.put(strings[17] + key, row);
		map.put(areaKey, textArea);
		map.put(strings[23] + key, button);
		return row;
	}
	
	/** Creates a row with a button and a text field */
	public static JPanel createButtonFieldRow(PropertyMap map, String key, String labelText,
			String tooltipText, boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		new GridBagConstraints();
		
		// This flat button carries labelText itself, right-aligned with its text placed left of
		// any icon.
		JButton button = new JButton(labelText);
		button.setFont(new Font(FONT, 0, FONT_SIZE));
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setToolTipText(tooltipText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		
		row.add(button, createConstraints(0));
		
		GridBagConstraints innerConstraints;
		innerConstraints = createConstraints(1);
		
		boolean enableSpellCheck = spellCheck;
		boolean editable = true;
		
		JTextField textField;
		// 10 is SwingConstants.LEADING.
		textField = createTextField(AppState.current(), enableSpellCheck, editable, spellCheck,
				10, null);
		
		row.add(textField, innerConstraints);
		
		GridBagConstraints buttonConstraints;
		buttonConstraints = createConstraints(2);
		
		JButton actionButton = new JButton("");
		actionButton.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		row.add(actionButton, buttonConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, textField);
		// The label-like button is stored under strings[18], and the hidden square button under
		// strings[21].
		map.put(strings[18] + key, button);
		map.put(strings[21] + key, actionButton);
		
		return row;
	}
	
	/** Creates a row with a label and a text field with trailing button */
	public static JPanel createFieldButtonRow(PropertyMap map, String key, String labelText,
			String tooltipText, boolean spellCheck) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints;
		innerConstraints = createConstraints(1);
		
		boolean enableSpellCheck = spellCheck;
		boolean editable = true;
		
		JTextField textField;
		// The text is centered and the field is editable. This row registers no label entry.
		textField = createTextField(AppState.current(), enableSpellCheck, editable, spellCheck,
				SwingConstants.CENTER, null);
		
		row.add(textField, innerConstraints);
		
		GridBagConstraints buttonConstraints;
		buttonConstraints = createConstraints(2);
		
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		row.add(button, buttonConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, textField);
		map.put(strings[21] + key, button);
		return row;
	}
	
	/** Creates a row with a label and a combo box */
	public static JPanel createComboRow(PropertyMap map, String key, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints;
		innerConstraints = createConstraints(1);
		
		// The five combo items are taken from the string table, and index 0 is selected at start.
		String[] comboItems = {strings[4], strings[9], strings[0], strings[3], strings[19]};
		JComboBox box = new JComboBox<>(comboItems);
		box.setSelectedIndex(0);
		box.setFont(new Font(FONT, Font.BOLD, 12));
		row.add(box, innerConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[22] + key, box);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates a row with a read-only text field */
	public static JPanel createReadOnlyRow(PropertyMap map, String key, String labelText) {
		JPanel row;
		row = new JPanel(new GridBagLayout());
		
		new GridBagConstraints();
		
		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(FONT, 0, FONT_SIZE));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, ROW_HEIGHT));
		label.setMinimumSize(label.getPreferredSize());
		row.add(label, createConstraints(0));
		
		GridBagConstraints innerConstraints;
		innerConstraints = createConstraints(1);
		
		// This plain JTextField bypasses createTextField, so it gets no focus listener, no extra
		// padding and no Dialog2.
		JTextField textField = new JTextField();
		textField.setFont(new Font(FONT, Font.BOLD, 12));
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setEditable(false);
		
		row.add(textField, innerConstraints);
		
		map.put(strings[17] + key, row);
		map.put(strings[2] + key, textField);
		map.put(strings[13] + key, label);
		return row;
	}
	
	/** Creates GridBag constraints for a column of a single-row layout */
	public static GridBagConstraints createConstraints(int gridx) {
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		constraints.gridx = gridx;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		
		// Column 1 is anchored EAST and the others WEST. Fill is BOTH in both branches, so every
		// component fills its cell.
		constraints.anchor = (gridx == 1) ? GridBagConstraints.EAST
			: GridBagConstraints.WEST;
		constraints.fill = (gridx == 1) ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		// Column 0 gets label insets; columns 1 and 2 get none.
		constraints.insets = (gridx == 0) ? LABEL_INSETS : FIELD_NO_INSETS;
		
		// Only column 1 has weightx 1, so a row widened by 100 px gives all 100 px to the input
		// column. weighty 1 lets cells share extra height.
		constraints.weightx = (gridx == 1) ? 1.0D : 0.0D;
		constraints.weighty = 1.0D;
		
		return constraints;
	}
	
	/** Creates GridBag constraints for a column with custom row span */
	public static GridBagConstraints createConstraintsWithHeight(int gridx, int gridheight) {
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		
		constraints.gridx = gridx;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = gridheight;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		
		constraints.anchor = (gridx == 1) ? GridBagConstraints.EAST
			: GridBagConstraints.WEST;
		constraints.fill = (gridx == 1) ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		constraints.insets = (gridx == 0) ? LABEL_INSETS : FIELD_NO_INSETS;
		
		constraints.weightx = (gridx == 1) ? 1.0D : 0.0D;
		constraints.weighty = 1.0D;
		
		return constraints;
	}
	
	/** Refills the table with the first two points and resizes its host panel */
	public static float refreshTable(PointList points, JTable table, PropertyMap map) {
		// The table's model must be a DefaultTableModel, otherwise the cast throws
		// ClassCastException.
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		
float distance;
		distance = 0.0F;
		
		boolean motionEnabled = RuntimeFlags.isEnabled();
		
		int row;
		
		// Rows are removed from the last index down, so the indices still to be removed stay
		// valid. For example, 3 rows are removed as 2, 1, 0, leaving the model empty.
		int rowCount1 = model.getRowCount();
		row = rowCount1 - 1;
		int defaultDistance = 0;

		// When the flag is off and rows exist, the first pass skips the bound check. This is fine
		// because row = count - 1 >= 0 then.
		if (!motionEnabled && rowCount1 > 0) {
			defaultDistance = 1;
		}
		for (;;)
		{
			if (defaultDistance == 0) {
				if (row < 0)
					break;
			}
			model.removeRow(row);
			row--;
			defaultDistance = 0;
		}

		int rawSpan = 34;
		int pad = 20;
		int i = 0;

		// The point list is reset before reading. getMargins(0, false) gives the first point and
		// getMargins(1, false) the second. A null first point leaves the table empty.
		points.reset();

		String text;
		
Point3f firstPoint;
		firstPoint = points.getMargins(0, false);
		
		if (firstPoint != null) {
			AppHolder ctrl = AppHolder.get();
			
			// Points are turned into display text with the list's currency and the context from
			// AppHolder.
			text = ItemNameFormatter.format(firstPoint, points.getCurrency(),
					ctrl.getContext());
			
			// The first row's distance column shows a formatted 0.
			String text2 = Checks.formatFloat(Float.valueOf(0.0F));
			String count = String.valueOf(1);
			model.addRow(new Object[] {count, text, text2});
			
Point3f nextPoint;
			nextPoint = points.getMargins(1, false);
			
String row2;
			if (nextPoint != null) {
				row2 = ItemNameFormatter.format(nextPoint, points.getCurrency(),
						ctrl.getContext());
				
				// The second row shows the distance from the first point to the second. Both
				// points are widened to Point3d for DistanceCalculator, and the result is cast
				// back to float for formatting.
				String distanceText = Checks.formatFloat(Float.valueOf(
						(float) DistanceCalculator.distance(new Point3d(firstPoint), new Point3d(nextPoint))));
				model.addRow(new Object[] {count, row2, distanceText});
				
			}
		}
		
		String[] strings = FormBuilder.strings;
		int id;
		
		id = 11;
		// The map must hold a JScrollPane under strings[11] and a JPanel under strings[14]. A
		// missing host makes host.getBounds() below throw NullPointerException.
		JScrollPane scrollPane = (JScrollPane) map.get(strings[id]);
		
JPanel host;
		host = (JPanel) map.get(strings[14]);
		
		// The height is fixed at 34 + 20 * 2 = 74 px, whatever the number of rows.
		i = rawSpan + (pad * 2);

		Rectangle bounds = host.getBounds();

		// A preferred width of Integer.MAX_VALUE lets layouts that honour maximum size stretch the
		// host sideways, while its height stays 74. The bounds reuse the x, y and width read
		// before the change.
		host.setPreferredSize(new Dimension(Integer.MAX_VALUE, i));
		host.setMaximumSize(new Dimension(host.getPreferredSize()));
		host.setBounds(bounds.x, bounds.y, bounds.width, i);

		scrollPane.setBounds(bounds.x, bounds.y, bounds.width, i);
		
		// Selection is restored only for an index above -1. setRowSelectionInterval throws
		// IllegalArgumentException if the index is outside the at most two rows just added.
		int selectedRow = points.getSelectedRow();
		if (selectedRow > -1) {
			table.setRowSelectionInterval(selectedRow, selectedRow);
			scrollCellToVisible(table, selectedRow, 0);
		}
		
		return distance;
	}
	
	/** Fills the table with the entries that carry data, numbered by entry position */
	public static void populateTable(ItemMap map, JTable table) {
		boolean motionEnabled = RuntimeFlags.isEnabled();
		
		// A null table returns before the model is touched. The flag read above is then unused.
		if (table == null) {
			return;
		}
		
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		
// setRowCount(0) clears every previous row in one call.
model.setRowCount(0);

		int pos = 0;

		Iterator itr;
		itr = map.getEntries().entrySet().iterator();

		int defaultNext = 0;

		// The first pass skips hasNext() only when the flag is off and the map is non-empty, where
		// a first entry exists. Each later pass checks hasNext() and returns when entries run out.
		if (motionEnabled || map.getEntries().isEmpty()) {
			defaultNext = 1;
		}
		for (;;)
		{
			if (defaultNext != 0) {
				if (!(itr.hasNext()))
					return;
			}
			Map.Entry entry = (Map.Entry) itr.next();
			// pos advances for every entry, including skipped ones, so the number shows the
			// entry's position. For example, A with data, B without data and C with data give rows
			// "1" and "3".
			pos++;
			
			String label = (String) entry.getKey();
			ItemValue value = (ItemValue) entry.getValue();
			
			// Entries whose value or value data is null are counted but not shown.
			if ((value != null) && (value.getData() != null)) {
				String rowIndex = String.valueOf(pos);
				model.addRow(new Object[] {rowIndex, label, ""});
			}

			defaultNext = 1;
		}
	}
	
	/**
	 * Does nothing unless the table's direct parent is a JViewport, as inside a JScrollPane.
	 * Otherwise it takes the cell rectangle, including intercell spacing, and asks the table to
	 * scroll so that rectangle shows.
	 */
	public static void scrollCellToVisible(JTable table, int row, int column) {
		if (!((table.getParent()) instanceof JViewport))
			return;
		Rectangle rect = table.getCellRect(row, column, true);
		Point pt = rect.getLocation();
		rect.setLocation(pt.x, pt.y);
		
		table.scrollRectToVisible(rect);
	}
	
	/**
	 * Installs the custom slider UI with a null label formatter.
	 */
	public static void installSlider(JSlider slider) {
		installSlider(slider, null);
	}

	public static void installSlider(JSlider slider, Function<Integer, String> formatter) {
		// The UI must be installed on the slider before the formatter is set, because the
		// formatter goes to the UI instance, not to the slider.
		CustomSliderUi ty = new CustomSliderUi(slider);
		slider.setUI(ty);
		ty.setLabelFormatter(formatter);
	}
	
	/** Decoded strings */
	private static final String[] strings;
	
	static {
		// The table holds 27 entries, filled in order by the loop below. Row builders read them as
		// key prefixes, combo items, layout positions and font names by fixed index.
		String[] decoded = new String[27];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\003';
		int offset = -1;
		int key = 111;
		boolean lastPart = false;
		for (;;)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// each character is xored with the part key and a position-dependent mask
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 0x10;
					break;
				case 1:
					mask = 0x6D;
					break;
				case 2:
					mask = 0x5A;
					break;
				case 3:
					mask = 0x49;
					break;
				case 4:
					mask = 0x22;
					break;
				case 5:
					mask = 0x3B;
					break;
				default:
					mask = 0x19;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\003';
			offset = -1;
			key = 33;
			lastPart = true;
		}

		strings = decoded;
		// This static block runs after the sizing block, in textual order. The final FONT is
		// assigned only here, once the table is filled, and builders read it each time they are
		// called.
		FONT = strings[1];
	}
}
