/*
 * Builds small Swing form rows and fills two result tables. Most row builders create a
 * GridBagLayout panel with a label in column 0, an editor in column 1 and sometimes a hidden
 * square button in column 2, using cellConstraints for the layout. Each builder stores its
 * components in the caller's PropertyMap under keys made by joining a prefix from the static
 * string table to the row name, so later code can fetch a component with the same join. The string
 * table and the shared sizes are set in the static initializer, and the prefixes, font names and
 * combo options are all read from that table. The table helpers clear and refill a JTable model,
 * and installSliderUi attaches the custom SliderUi to a slider.
 */
package unnamed;

import geometry.Point3Like;
import geometry.Vector33;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import javax.swing.table.DefaultTableModel;

/**
 * All members are static, so the sizes and the string table below are shared by every caller in
 * the process.
 */
public class SliderFormatter {
    /**
     * Base spacing in pixels, set to 5 in the static initializer; doubleGap and dialogContentSize
     * are derived from it.
     */
    public static int gap;
    /**
     * Computed after gap is set, as 2 * 5 = 10.
     */
    public static int doubleGap;
    public static Dimension thumbnailSize;
    public static Dimension windowSize;
    /**
     * 315 x 445; dialogContentSize keeps this width and takes gap off the height.
     */
    public static Dimension geometry;
    public static Dimension annotations;
    public static Dimension listSize;
    /**
     * Derived as geometry.width by geometry.height - gap, which is 315 x (445 - 5) = 315 x 440.
     */
    public static Dimension dialogContentSize;
    public static int defaultIndex;
    public static int BaseDockable;
    /**
     * Height of 23 px used for row labels, for the side length of the square column-2 buttons, and
     * doubled to 46 for the text area's scroll pane.
     */
    public static int rowHeight;
    public static int iconSize;
    public static int ViewItem;
    /**
     * cellConstraints applies these only to column 0, giving the label 2 px on the left and 5 px
     * before the editor.
     */
    private static final Insets labelInsets;
    /**
     * Zero insets, used by cellConstraints for every column other than 0.
     */
    private static final Insets noInsets;
    private static final Insets topInsets;
    private static final Insets valueInsets;
    private static final int defaultWidth;
    /**
     * Set from table entry 6, the same font name most row builders pass to new Font directly.
     */
    private static final String fontName;
    private static final int fontSize;
    static Color highlightColor;
    /**
     * 27 entries filled by the static initializer; code indexes into it for key prefixes, font
     * names, message keys and combo options.
     */
    private static final String[] strings;

    /**
     * Builds a horizontal panel holding only a TitledLabel and registers the panel and the label,
     * without any value component.
     */
    public static JPanel titledPanel(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel();
        // BoxLayout axis 0 is X_AXIS, so added components are laid out left to right.
        panel.setLayout(new BoxLayout(panel, 0));
        TitledLabel titled = new TitledLabel(label, 2);
        titled.setLabelFont(new Font(fontName, 0, fontSize));
        titled.setHorizontalTextPosition(2);
        panel.add(titled);
        titled.setHorizontalAlignment(2);
        // Wraps the label's current border in a compound border that adds 5 px of empty space on
        // the right; the same padding is used on value labels and text fields below.
        titled.setBorder(BorderFactory.createCompoundBorder(titled.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        // The panel key uses prefix entry 24 and the label key entry 8; a caller must join the
        // same prefix to the same name to read them back.
        properties.put(strings[24] + name, panel);
        properties.put(strings[8] + name, titled);
        return panel;
    }

    /**
     * Like labelRow but with a TitledLabel, a font name from table entry 4 rather than 6, and its
     * own prefixes 21, 17 and 25 for panel, value label and title.
     */
    public static JPanel titledRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        TitledLabel titled = new TitledLabel(label, 2);
        titled.setLabelFont(new Font(strings[4], 0, fontSize));
        titled.setHorizontalTextPosition(2);
        // Column 0 gets WEST anchoring and labelInsets from cellConstraints.
        panel.add(titled, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // The value label starts with empty text and LEFT alignment (2); callers set its text
        // after fetching it under prefix entry 17.
        JLabel valueLabel = new JLabel("", 2);
        valueLabel.setHorizontalAlignment(2);
        valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        panel.add(valueLabel, valueConstr);
        properties.put(strings[21] + name, panel);
        properties.put(strings[17] + name, valueLabel);
        properties.put(strings[25] + name, titled);
        return panel;
    }

    /**
     * Builds a read-only row: a fixed-width label in column 0 and an empty value JLabel in column
     * 1 that stretches to the panel width.
     */
    public static JPanel labelRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        // Math.round(87.0) is 87, so this label is 87 px wide, wider than the 58 px used by the
        // other rows; height follows rowHeight.
        labelLabel.setPreferredSize(new Dimension((int)Math.round(87.0), rowHeight));
        // Copying the preferred size into the minimum size keeps GridBagLayout from shrinking the
        // label when the panel is narrower than its preferred width.
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        labelLabel.setHorizontalTextPosition(2);
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        JLabel valueLabel = new JLabel("", 2);
        valueLabel.setHorizontalAlignment(2);
        valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        panel.add(valueLabel, valueConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueLabel);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Lays out the message label, progress bar and action button of a ProgressPanel across columns
     * 0 to 2, reusing the caller's panel when one is given.
     */
    public static JPanel progressRow(PropertyMap properties, String name, String label, ProgressPanel progressPanel) {
        JPanel panel = new JPanel(new GridBagLayout());
        // A null argument makes a new ProgressPanel, so the returned row always has a progress
        // component to register.
        ProgressPanel progress = progressPanel != null ? progressPanel : new ProgressPanel();
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel textLabel = progress.getMessageLabel();
        textLabel.setFont(new Font(strings[6], 0, fontSize));
        // Math.round(174.0f) gives 174 px, twice the 87 px label width used in labelRow.
        textLabel.setPreferredSize(new Dimension(Math.round(174.0f), rowHeight));
        textLabel.setMinimumSize(textLabel.getPreferredSize());
        // Horizontal text position 4 is RIGHT.
        textLabel.setHorizontalTextPosition(4);
        panel.add(textLabel, cellConstraints(0));
        GridBagConstraints progressConstr = cellConstraints(1);
        // Only column 1 gets weightx 1.0, so extra width goes to the progress bar and the button
        // in column 2 keeps its own width.
        panel.add(progress.getProgressBar(), progressConstr);
        GridBagConstraints valueConstr = cellConstraints(2);
        panel.add(progress.getActionButton(), valueConstr);
        properties.put(strings[24] + name, panel);
        // The ProgressPanel itself is registered under prefix entry 11 and its action button under
        // entry 12, so callers can drive both by name.
        properties.put(strings[11] + name, progress);
        properties.put(strings[8] + name, textLabel);
        properties.put(strings[12] + name, progress.getActionButton());
        return panel;
    }

    /**
     * Builds a label and a non-editable text field row; the field gets a focus handler and, when
     * enableBinding is true, a FieldBinding.
     */
    public static JPanel textRow(AppContext appContext, PropertyMap properties, String name, String label, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        // Setting the maximum size as well pins the label at 58 x 23 even if the layout offers
        // more room.
        labelLabel.setMaximumSize(labelLabel.getPreferredSize());
        labelLabel.setHorizontalTextPosition(2);
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // Arguments: select true adds the focus handler, editable false, binding from the flag,
        // alignment 11 (TRAILING), and a null font keeps the look-and-feel font.
        JTextField valueField = textField(appContext, true, false, enableBinding, 11, null);
        panel.add(valueField, valueConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Builds a row with a label and a PositionEditor that fills column 1.
     */
    public static JPanel positionRow(AppContext appContext, PropertyMap properties, String name, String label, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        labelLabel.setHorizontalTextPosition(2);
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints editorConstr = cellConstraints(1);
        PositionEditor editor = new PositionEditor(Messages.DEFAULT, false, ItemType2.POSITION3, ItemState.ENABLED, null);
        panel.add(editor, editorConstr);
        properties.put(strings[24] + name, panel);
        // The editor is registered under prefix entry 7, not the value prefix 16 used by text
        // rows.
        properties.put(strings[7] + name, editor);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Creates the 15-column text field shared by most row builders; select, editable, bind,
     * alignment and font are applied as given.
     */
    public static JTextField textField(AppContext appContext, boolean select, boolean editable, boolean bind, int alignment, Font font) {
        // The 15 columns only set the preferred width; a GridBag cell with fill BOTH can still
        // make the field wider.
        JTextField field = new JTextField(15);
        if (select) {
            // A FocusHandler for the field is added only when select is true.
            field.addFocusListener(new FocusHandler(field, appContext));
        }
        field.setHorizontalAlignment(alignment);
        // A font is set only for a non-null argument; with null the field keeps its default font.
        if (font != null) {
            field.setFont(font != null ? font : new Font(strings[6], 1, 12));
        }
        field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        field.setEditable(editable);
        if (bind) {
            // The FieldBinding is built with table entry 1 looked up through Messages2 and an
            // empty string, and is not stored, so any link it makes comes from its constructor.
            new FieldBinding(field, Messages2.get(strings[1]), "");
        }
        return field;
    }

    /**
     * Like textRow but with no focus handler, and with a hidden square JButton in column 2 that
     * callers fetch under prefix entry 12 and show when needed.
     */
    public static JPanel textFieldRow(PropertyMap properties, String name, String label, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // select is false here, so no focus handler is added even when binding is on.
        JTextField valueField = textField(AppContext.getInstance(), false, false, enableBinding, 11, null);
        panel.add(valueField, valueConstr);
        GridBagConstraints buttonConstr = cellConstraints(2);
        JButton actionButton = new JButton("");
        actionButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        actionButton.setMinimumSize(actionButton.getPreferredSize());
        actionButton.setMaximumSize(actionButton.getPreferredSize());
        // The button starts hidden; a caller must call setVisible(true) and attach its own
        // listener.
        actionButton.setVisible(false);
        panel.add(actionButton, buttonConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        properties.put(strings[8] + name, labelLabel);
        properties.put(strings[12] + name, actionButton);
        return panel;
    }

    /**
     * Same layout as textFieldRow, but column 2 holds a hidden JToggleButton and enableBinding
     * drives both the focus handler and the binding.
     */
    public static JPanel toggleFieldRow(PropertyMap properties, String name, String label, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // Passing enableBinding as select means a bound field also gets the focus handler, and an
        // unbound one gets neither.
        JTextField valueField = textField(AppContext.getInstance(), enableBinding, false, enableBinding, 11, null);
        panel.add(valueField, valueConstr);
        GridBagConstraints buttonConstr = cellConstraints(2);
        JToggleButton toggleButton = new JToggleButton("");
        toggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        toggleButton.setMinimumSize(toggleButton.getPreferredSize());
        toggleButton.setMaximumSize(toggleButton.getPreferredSize());
        toggleButton.setVisible(false);
        panel.add(toggleButton, buttonConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        properties.put(strings[8] + name, labelLabel);
        properties.put(strings[12] + name, toggleButton);
        return panel;
    }

    /**
     * Builds a label, a bounded integer spinner and a hidden square toggle button.
     */
    public static JPanel spinnerRow(PropertyMap properties, String name, String label, int initial, int min, int max, int step) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints spinnerConstr = cellConstraints(1);
        JSpinner spinner = new JSpinner();
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
        // SpinnerNumberModel requires min <= initial <= max and throws IllegalArgumentException
        // otherwise; for example initial 5, min 1, max 10, step 1 is accepted, while initial 0
        // with min 1 is not.
        spinner.setModel(new SpinnerNumberModel(initial, min, max, step));
        panel.add(spinner, spinnerConstr);
        GridBagConstraints buttonConstr = cellConstraints(2);
        JToggleButton toggleButton = new JToggleButton("");
        toggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        toggleButton.setMinimumSize(toggleButton.getPreferredSize());
        toggleButton.setMaximumSize(toggleButton.getPreferredSize());
        toggleButton.setVisible(false);
        panel.add(toggleButton, buttonConstr);
        properties.put(strings[24] + name, panel);
        // The spinner shares value prefix 16 with the text fields of other rows, so a caller must
        // cast the fetched component according to the row kind.
        properties.put(strings[16] + name, spinner);
        properties.put(strings[8] + name, labelLabel);
        properties.put(strings[12] + name, toggleButton);
        return panel;
    }

    /**
     * Like spinnerRow but keeps JSpinner's default model, an unbounded integer model starting at 0
     * with step 1, and has no side button.
     */
    public static JPanel spinnerOnlyRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints spinnerConstr = cellConstraints(1);
        JSpinner spinner = new JSpinner();
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
        panel.add(spinner, spinnerConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, spinner);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Builds a label and a JSlider row with no custom UI.
     */
    public static JPanel sliderRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints sliderConstr = cellConstraints(1);
        // JSlider(1, 10) covers 1 to 10 and starts at (1 + 10) / 2 = 5 by integer division.
        JSlider slider = new JSlider(1, 10);
        panel.add(slider, sliderConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, slider);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Builds a label and a 1 to 100 slider painted by SliderUi, with no formatter set.
     */
    public static JPanel sliderValueRow(PropertyMap properties, String name, String label, int min) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints sliderConstr = cellConstraints(1);
        // Starting value is (1 + 100) / 2 = 50.
        JSlider slider = new JSlider(1, 100);
        slider.setUI(new SliderUi(slider));
        panel.add(slider, sliderConstr);
        // Here the prefix-24 key maps to the boxed min argument rather than the panel, so a lookup
        // with that key returns an Integer for this row; min is not applied to the slider itself.
        properties.put(strings[24] + name, Integer.valueOf(min));
        properties.put(strings[16] + name, slider);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Builds a row whose column 0 is a flat toggle button carrying a label, followed by an
     * editable text field.
     */
    public static JPanel buttonTextRow(PropertyMap properties, String name, String button, String tooltip, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        // Any exception during construction is logged through Log2 and the panel is still
        // returned, so it may be partly built and some keys may not be registered.
        try {
            GridBagConstraints buttonConstr = new GridBagConstraints();
            JToggleButton toggleButton = new JToggleButton("");
            toggleButton.setIconTextGap(0);
            // A BorderLayout on the button lets the JLabel child sit inside it at the position
            // named by table entry 5, while the button's own text stays empty.
            toggleButton.setLayout(new BorderLayout());
            JLabel textLabel = new JLabel(button);
            textLabel.setFont(new Font(strings[6], 0, fontSize));
            toggleButton.add(textLabel, strings[5]);
            panel.add(toggleButton, cellConstraints(0));
            GridBagConstraints fieldConstr = cellConstraints(1);
            toggleButton.setHorizontalAlignment(4);
            toggleButton.setToolTipText(tooltip);
            toggleButton.setMargin(new Insets(0, 0, 0, 0));
            // No border, focus ring or content fill, so the control looks like a plain label but
            // still toggles and shows the tooltip.
            toggleButton.setBorderPainted(false);
            toggleButton.setFocusPainted(false);
            toggleButton.setContentAreaFilled(false);
            toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            toggleButton.setPreferredSize(new Dimension(58, rowHeight));
            toggleButton.setMinimumSize(toggleButton.getPreferredSize());
            // editable is true here, unlike textRow and textFieldRow, and enableBinding drives
            // both the focus handler and the binding.
            JTextField valueField = textField(AppContext.getInstance(), enableBinding, true, enableBinding, 11, null);
            panel.add(valueField, fieldConstr);
            properties.put(strings[24] + name, panel);
            properties.put(strings[16] + name, valueField);
            properties.put(strings[26] + name, toggleButton);
        }
        catch (Exception e) {
            Log2.logger.error(e.getLocalizedMessage());
        }
        return panel;
    }

    /**
     * Builds a row with a flat toggle button in column 0 and a wrapping, editable JTextArea in a
     * scroll pane in column 1 that spans row grid rows.
     */
    public static JPanel textAreaRow(PropertyMap properties, String name, String button, String tooltip, int row, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints buttonConstr = new GridBagConstraints();
        JToggleButton toggleButton = new JToggleButton("");
        toggleButton.setIconTextGap(0);
        toggleButton.setLayout(new BorderLayout());
        JLabel textLabel = new JLabel(button);
        textLabel.setFont(new Font(strings[6], 0, fontSize));
        toggleButton.add(textLabel, strings[23]);
        toggleButton.setHorizontalAlignment(4);
        // Vertical alignment and text position 1 are TOP, keeping the button content at the top of
        // its cell beside a taller area.
        toggleButton.setVerticalAlignment(1);
        toggleButton.setVerticalTextPosition(1);
        toggleButton.setToolTipText(tooltip);
        toggleButton.setMargin(new Insets(0, 0, 0, 0));
        toggleButton.setBorderPainted(false);
        toggleButton.setFocusPainted(false);
        toggleButton.setContentAreaFilled(false);
        // The 8 px empty top border moves the button's content 8 px down from the top of its cell.
        toggleButton.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        toggleButton.setPreferredSize(new Dimension(58, rowHeight));
        toggleButton.setMinimumSize(toggleButton.getPreferredSize());
        // The button spans one grid row while the area uses the row argument as its gridheight.
        panel.add(toggleButton, cellConstraints(0, 1));
        GridBagConstraints areaConstr = cellConstraints(1, row);
        JTextArea area = new JTextArea();
        area.setFont(new Font(strings[6], 0, 12));
        area.setWrapStyleWord(true);
        area.setLineWrap(true);
        JScrollPane scrollPane = new JScrollPane(area);
        // 31 is HORIZONTAL_SCROLLBAR_NEVER; with line and word wrap on, long lines wrap to the
        // viewport width.
        scrollPane.setHorizontalScrollBarPolicy(31);
        // Preferred height is rowHeight * 2 = 46 px; the width of 58 is only a start value,
        // because column 1 has weightx 1.0 and fill BOTH.
        scrollPane.setPreferredSize(new Dimension(58, rowHeight * 2));
        area.setEditable(true);
        panel.add(scrollPane, areaConstr);
        if (enableBinding) {
            // The binding for the area uses message entry 13, not entry 1 used for text fields.
            new FieldBinding(area, Messages2.get(strings[13]), "");
        }
        properties.put(strings[24] + name, panel);
        // The area is registered under prefix entry 20 and the toggle button under 26, the same
        // button prefix buttonTextRow uses.
        properties.put(strings[20] + name, area);
        properties.put(strings[26] + name, toggleButton);
        return panel;
    }

    /**
     * Builds a row whose column 0 is a flat clickable JButton instead of a label, followed by an
     * editable field and a hidden square button.
     */
    public static JPanel buttonFieldRow(PropertyMap properties, String name, String button, String tooltip, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints buttonConstr = new GridBagConstraints();
        JButton actionButton = new JButton(button);
        actionButton.setFont(new Font(strings[6], 0, fontSize));
        actionButton.setHorizontalTextPosition(2);
        actionButton.setHorizontalAlignment(4);
        actionButton.setToolTipText(tooltip);
        actionButton.setMargin(new Insets(0, 0, 0, 0));
        actionButton.setBorderPainted(false);
        actionButton.setFocusPainted(false);
        actionButton.setContentAreaFilled(false);
        actionButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        actionButton.setPreferredSize(new Dimension(58, rowHeight));
        actionButton.setMinimumSize(actionButton.getPreferredSize());
        panel.add(actionButton, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // Alignment 10 is LEADING, unlike the TRAILING alignment of the other text rows.
        JTextField valueField = textField(AppContext.getInstance(), enableBinding, true, enableBinding, 10, null);
        panel.add(valueField, valueConstr);
        GridBagConstraints extraConstr = cellConstraints(2);
        JButton extraButton = new JButton("");
        extraButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        extraButton.setMinimumSize(extraButton.getPreferredSize());
        extraButton.setMaximumSize(extraButton.getPreferredSize());
        extraButton.setVisible(false);
        panel.add(extraButton, extraConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        // The column-0 button goes under prefix entry 3 and the hidden column-2 button under entry
        // 12.
        properties.put(strings[3] + name, actionButton);
        properties.put(strings[12] + name, extraButton);
        return panel;
    }

    /**
     * Builds a label, an editable centred field and a hidden square button; unlike most rows, the
     * label is not registered.
     */
    public static JPanel fieldButtonRow(PropertyMap properties, String name, String label, String tooltip, boolean enableBinding) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        // Alignment 0 centres the field text.
        JTextField valueField = textField(AppContext.getInstance(), enableBinding, true, enableBinding, 0, null);
        panel.add(valueField, valueConstr);
        GridBagConstraints buttonConstr = cellConstraints(2);
        JButton actionButton = new JButton("");
        actionButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        actionButton.setMinimumSize(actionButton.getPreferredSize());
        actionButton.setMaximumSize(actionButton.getPreferredSize());
        actionButton.setVisible(false);
        panel.add(actionButton, buttonConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        // This button is registered under prefix entry 14, not the entry 12 used for side buttons
        // in the other rows.
        properties.put(strings[14] + name, actionButton);
        return panel;
    }

    /**
     * Builds a label and a combo box offering five fixed options from the string table, with the
     * first one selected.
     */
    public static JPanel comboRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints comboConstr = cellConstraints(1);
        // Options come in table order 22, 0, 15, 9, 10, so index 0 in the combo is entry 22.
        String[] options = new String[]{strings[22], strings[0], strings[15], strings[9], strings[10]};
        JComboBox combo = new JComboBox<String>(options);
        combo.setSelectedIndex(0);
        combo.setFont(new Font(strings[6], 1, 12));
        panel.add(combo, comboConstr);
        properties.put(strings[24] + name, panel);
        // The combo is registered under prefix entry 19.
        properties.put(strings[19] + name, combo);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Builds a label and a bold, centred, non-editable text field made directly, without
     * textField, so it has no focus handler, binding or 5 px padding border.
     */
    public static JPanel readOnlyRow(PropertyMap properties, String name, String label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstr = new GridBagConstraints();
        JLabel labelLabel = new JLabel(label, 2);
        labelLabel.setFont(new Font(strings[6], 0, fontSize));
        labelLabel.setPreferredSize(new Dimension(58, rowHeight));
        labelLabel.setMinimumSize(labelLabel.getPreferredSize());
        panel.add(labelLabel, cellConstraints(0));
        GridBagConstraints valueConstr = cellConstraints(1);
        JTextField valueField = new JTextField();
        valueField.setFont(new Font(strings[6], 1, 12));
        valueField.setHorizontalAlignment(0);
        valueField.setEditable(false);
        panel.add(valueField, valueConstr);
        properties.put(strings[24] + name, panel);
        properties.put(strings[16] + name, valueField);
        properties.put(strings[8] + name, labelLabel);
        return panel;
    }

    /**
     * Returns constraints for a one-row layout: gridy is always 0, so every component added with
     * them sits in one horizontal row.
     */
    public static GridBagConstraints cellConstraints(int gridx) {
        GridBagConstraints baseConstraints = new GridBagConstraints();
        baseConstraints.gridx = gridx;
        baseConstraints.gridy = 0;
        baseConstraints.gridwidth = 1;
        baseConstraints.gridheight = 1;
        baseConstraints.ipady = 0;
        baseConstraints.ipadx = 0;
        // Anchor 13 is EAST for the value column and 17 is WEST for every other column.
        baseConstraints.anchor = gridx == 1 ? 13 : 17;
        // Both branches give fill 1 (BOTH), so every cell fills its space.
        baseConstraints.fill = gridx == 1 ? 1 : 1;
        baseConstraints.insets = gridx == 0 ? labelInsets : noInsets;
        // Only column 1 takes extra width; in a 300 px panel with a 58 px label and a 23 px
        // button, column 1 gets the rest, less the label insets.
        baseConstraints.weightx = gridx == 1 ? 1.0 : 0.0;
        baseConstraints.weighty = 1.0;
        return baseConstraints;
    }

    /**
     * Same rules as cellConstraints(int) except that gridheight is set from height, letting a
     * component span several rows.
     */
    public static GridBagConstraints cellConstraints(int gridx, int height) {
        GridBagConstraints baseConstraints = new GridBagConstraints();
        baseConstraints.gridx = gridx;
        baseConstraints.gridy = 0;
        baseConstraints.gridwidth = 1;
        baseConstraints.gridheight = height;
        baseConstraints.ipady = 0;
        baseConstraints.ipadx = 0;
        baseConstraints.anchor = gridx == 1 ? 13 : 17;
        baseConstraints.fill = gridx == 1 ? 1 : 1;
        baseConstraints.insets = gridx == 0 ? labelInsets : noInsets;
        baseConstraints.weightx = gridx == 1 ? 1.0 : 0.0;
        baseConstraints.weighty = 1.0;
        return baseConstraints;
    }

    /**
     * Clears the table, adds rows for the first one or two points of blendMode, resizes the panel
     * and scroll pane stored in properties to a fixed height, and selects the blend mode's
     * selected row.
     */
    public static float populateBlendTable(BlendMode blendMode, JTable table, PropertyMap properties) {
        int[] flags = StyleBuilder.getFlags();
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        // Removal goes from the last index down, so the indexes of rows not yet removed stay
        // valid.
        int row = model.getRowCount() - 1;
        // with flags present the last row is removed before the first bounds check
        boolean checkRow = flags == null;
        // Each pass alternates a bounds check and a removal; with flags null and 3 rows it checks
        // 2, removes 2, checks 1, removes 1, checks 0, removes 0, then checks -1 and leaves.
        while (true) {
            if (checkRow) {
                if (row < 0) break;
                checkRow = false;
                continue;
            }
            model.removeRow(row);
            --row;
            checkRow = true;
        }
        float length = 0.0f;
        float third = 0.0f;
        // update runs before any point is read, so getPoint sees the state it produces.
        blendMode.update();
        Vector33 first = blendMode.getPoint(0, false);
        if (first != null) {
            Engine engine = Engine.getInstance();
            // The first row holds the index text, the point formatted with the blend mode's units
            // and the engine settings, and a length of 0 formatted by CollectionUtil.
            String name = Factory.format(first, blendMode.getUnits(), engine.getSettings());
            String index = String.valueOf(1);
            String lengthText = CollectionUtil.format(Float.valueOf(length));
            model.addRow(new Object[]{index, name, lengthText});
            // A second row is added only when a first point exists, and it shows the GeometryMath
            // distance from the first point instead of 0.
            Vector33 second = blendMode.getPoint(1, false);
            if (second != null) {
                String secondName = Factory.format(second, blendMode.getUnits(), engine.getSettings());
                String distance = CollectionUtil.format(Float.valueOf((float)GeometryMath.distance((Point3Like)first, (Point3Like)second)));
                // The second row reuses the index text of the first row.
                model.addRow(new Object[]{index, secondName, distance});
            }
        }
        // This local array refers to the same static table, so indexes match the prefixes used by
        // the row builders.
        String[] strings = SliderFormatter.strings;
        // properties must hold a JScrollPane under entry 2 and a JPanel under entry 18; a missing
        // panel gives a NullPointerException at getBounds, and a wrong type gives a
        // ClassCastException here.
        JScrollPane scrollPane = (JScrollPane)properties.get(strings[2]);
        JPanel panel = (JPanel)properties.get(strings[18]);
        // The fixed height is 34 + 20 * 2 = 74 px.
        int height = 34 + 20 * 2;
        Rectangle bounds = panel.getBounds();
        // An Integer.MAX_VALUE preferred width lets the parent layout give the panel all the width
        // it has, and the matching maximum size caps the height at 74.
        panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, height));
        panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
        // Keeps the old x, y and width and replaces only the height, for both the panel and the
        // scroll pane.
        panel.setBounds(bounds.x, bounds.y, bounds.width, height);
        scrollPane.setBounds(bounds.x, bounds.y, bounds.width, height);
        int selectedRow = blendMode.getSelectedIndex();
        // A negative index means nothing is selected; otherwise that single row is selected and
        // scrolled into view.
        if (selectedRow > -1) {
            table.setRowSelectionInterval(selectedRow, selectedRow);
            SliderFormatter.scrollCellVisible(table, selectedRow, 0);
        }
        // third is not changed after it is set to 0.0f, so the method returns 0.0f.
        return third;
    }

    /**
     * Rebuilds the table with one row per stored project that has data, numbered by the project's
     * position in the preferences map.
     */
    public static void fillProjectTable(Preferences2 userPrefs, JTable table) {
        int[] flags = StyleBuilder.getFlags();
        // A null table leaves the method after the flags read and before any change.
        if (table == null) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        // setRowCount(0) drops every existing row at once.
        model.setRowCount(0);
        int row = 0;
        Iterator<Map.Entry<String, ProjectEntry>> it = userPrefs.getProjects().entrySet().iterator();
        // with flags present the first entry is read before hasNext is checked
        boolean checkNext = flags == null;
        while (true) {
            if (checkNext) {
                if (!it.hasNext()) return;
                checkNext = false;
                continue;
            }
            Map.Entry<String, ProjectEntry> next = it.next();
            // The counter advances before the data check, so skipped projects still use a number;
            // for entries A with data, B without and C with data, the rows read 1 and 3.
            ++row;
            String key = next.getKey();
            ProjectEntry projectEntry = next.getValue();
            if (projectEntry != null && projectEntry.getData() != null) {
                String index = String.valueOf(row);
                // The third column is always filled with an empty string here.
                model.addRow(new Object[]{index, key, ""});
            }
            checkNext = true;
        }
    }

    /**
     * Scrolls the cell at row and column into view, but only when the table's direct parent is a
     * JViewport, as it is inside a JScrollPane.
     */
    public static void scrollCellVisible(JTable table, int row, int column) {
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }
        // Passing true includes the intercell spacing in the rectangle.
        Rectangle rect = table.getCellRect(row, column, true);
        rect.setLocation(rect.x, rect.y);
        table.scrollRectToVisible(rect);
    }

    /**
     * Installs SliderUi with a null formatter.
     */
    public static void installSliderUi(JSlider slider) {
        SliderFormatter.installSliderUi(slider, null);
    }

    /**
     * Installs a new SliderUi on the slider and then hands it the formatter, so the formatter is
     * set on the UI that is already installed.
     */
    public static void installSliderUi(JSlider slider, Function<Integer, String> valueFormatter) {
        SliderUi sliderUi = new SliderUi(slider);
        slider.setUI(sliderUi);
        sliderUi.setFormatter(valueFormatter);
    }

    static {
        // Fills the 27-slot string table; fontName and every key prefix in this class depend on
        // it, so it is filled before the fields that read it.
        String[] arstring = new String[27];
        int count = 0;
        String string = "";
        int n = "".length();
        int partLength = 3;
        int offset = -1;
        int key = 30;
        boolean lastPart = false;
        // each encoded entry is xored with the part key and a seven-step mask
        while (true) {
            // Each entry is a run of partLength chars; offset starts at -1 so this increment
            // reaches 0 for the first run, and on later passes it steps over the length char that
            // was read.
            offset++;
            char[] arrc = string.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // Each char is combined by XOR with key ^ mask, where mask repeats every 7
                // positions within the run.
                arrc[pos] = (char)(arrc[pos] ^ (key ^ mask));
                pos++;
            } while (pos < arrc.length);
            // Runs are interned into consecutive slots, so the source must yield no more than 27
            // runs or the store fails with an ArrayIndexOutOfBoundsException.
            arstring[count++] = new String(arrc).intern();
            // After a run, the next char, if any, gives the length of the following run.
            if ((offset += partLength) < n) {
                partLength = string.charAt(offset);
                continue;
            }
            // When the first source is used up, a second pass starts with key 85; after that pass
            // the loop stops.
            if (lastPart) break;
            string = "";
            n = "".length();
            partLength = 3;
            offset = -1;
            key = 85;
            lastPart = true;
        }
        strings = arstring;
        // Set only after strings is assigned, because it reads entry 6 of the table.
        fontName = SliderFormatter.strings[6];
        fontSize = 11;
        SliderFormatter.gap = 5;
        // Assigned after gap so that 2 * gap is 10 and not 0.
        SliderFormatter.doubleGap = 2 * gap;
        SliderFormatter.thumbnailSize = new Dimension(150, 200);
        SliderFormatter.windowSize = new Dimension(600, 500);
        SliderFormatter.geometry = new Dimension(315, 445);
        // Needs geometry and gap already set, giving 315 x 440.
        SliderFormatter.dialogContentSize = new Dimension(geometry.width, geometry.height - gap);
        SliderFormatter.defaultIndex = 0;
        SliderFormatter.BaseDockable = 55;
        SliderFormatter.rowHeight = 23;
        SliderFormatter.iconSize = 22;
        SliderFormatter.ViewItem = 8;
        defaultWidth = 58;
        labelInsets = new Insets(0, 2, 0, 5);
        noInsets = new Insets(0, 0, 0, 0);
        topInsets = new Insets(5, 0, 5, 5);
        valueInsets = new Insets(5, 5, 5, 0);
        SliderFormatter.highlightColor = null;
    }
}
