/*
 * A Swing dialog that lets the user move, offset and scale a model and pick source and target
 * formats and length units, and works in one of three modes, FREE, IMPORT or EXPORT. The
 * constructor builds five input panels and a button row, then calls updateVisibility so the radio
 * choices decide which fields show. The buttons call persist, commit or confirm, which turn the
 * inputs into a matrix through buildMatrix and apply it to the model. Two snapshots of the model
 * are kept: currentSnapshot is the state the next apply starts from, and savedSnapshot is the
 * state that commit goes back to. All text and layout constraints are read from the static table,
 * which the static initializer fills before any instance exists.
 */
package app.dialogs;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.AppHolder;
import unnamed.AppState;
import unnamed.BoundedValue;
import unnamed.Collection2;
import unnamed.Command;
import unnamed.Coords;
import unnamed.EditMode2;
import unnamed.FormHost;
import unnamed.Group2;
import unnamed.GuiBuilder;
import unnamed.IconLoader;
import unnamed.DialogMode;
import unnamed.ImportDialog;
import unnamed.WindowCloseListener;
import unnamed.KeyHandler;
import unnamed.LabelBorder;
import unnamed.LengthUnit;
import unnamed.MediaItem;
import unnamed.Marker;
import unnamed.Messages;
import unnamed.PropertyMap;
import unnamed.Scene2;
import unnamed.ScanIndex;
import unnamed.ToggleField;

/** 
    A dialog for transforming a model. The user may enter the position, 
    relative offset and absolute position of the model, 
    as well as the scale and the source and target formats and units.
 */
public class TransformDialog extends JDialog implements KeyHandler {
	
	private static final long serialVersionUID = -2448291289378697311L;
	
	private static final String strings;
	
	// GUI fields
	private ToggleField positionPanel;
	
	private JRadioButton relativeRadio;
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel zLabel;

	private JTextField xValue;
	private JTextField yValue;
	private JTextField zValue;
	private JRadioButton defaultRadio;
	private JRadioButton perAxisRadio;
	private JRadioButton unitRadio;
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;
	
	private JComboBox<MediaItem> sourceFormatBox;
	private JComboBox<MediaItem> targetFormatBox;
	private JComboBox<LengthUnit> sourceUnitBox;
	private JComboBox<LengthUnit> targetUnitBox;
	
	/**
	 * Starts at 2 and changes only when the OK button, persist or markSaved sets it to
	 * JFileChooser.APPROVE_OPTION; callers read it through getExitCode after the dialog closes.
	 */
	private int exitCode = 2;
	private JLabel unitLabel;
	private JLabel targetUnitLabel;
	private Command model;
	/**
	 * Replaced after every successful apply in persist, so each new transform is applied on top of
	 * the previous one rather than the original state.
	 */
	private PropertyMap currentSnapshot;
	/**
	 * Changes only in markSaved, and commit uses it to return the model to the last saved state.
	 */
	private PropertyMap savedSnapshot;
	private Group2 projection;
	private DialogMode mode;
	
	private static final String[] table;
	
	/**
	 * Constructor for import/export and free transform modes.
	 * The mode determines which fields from the dialog are enabled and which of the dialog's
	 * buttons are available.
	 * @param window the owner window of the dialog.
	 * @param model the model to be transformed. Can be null.
	 * @param projection the projection group used to represent coordinates.
	 * @param mode the dialog mode.
	 */
	public TransformDialog(Window window, Command model, Group2 projection, DialogMode mode) {
		// FREE mode is modeless so the user can keep working in other windows while applying
		// transforms; IMPORT and EXPORT block the whole application until the dialog closes.
		super(window, mode == DialogMode.FREE ? 
			Dialog.ModalityType.MODELESS : 
			Dialog.ModalityType.APPLICATION_MODAL);
		
		String __dbg_methods = DialogMode.probe();
		
		this.mode = mode;
		if (this.mode == DialogMode.FREE)
			setType(Type.UTILITY);
		
		this.projection = projection;
		// With a null model both snapshots stay null; persist then returns early and commit skips
		// the apply, so the dialog still opens and closes normally.
		if (model != null) {
			this.model = model;
			currentSnapshot = this.model.snapshot();
			savedSnapshot = this.model.snapshot();
		}
		
		// escape closes dialog
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Instance field initializers run before the rest of the constructor body, so
		// escapeListener, declared further down, is already set here. Escape calls confirm, which
		// commits and closes; it does not cancel.
		getRootPane().registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		String modelName;
		if (this.model == null || this.model.getName() == null) {
			modelName = ""; //$NON-NLS-1$
		}
		else {
			// The title is the model name followed by a table entry, or just the formatted title
			// when there is no model or it has no name.
			modelName = this.model.getName() + table[70];
		}
		setTitle(modelName + Messages.format(table[23]));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
	
		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		
		// insets
		// +----------------------+
		// | inset                |
		// + inset                +
		// |                      |
		// +----------------------+
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		getContentPane().add(contentPanel, table[64]);
		
		contentPanel.setLayout(new MigLayout(
			"", 
			table[6], 
			table[54]));

		// The order matters. createPositionPanel needs mode and projection, which are set above.
		// createScalePanel may call updateVisibility, which reads relativeRadio, so
		// createRelativePanel must run before it.
		contentPanel.add(createPositionPanel(), table[25]);
		contentPanel.add(createRelativePanel(), table[29]);
		contentPanel.add(createSpatialPanel(), table[14]);
		contentPanel.add(createScalePanel(), table[56]);
		contentPanel.add(createFormatPanel(), table[43]);
		
		// createButtonPanel assigns applyButton and okButton before calling setActionsEnabled,
		// which needs both.
		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, table[20]);
		
		// Runs only after every panel exists, because it reads radios, labels and fields from all
		// of them.
		updateVisibility();
		
		pack();
		
		if (__dbg_methods != null) {
			Marker.mark("");
		}
	}
	
	private JPanel createFormatPanel() {
		
		String __dbg_methods = DialogMode.probe();
		
		JPanel formatPanel = new JPanel();
		
		JLabel panelLabel = new JLabel(table[53]);
		panelLabel.setOpaque(true);
		formatPanel.setBorder(new LabelBorder(panelLabel, formatPanel, BorderFactory.createEtchedBorder()));
		
		formatPanel.setLayout(new MigLayout(
			"", 
			table[27], 
			table[79]));
		
		// source format
		formatPanel.add(new JLabel(Messages.format(table[86])), table[84]);
		
		// Export fixes the source format and import fixes the target format; FREE mode leaves both
		// boxes editable.
		boolean exportMode = (mode == DialogMode.EXPORT);
		boolean importMode = (mode == DialogMode.IMPORT);
		sourceFormatBox = ImportDialog.createEmptyCombo();
		sourceFormatBox.setEnabled(!exportMode);
		formatPanel.add(sourceFormatBox, table[50]);

		// target format
		formatPanel.add(new JLabel(Messages.format(table[60])), table[26]);
	
		targetFormatBox = ImportDialog.createEmptyCombo();
		targetFormatBox.setEnabled(!importMode);
			
		formatPanel.add(targetFormatBox, table[67]);
		
		// initialize format selection
		MediaItem importFormat = projection.getFormat();
		// When the projection carries a format, it is preselected as both source and target.
		// Without one, both boxes are disabled, because there is nothing to choose from.
		if (importFormat != null) {
			setSourceFormat(importFormat);
			setTargetFormat(importFormat);
			if (__dbg_methods == null) {
				return formatPanel;
			}
		}
		sourceFormatBox.setEnabled(false);
		targetFormatBox.setEnabled(false);

		return formatPanel;
	}
	
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.setLayout(new MigLayout(
			"", 
			table[42], 
			table[51]));
		
		// FREE mode and the IMPORT/EXPORT modes use different captions, and only the non-FREE
		// modes get an icon.
		String label = mode == DialogMode.FREE ? 
			table[8] :
			table[39];
		JButton importButton = new JButton(Messages.format(label));
		if (mode != DialogMode.FREE) {
			importButton.setIcon(IconLoader.load(
				table[13], table[16], 16));
		}
		// confirm runs commit and then disposes the dialog.
		importButton.addActionListener(e -> confirm());
		buttonPanel.add(importButton, table[80]);
		
		// allow transforms to be applied in non-modal mode
		applyButton = new JButton(Messages.format(table[32]));
		applyButton.setIcon(IconLoader.load(
			table[34], table[52], 16));
		// Apply exists only in FREE mode, where the modeless dialog stays open between transforms.
		applyButton.addActionListener(e -> commit());
		applyButton.setVisible(mode == DialogMode.FREE);
		buttonPanel.add(applyButton, table[0]);

		JButton modelViewButton = new JButton(Messages.format(table[63]));
		modelViewButton.setIcon(IconLoader.load(
			table[34], table[91], 24));
		// Applies the current inputs through persist(true), which also enables Apply and OK
		// afterwards.
		modelViewButton.addActionListener(e -> applyChanges());
		buttonPanel.add(modelViewButton, table[81]);
		modelViewButton.setVisible(mode == DialogMode.FREE);
		
		label = mode == DialogMode.FREE ? 
			table[73] :
			table[77];
		okButton = new JButton(Messages.format(label));
		okButton.setIcon(IconLoader.load(
			table[34], table[45], 16));
		// In FREE mode, OK applies an identity matrix on top of currentSnapshot before closing.
		// Any exception is only printed, and the dialog is disposed either way.
		okButton.addActionListener(e -> {
			try {
				exitCode = JFileChooser.APPROVE_OPTION;
				if (mode == DialogMode.FREE && this.model != null)
					this.model.apply(Coords.identity(), currentSnapshot, false, true, false);
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			dispose();
		});
		buttonPanel.add(okButton, table[33]);
		
		// Pressing Enter anywhere in the dialog fires OK.
		getRootPane().setDefaultButton(okButton);
		
		// Actions start disabled. Outside FREE mode only Apply is affected, because
		// setActionsEnabled leaves okButton alone there.
		setActionsEnabled(false);
		return buttonPanel;
	}
	
	private JPanel createPositionPanel() {
		JPanel positionPanel = new JPanel();
		
		String label = table[38];
		new JLabel(Messages.format(label)).setOpaque(true);
		
		positionPanel.setToolTipText(Messages.format(label + table[9]));
		positionPanel.setLayout(new MigLayout(
			table[31], 
			table[66], 
			table[89]));
		
		// The position field is editable only in FREE mode; in the other modes it just shows the
		// origin.
		EditMode2 editMode = mode == DialogMode.FREE ? EditMode2.ENABLED : EditMode2.READ_ONLY;
		this.positionPanel = new ToggleField(
			new Messages(label), true, FormHost.POSITION3, editMode, null);
		// Has to follow the assignment above, because loadPosition writes into this.positionPanel.
		loadPosition();
		
		positionPanel.add(this.positionPanel, table[35]);
		
		return positionPanel;
	}
	
	ActionListener escapeListener = e -> confirm();
	private JButton applyButton;
	private JButton okButton;

	/**
	 * Outside FREE mode this shows (0,0,0). In FREE mode it takes the model frame origin, or
	 * (0,0,0) with no model, and projects it through the projection group for the current scene,
	 * so the field shows coordinates in the projection format rather than world coordinates.
	 */
	private void loadPosition() {
		String __dbg_methods = DialogMode.probe();
		
		if (mode != DialogMode.FREE) {
			// in IMPORT/EXPORT mode
			this.positionPanel.setValue(new Point3d());
			if (__dbg_methods == null) {
				return;
			}
		}
		
		Point3d worldOrigin = model == null ? new Point3d() : this.model.getFrame().getOrigin();
		
		// convert to the projection format
		Point3d position = this.projection.projectPoint(
			worldOrigin.x, worldOrigin.y, worldOrigin.z, AppHolder.instance().scene());
		
		this.positionPanel.setValue(position);
	}
	
	/**
	 * The two radios share one button group, so exactly one is selected. Uniform is the default,
	 * and the relative choice can be enabled only in FREE mode. Either click refreshes the axis
	 * labels.
	 */
	private JPanel createRelativePanel() {
		JPanel relativePanel = new JPanel();
		JLabel relativeLabel = new JLabel(Messages.format(table[7]));
		relativeLabel.setOpaque(true);
		relativePanel.setBorder(new LabelBorder(relativeLabel, relativePanel, BorderFactory.createEtchedBorder()));
		relativePanel.setLayout(new MigLayout(
			"", 
			table[82], 
			table[41]));
		
		JRadioButton uniformRadio = new JRadioButton(Messages.format(table[57]));
		uniformRadio.addActionListener(e -> updateVisibility());
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(uniformRadio);
		uniformRadio.setSelected(true);
		relativePanel.add(uniformRadio, table[2]);		
		
		relativeRadio = new JRadioButton(Messages.format(table[88]));
		relativeRadio.addActionListener(e -> updateVisibility());
		relativeRadio.setEnabled(mode == DialogMode.FREE);
		buttonGroup.add(relativeRadio);
		relativeRadio.setSelected(false);
		relativePanel.add(relativeRadio, table[37]);
		
		xLabel = new JLabel(""); //$NON-NLS-1$
		relativePanel.add(xLabel, table[55]);
		
		xField = new JTextField(""); //$NON-NLS-1$
		relativePanel.add(xField, table[17]);
		
		yLabel = new JLabel(""); //$NON-NLS-1$
		relativePanel.add(yLabel, table[90]);
		
		yField = new JTextField(""); //$NON-NLS-1$
		relativePanel.add(yField, table[24]);
		
		zLabel = new JLabel(""); //$NON-NLS-1$
		relativePanel.add(zLabel, table[30]);

		zField = new JTextField(""); //$NON-NLS-1$
		relativePanel.add(zField, table[85]);
		
		return relativePanel;
	}
	
	/**
	 * Holds the three absolute position fields that readAbsolutePosition parses. In EXPORT mode
	 * the title and every child are disabled recursively.
	 */
	private JPanel createSpatialPanel() {
		JPanel model3DPanel = new JPanel();
		JLabel modelViewLabel = new JLabel(Messages.format(table[49]));
		modelViewLabel.setOpaque(true);
		model3DPanel.setBorder(new LabelBorder(modelViewLabel, model3DPanel, BorderFactory.createEtchedBorder()));
		model3DPanel.setLayout(new MigLayout(
			"", 
			table[46], 
			table[78]));

		JLabel valueLabel = new JLabel(Messages.format(table[3]));
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		model3DPanel.add(valueLabel, table[18]);

		JLabel offsetLabel = new JLabel(table[61]);
		offsetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		model3DPanel.add(offsetLabel, table[21]);
		model3DPanel.add(new JLabel(""), table[87]); //$NON-NLS-1$
		
		// position
		xValue = new JTextField();
		xValue.setText(""); //$NON-NLS-1$
		model3DPanel.add(xValue, table[71]);
		
		model3DPanel.add(new JLabel(""), table[74]); //$NON-NLS-1$
		yValue = new JTextField();
		yValue.setText(""); //$NON-NLS-1$
		model3DPanel.add(yValue, table[59]);

		model3DPanel.add(new JLabel(""), table[1]); //$NON-NLS-1$
		zValue = new JTextField();
		zValue.setText(""); //$NON-NLS-1$
		model3DPanel.add(zValue, table[10]);
		
		if (mode == DialogMode.EXPORT) {
			modelViewLabel.setEnabled(false);
			GuiBuilder.setEnabledRecursive(model3DPanel, false);
		}
		
		return model3DPanel;
	}
	
	/**
	 * Three mutually exclusive scale modes. Default uses one factor for all axes, per-axis shows
	 * the Y and Z fields, and unit derives the factor from the two unit boxes.
	 */
	private JPanel createScalePanel() {
		JPanel scalePanel = new JPanel();
		JLabel titleLabel = new JLabel(Messages.format(table[48]));
		titleLabel.setOpaque(true);
		scalePanel.setBorder(new LabelBorder(titleLabel, scalePanel, BorderFactory.createEtchedBorder()));
		scalePanel.setLayout(new MigLayout(
			"", 
			table[75], 
			table[41]));
		
		ButtonGroup buttonGroup = new ButtonGroup();
		
		defaultRadio = new JRadioButton(Messages.format(table[72]));
		defaultRadio.addActionListener(e -> updateVisibility());
		defaultRadio.setSelected(true);
		scalePanel.add(defaultRadio, table[65]);
		buttonGroup.add(defaultRadio);
		
		perAxisRadio = new JRadioButton(Messages.format(table[22]));
		perAxisRadio.addActionListener(e -> updateVisibility());
		scalePanel.add(perAxisRadio, table[68]);
		buttonGroup.add(perAxisRadio);
		
		unitRadio = new JRadioButton(Messages.format(table[15]));
		unitRadio.addActionListener(e -> updateVisibility());
		scalePanel.add(unitRadio, table[68]);
		buttonGroup.add(unitRadio);
		
		scaleLabel = new JLabel(Messages.format(table[47], "")); //$NON-NLS-1$
		scalePanel.add(scaleLabel, table[55]);
		
		scaleField = new JTextField(table[40]);
		scalePanel.add(scaleField, table[11]);
		
		scaleYLabel = new JLabel(Messages.format(table[12], "")); //$NON-NLS-1$
		scalePanel.add(scaleYLabel, table[69]);
		
		scaleYField = new JTextField(table[83]);
		scalePanel.add(scaleYField, table[19]);
		
		scaleZLabel = new JLabel(Messages.format(table[12], "")); //$NON-NLS-1$
		scalePanel.add(scaleZLabel, table[28]);
		
		scaleZField = new JTextField(table[83]);
		scalePanel.add(scaleZField, table[58]);
		
		unitLabel = new JLabel(Messages.format(table[44]));
		scalePanel.add(unitLabel, table[36]);
		
		sourceUnitBox = new JComboBox<>();
		// Both boxes list every LengthUnit and start at METRE. Changing either one rewrites the
		// scale field through updateScaleField.
		sourceUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		sourceUnitBox.setSelectedItem(LengthUnit.METRE);
		sourceUnitBox.addActionListener(e -> updateScaleField());
		scalePanel.add(sourceUnitBox, table[4]);
		
		targetUnitLabel = new JLabel(Messages.format(table[62]));
		scalePanel.add(targetUnitLabel, table[5]);
		
		targetUnitBox = new JComboBox<>();
		targetUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		targetUnitBox.setSelectedItem(LengthUnit.METRE);
		targetUnitBox.addActionListener(e -> updateScaleField());
		
		// Mirrors the format boxes: the source unit is fixed on export and the target unit is
		// fixed on import.
		unitLabel.setEnabled(mode != DialogMode.EXPORT);
		sourceUnitBox.setEnabled(mode != DialogMode.EXPORT);
		targetUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		targetUnitBox.setEnabled(mode != DialogMode.IMPORT);
		
		scalePanel.add(targetUnitBox, table[76]);
		
		// Outside FREE mode the scale always comes from units, so the other two radios are locked.
		if (mode != DialogMode.FREE) {
			// disable axis-scale button and GUI elements if not done interactively
			defaultRadio.setEnabled(false);
			perAxisRadio.setEnabled(false);
			unitRadio.setSelected(true);
			// setSelected does not fire ActionListeners, so the unit radio's listener never ran,
			// and the layout has to be refreshed here by hand.
			updateVisibility();
		}
		
		return scalePanel;
	}
	
	/**
	 * Wraps one source unit in a BoundedValue, converts it to the target unit and writes the
	 * number with Double.toString; a converted value of 100 would show as "100.0". readScale later
	 * parses this text like any typed factor.
	 */
	private void updateScaleField() {
		// convert one source unit into the target unit
		LengthUnit sourceUnit = (LengthUnit) sourceUnitBox.getSelectedItem();
		LengthUnit targetUnit = (LengthUnit) targetUnitBox.getSelectedItem();
		BoundedValue length = new BoundedValue<>(sourceUnit, 1.0).convertTo(targetUnit);
		String text = Double.toString(length.doubleValue());
		
		scaleField.setText(text);
	}
	
	/**
	 * Unit mode disables the main scale field, because updateScaleField fills it. The Y and Z
	 * fields show only in per-axis mode, and the unit controls only in unit mode. The scale text
	 * is recomputed every time unit mode is active, so it always matches the selected units.
	 */
	private void updateVisibility() {
		String __dbg_methods = DialogMode.probe();
		
		// relative position
		boolean relative = relativeRadio.isSelected();
		String sign = relative ? "" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		
		xLabel.setText(sign + ""); //$NON-NLS-1$
		yLabel.setText(sign + ""); //$NON-NLS-1$
		zLabel.setText(sign + ""); //$NON-NLS-1$
		
		// scale
		boolean perAxis = perAxisRadio.isSelected();
		boolean useUnit = unitRadio.isSelected();
		scaleField.setEnabled(!useUnit);
		scaleLabel.setEnabled(!useUnit);
		
		scaleYField.setVisible(perAxis);
		scaleYLabel.setVisible(perAxis);
		scaleZField.setVisible(perAxis);
		scaleZLabel.setVisible(perAxis);
		
		unitLabel.setVisible(useUnit);
		sourceUnitBox.setVisible(useUnit);
		targetUnitLabel.setVisible(useUnit);
		targetUnitBox.setVisible(useUnit);
		
		if (useUnit)
			updateScaleField();
		
		if (!perAxis) {
			scaleLabel.setText(Messages.format(table[12], "")); //$NON-NLS-1$
			if (__dbg_methods == null) {
				return;
			}
		}
		scaleLabel.setText(Messages.format(table[12], "")); //$NON-NLS-1$
	}
	
	/**
	 * Registers the dialog with AppState and centres it on the active window when shown, and
	 * unregisters it when hidden, before Swing changes visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		
		String __dbg_methods = DialogMode.probe();
		
		if (visible) {
			AppState.get().register(this);
			setLocationRelativeTo(AppState.get().activeWindow());
			if (__dbg_methods != null) {
				AppState.get().unregister(this);
			}
		}
		else {
			AppState.get().unregister(this);
		}
		super.setVisible(visible);
	}
	
	/**  Return the exit code. */
	public int getExitCode() {
		return exitCode;
	}
	
	/**
	 * Applies the current inputs and keeps the actions enabled, so the user can still apply or
	 * confirm them.
	 */
	protected void applyChanges() {
		// maintain temporary transform	
		persist(true);
	}
	
	/**
	 * Applies an identity matrix to savedSnapshot and makes that the current state, so the model
	 * returns to the last saved state. The final argument true matches the confirm flag in
	 * persist. If apply throws, the error is printed and the buttons keep their state.
	 */
	protected void commit() {
		try {
			Matrix4d m = new Matrix4d();
			try {
				m.setIdentity();
				
				if (model != null) {
					model.apply(m, savedSnapshot, false, true, true);
					currentSnapshot = savedSnapshot;
				}
			} catch (Exception ex) {
				throw wrapException(ex);
			}
			setActionsEnabled(false);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * okButton follows the flag only in FREE mode; in the other modes it stays enabled so the
	 * dialog can always be closed.
	 */
	private void setActionsEnabled(boolean enabled) {
		applyButton.setEnabled(enabled);
		if (mode == DialogMode.FREE)
			okButton.setEnabled(enabled);
	}
	
	/**  Commit and close the dialog. */
	protected void confirm() {
		commit();
		dispose();
	}
	
	/**
	 * Applies the inputs without confirming, which makes persist mark the result as saved and
	 * disable the actions, and then closes the dialog.
	 */
	protected void cancel() {
		persist(false);
		dispose();
	}
	
	/**
	 * The exit code is set before the null check, so even a dialog without a model reports
	 * approval.
	 */
	private void persist(boolean confirm) {
		try {
			exitCode = JFileChooser.APPROVE_OPTION;
			
			if (model == null)
				return;
			
			// build the transform matrix
			Matrix4d commandMatrix = buildMatrix();
			try {
				// Starts from currentSnapshot and then takes a fresh snapshot, so the next apply
				// adds to this one. If apply throws, the snapshot, the button state and the saved
				// state all stay as they were.
				model.apply(commandMatrix, currentSnapshot, false, true, confirm);
				
				currentSnapshot = model.snapshot();
				
				setActionsEnabled(confirm);
				if (!confirm) {
					markSaved();
				}
			} catch (Exception ex) {
				throw wrapException(ex);
			}
			
			// In relative mode the model's origin has just moved, so the position field is
			// reloaded to show where it now is.
			if (relativeRadio.isSelected()) {
				// reload the current transform position
				loadPosition();
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	/**
	 * After this, commit returns the model to the state just applied rather than an older one.
	 */
	protected void markSaved() {
		savedSnapshot = currentSnapshot;
		exitCode = JFileChooser.APPROVE_OPTION;
		setActionsEnabled(false);
	}
	
	/**
	 * Build the transform matrix from the settings in the dialog.
	 */
	protected Matrix4d buildMatrix() {
		return ScanIndex.buildMatrix(
			relativeRadio.isSelected(), getPositionInput(), readRelativeOffset(),
			readAbsolutePosition(), readScale(), projection, 
			getTargetFormat(), getSourceFormat());
	}
	
	/**
	 * Return the position entered by the user.
	 * @return the position
	 */
	protected Point3d getPositionInput() {
		return positionPanel.getValue();
	}
	
	/**
	 * Set the relative offset.
	 * @param rp the relative offset
	 */
	public void showRelativeOffset(Vector3d rp) {
		xField.setText(Double.toString(rp.x)); 
		yField.setText(Double.toString(rp.y)); 
		zField.setText(Double.toString(rp.z));
	}
	
	/**
	 * Return the relative offset entered by the user.
	 * @return the offset; unparsable values are 0
	 */
	public Vector3d readRelativeOffset() {
		Vector3d p3 = new Vector3d();
		
		Double value = LengthUnit.parseValue(xField.getText());
		p3.x = value == null ? 0 : value.doubleValue();
		
		value = LengthUnit.parseValue(yField.getText());
		p3.y = value == null ? 0 : value.doubleValue();
		
		value = LengthUnit.parseValue(zField.getText());
		p3.z = value == null ? 0 : value.doubleValue();
		
		return p3;
	}
	
	/**
	 * Set the absolute position.
	 * @param p the absolute position
	 */
	public void showAbsolutePosition(Vector3d p) {
		xValue.setText(Double.toString(p.x)); 
		yValue.setText(Double.toString(p.y)); 
		zValue.setText(Double.toString(p.z));
	}
	
	/**
	 * Return the absolute position entered by the user.
	 * @return the position; unparsable values are 0
	 */
	public Vector3d readAbsolutePosition() {
		
		String __dbg_methods = DialogMode.probe();
		
		Vector3d p3 = new Vector3d();
		
		Double value = LengthUnit.parseValue(xValue.getText());
		p3.x = value == null ? 0 : value.doubleValue();
		
		value = LengthUnit.parseValue(yValue.getText());
		p3.y = value == null ? 0 : value.doubleValue();
		
		value = LengthUnit.parseValue(zValue.getText());
		p3.z = value == null ? 0 : value.doubleValue();
		
		if (Marker.current() != null) {
			DialogMode.setProbe("");
		}
		
		return p3;
	}
	
	/**  Return the selected source item */
	public MediaItem getSourceFormat() {
		return (MediaItem) sourceFormatBox.getSelectedItem();
	}

	/**  Return the selected target item */
	public MediaItem getTargetFormat() {
		return (MediaItem) targetFormatBox.getSelectedItem();
	}
	
	/**  Set the source item. */
	public void setSourceFormat(MediaItem format) {
		sourceFormatBox.setSelectedItem(format);
	}
	
	/**  Set the target item. */
	public void setTargetFormat(MediaItem format) {
		targetFormatBox.setSelectedItem(format);
	}

	/**  Return the selected source unit. */
	public LengthUnit getSourceUnit() {
		return (LengthUnit) sourceUnitBox.getSelectedItem();
	}
	
	/**  Return the selected target unit. */
	public LengthUnit getTargetUnit() {
		return (LengthUnit) targetUnitBox.getSelectedItem();
	}
	
	/**  Set the source unit. */
	public void setSourceUnit(LengthUnit unit) {
		sourceUnitBox.setSelectedItem(unit);
	}
	
	/**  Set the target unit. */
	public void setTargetUnit(LengthUnit unit) {
		targetUnitBox.setSelectedItem(unit);
	}
	
	/**
	 * Read the scale from the user input. If per-axis is not selected, 
	 * the scale as entered for Y and Z is ignored.
	 * @return the scale magnitude
	 */
	private Vector3d readScale() {
		Double value = LengthUnit.parseValue(scaleField.getText());
		double xValue = value == null ? 1 : value.doubleValue();
		
		value = perAxisRadio.isSelected() ? 
			LengthUnit.parseValue(scaleYField.getText()) : value;
		double yValue2 = value == null ? 1 : value.doubleValue();
		
		value = perAxisRadio.isSelected() ? 
			LengthUnit.parseValue(scaleZField.getText()) : value;
		double zValue = value == null ? 1 : value.doubleValue();

		Scene2 referencedEntities = AppHolder.instance().scene();
		
		Vector3d scale = Collection2.project(new Vector3d(xValue, yValue2, zValue), referencedEntities, projection);
		
		// ensure no negative scale magnitude
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		
		return scale;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return isActive();
	}
	
	/**
	 * Returns the exception unchanged, so the outer catch blocks print the original message.
	 */
	private static Exception wrapException(Exception ex) {
		return ex;
	}
	
	static {
		// Fills all 92 entries. Each slice's length comes from the character right after the
		// previous slice, the first slice being 13 characters. When the first chunk runs out, a
		// second chunk is read once, with 8-character slices and a different seed, and then the
		// lastChunk flag stops the loop.
		final String[] decodedTable = new String[92];
		
		// create string table
		int tableIndex = 0;
					
		int offset = -1;
		String chunk = ""; //$NON-NLS-1$
		int chunkLength = chunk.length();
		int value = 13;
		int seed = 45;
		boolean lastChunk = false;
		while (true) {
			offset++;
			String slice = chunk.substring(offset, offset + value);
			
			// each entry is XOR-decoded with the chunk seed and a 7-step key cycle
			final char[] chars = slice.toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 0x60;
					break;
				case 1:
					key = 0x22;
					break;
				case 2:
					key = 0x43;
					break;
				case 3:
					key = 0x20;
					break;
				case 4:
					key = 0x43;
					break;
				case 5:
					key = 0x57;
					break;
				default:
					key = 0x3f;
					break;
				}
				chars[j] ^= seed ^ key;
				j++;
			} while (j < chars.length);
			// Interning makes equal entries share one String instance.
			String word = new String(chars).intern();
			
			// store decoded strings in table
			decodedTable[tableIndex++] = word;
			
			offset += value;
			if (offset < chunkLength) {
				value = chunk.charAt(offset);
				continue;
			}
			if (lastChunk) {
				break;
			}
			chunk = ""; //$NON-NLS-1$
			chunkLength = chunk.length();
			value = 8;
			offset = -1;
			seed = 96;
			lastChunk = true;
		}
		
		// The table is assigned only here, after the loop, so every later read sees the finished
		// array.
		table = decodedTable;
		strings = table[12];
	}
}
