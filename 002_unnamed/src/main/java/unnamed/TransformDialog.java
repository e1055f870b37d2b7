/*
 * Swing dialog that collects a position, absolute or offset coordinates, a scale and source and
 * target formats, then applies the resulting Matrix4d to a Document2 through document.apply. The
 * constructor builds the panels in a fixed order and then runs refreshVisibility. After that,
 * radio buttons and unit combos call back into refreshVisibility and updateScaleField as the user
 * changes them. The document is tracked through two snapshots: commit builds a transform from the
 * fields, applies it against currentState and takes a fresh snapshot, while apply reapplies
 * savedState with an identity matrix to return to it. DialogMode decides modality and which
 * controls are editable; only FREE opens modeless and shows the Apply and Save buttons.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Matrix4d;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * buildTransform reads its inputs straight from the Swing fields each time it runs, so the widgets
 * are the dialog's only copy of what the user typed.
 */
public class TransformDialog extends JDialog implements KeyHandler {
   private static final long serialVersionUID = -2448291289378697311L;
   /**
    * Message key for the scale labels; it is assigned at the end of the static initializer from
    * the shared table, so it is only usable after that block has run.
    */
   private static final String labelKey;
   private PositionEditor positionEditor;
   private JRadioButton customRadio;
   private JTextField xField;
   private JTextField yField;
   private JTextField zField;
   private JLabel xLabel;
   private JLabel yLabel;
   private JLabel zLabel;
   private JTextField offsetXField;
   private JTextField offsetYField;
   private JTextField offsetZField;
   private JRadioButton defaultRadio;
   private JRadioButton separateRadio;
   private JRadioButton unitRadio;
   private JTextField scaleXField;
   private JTextField scaleYField;
   private JTextField scaleZField;
   private JLabel scaleLabel;
   private JLabel scaleYLabel;
   private JLabel scaleZLabel;
   private JComboBox<Format> sourceFormatCombo;
   private JComboBox<Format> targetFormatCombo;
   private JComboBox<LengthUnit> xUnitCombo;
   private JComboBox<LengthUnit> yUnitCombo;
   /**
    * Starts at 2 and is set to 0 by OK, by commit (through save and cancel) and by markSaved;
    * apply and the Escape path leave it unchanged, and callers read it through getStatus after the
    * dialog closes.
    */
   private int status = 2;
   private JLabel xUnitsLabel;
   private JLabel yUnitsLabel;
   /**
    * May be null; apply, commit, loadPosition and the OK handler each check it before use, and the
    * two snapshots then stay null.
    */
   private Document2 document;
   /**
    * currentState is what the next commit or OK applies against and is refreshed after every
    * successful commit; savedState is what apply returns to and is moved only by markSaved.
    */
   private PropertyMap currentState;
   private PropertyMap savedState;
   private Project projectContext;
   private DialogMode mode;
   /**
    * Bound to Escape in the constructor: reverts to savedState through apply and disposes, without
    * changing status.
    */
   ActionListener escapeListener = (event) -> {
      this.applyAndDispose();
   };
   private JButton applyButton;
   private JButton okButton;
   /**
    * Filled once by the static initializer; entries are used by index as message keys, MigLayout
    * constraints, icon arguments and title text.
    */
   private static final String[] strings;

   /**
    * project must be non-null, since createFormatPanel always calls project.getFormat and
    * loadPosition converts through it in FREE mode; doc may be null.
    */
   public TransformDialog(Window parent, Document2 doc, Project project, DialogMode mode) {
      // FREE mode opens modeless; every other mode blocks all application windows until the dialog
      // closes.
      super(parent, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
      int[] ordinals = DialogMode.getOrdinals();
      this.mode = mode;
      if (this.mode == DialogMode.FREE) {
         this.setType(Window.Type.UTILITY);
      }

      this.projectContext = project;
      if (doc != null) {
         this.document = doc;
         // Both states start from the document as it is when the dialog opens.
         this.currentState = this.document.snapshot();
         this.savedState = this.document.snapshot();
      }

      // Key code 27 is VK_ESCAPE, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape fires
      // wherever focus sits inside the dialog.
      KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
      this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, 2);
      String titleName = doc != null && doc.getName() != null ? doc.getName() + strings[68] : "";
      this.setTitle(titleName + Messages.get(strings[53]));
      this.setResizable(false);
      // 2 is DISPOSE_ON_CLOSE; the window listener added next receives the closing event.
      this.setDefaultCloseOperation(2);
      this.addWindowListener(new WindowCloseAdapter(this));
      JPanel contentPanel = new JPanel();
      this.getContentPane().setLayout(new BorderLayout());
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(contentPanel, strings[82]);
      contentPanel.setLayout(new MigLayout("", strings[63], strings[56]));
      // createAbsolutePanel must run before createScalePanel, because createScalePanel can call
      // refreshVisibility, which reads customRadio.
      contentPanel.add(this.createPositionPanel(), strings[79]);
      contentPanel.add(this.createAbsolutePanel(), strings[72]);
      contentPanel.add(this.createOffsetPanel(), strings[5]);
      contentPanel.add(this.createScalePanel(), strings[7]);
      contentPanel.add(this.createFormatPanel(), strings[26]);
      JPanel buttonPanel = this.createButtonPanel();
      this.getContentPane().add(buttonPanel, strings[25]);
      // Syncs the coordinate labels and scale controls with the radio defaults before pack
      // computes the window size.
      this.refreshVisibility();
      this.pack();
      if (ordinals != null) {
         Preferences.setAutoSave(!Preferences.isAutoSave());
      }

   }

   /**
    * Locks the source combo in EXPORT and the target combo in IMPORT; when the project has a
    * format both combos preselect it, otherwise both are locked regardless of mode.
    */
   private JPanel createFormatPanel() {
      int[] ordinals = DialogMode.getOrdinals();
      JPanel panel = new JPanel();
      JLabel label = new JLabel(strings[15]);
      label.setOpaque(true);
      panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[76], strings[91]));
      panel.add(new JLabel(Messages.get(strings[11])), strings[54]);
      boolean export = this.mode == DialogMode.EXPORT;
      boolean importing = this.mode == DialogMode.IMPORT;
      this.sourceFormatCombo = ImportDialog2.createEmptyFormatBox();
      this.sourceFormatCombo.setEnabled(!export);
      panel.add(this.sourceFormatCombo, strings[12]);
      panel.add(new JLabel(Messages.get(strings[81])), strings[23]);
      this.targetFormatCombo = ImportDialog2.createEmptyFormatBox();
      this.targetFormatCombo.setEnabled(!importing);
      panel.add(this.targetFormatCombo, strings[48]);
      // A null project format falls through to disabling both combos.
      Format currentFormat = this.projectContext.getFormat();
      if (currentFormat != null) {
         this.setSourceFormat(currentFormat);
         this.setTargetFormat(currentFormat);
         if (ordinals == null) {
            return panel;
         }
      }

      this.sourceFormatCombo.setEnabled(false);
      this.targetFormatCombo.setEnabled(false);
      return panel;
   }

   /**
    * Builds four buttons: a close button running applyAndDispose, Apply running apply, Save
    * running save, and OK; Apply and Save are visible only in FREE mode.
    */
   private JPanel createButtonPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new MigLayout("", strings[2], strings[71]));
      // Label key depends on the mode, and only non-FREE modes give this button an icon.
      JButton button = new JButton(Messages.get(this.mode == DialogMode.FREE ? strings[33] : strings[73]));
      if (this.mode != DialogMode.FREE) {
         button.setIcon(IconLoader.load(strings[65], strings[4], 16));
      }

      button.addActionListener((event) -> {
         this.applyAndDispose();
      });
      panel.add(button, strings[46]);
      this.applyButton = new JButton(Messages.get(strings[14]));
      this.applyButton.setIcon(IconLoader.load(strings[31], strings[61], 16));
      this.applyButton.addActionListener((event) -> {
         this.apply();
      });
      this.applyButton.setVisible(this.mode == DialogMode.FREE);
      panel.add(this.applyButton, strings[9]);
      JButton saveButton = new JButton(Messages.get(strings[75]));
      saveButton.setIcon(IconLoader.load(strings[31], strings[20], 24));
      saveButton.addActionListener((event) -> {
         this.save();
      });
      panel.add(saveButton, strings[13]);
      saveButton.setVisible(this.mode == DialogMode.FREE);
      this.okButton = new JButton(Messages.get(this.mode == DialogMode.FREE ? strings[66] : strings[37]));
      this.okButton.setIcon(IconLoader.load(strings[31], strings[35], 16));
      // OK sets status to 0 and, in FREE mode with a document, reapplies currentState with an
      // identity matrix; any exception is printed and the dialog is disposed anyway.
      this.okButton.addActionListener((event) -> {
         try {
            this.status = 0;
            if (this.mode == DialogMode.FREE && this.document != null) {
               this.document.apply(MatrixUtil.identity(), this.currentState, false, true, false);
            }
         } catch (Exception ex) {
            System.err.println(ex.getMessage());
         }

         this.dispose();
      });
      panel.add(this.okButton, strings[0]);
      // Enter triggers OK as the root pane's default button.
      this.getRootPane().setDefaultButton(this.okButton);
      // Apply starts disabled, and OK too in FREE mode; only commit(true), reached through Save,
      // enables them again.
      this.setButtonsEnabled(false);
      return panel;
   }

   private JPanel createPositionPanel() {
      JPanel panel = new JPanel();
      String title = strings[58];
      JLabel label = new JLabel(Messages.get(title));
      label.setOpaque(true);
      panel.setToolTipText(Messages.get(title + strings[47]));
      panel.setLayout(new MigLayout(strings[57], strings[80], strings[74]));
      // The position editor is editable only in FREE mode and read-only otherwise.
      ItemState state = this.mode == DialogMode.FREE ? ItemState.ENABLED : ItemState.READ_ONLY;
      this.positionEditor = new PositionEditor(new Messages(title), true, ItemType2.POSITION3, state, null);
      // Needs positionEditor assigned first, since loadPosition writes into it.
      this.loadPosition();
      panel.add(this.positionEditor, strings[59]);
      return panel;
   }

   /**
    * Non-FREE modes show the origin; FREE mode shows the document model's position, or the origin
    * without a document, converted by the project into the engine's current unit system.
    */
   private void loadPosition() {
      int[] ordinals = DialogMode.getOrdinals();
      Vec3 position;
      if (this.mode != DialogMode.FREE) {
         position = new Vec3();
         this.positionEditor.setPosition(position);
         if (ordinals == null) {
            return;
         }
      }

      position = this.document == null ? new Vec3() : this.document.getModel().getPosition();
      Vec3 unitPos = this.projectContext.convertPoint(position.x, position.y, position.z, Engine.current().getUnitSystem());
      this.positionEditor.setPosition(unitPos);
   }

   /**
    * Relative and Custom share one ButtonGroup, so exactly one is selected, with Relative as the
    * default; Custom is enabled only in FREE mode. Whether Custom is selected feeds buildTransform
    * and decides whether commit reloads the position.
    */
   private JPanel createAbsolutePanel() {
      JPanel panel = new JPanel();
      JLabel label = new JLabel(Messages.get(strings[24]));
      label.setOpaque(true);
      panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[17], strings[69]));
      JRadioButton relativeRadio = new JRadioButton(Messages.get(strings[1]));
      relativeRadio.addActionListener((event) -> {
         this.refreshVisibility();
      });
      ButtonGroup group = new ButtonGroup();
      group.add(relativeRadio);
      relativeRadio.setSelected(true);
      panel.add(relativeRadio, strings[3]);
      this.customRadio = new JRadioButton(Messages.get(strings[78]));
      this.customRadio.addActionListener((event) -> {
         this.refreshVisibility();
      });
      this.customRadio.setEnabled(this.mode == DialogMode.FREE);
      group.add(this.customRadio);
      this.customRadio.setSelected(false);
      panel.add(this.customRadio, strings[90]);
      this.xLabel = new JLabel("");
      panel.add(this.xLabel, strings[49]);
      this.xField = new JTextField("");
      panel.add(this.xField, strings[88]);
      this.yLabel = new JLabel("");
      panel.add(this.yLabel, strings[55]);
      this.yField = new JTextField("");
      panel.add(this.yField, strings[32]);
      this.zLabel = new JLabel("");
      panel.add(this.zLabel, strings[50]);
      this.zField = new JTextField("");
      panel.add(this.zField, strings[40]);
      return panel;
   }

   /**
    * In EXPORT mode the whole offset panel and its title label are disabled.
    */
   private JPanel createOffsetPanel() {
      JPanel panel = new JPanel();
      JLabel label = new JLabel(Messages.get(strings[43]));
      label.setOpaque(true);
      panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[29], strings[60]));
      JLabel xLabel = new JLabel(Messages.get(strings[27]));
      // 0 is SwingConstants.CENTER.
      xLabel.setHorizontalAlignment(0);
      panel.add(xLabel, strings[28]);
      JLabel unitLabel = new JLabel(strings[83]);
      unitLabel.setHorizontalAlignment(0);
      panel.add(unitLabel, strings[18]);
      panel.add(new JLabel(""), strings[86]);
      this.offsetXField = new JTextField();
      // Fields start empty, which getOffsetValues reads as 0 on every axis when LengthUnit.parse
      // returns null for them.
      this.offsetXField.setText("");
      panel.add(this.offsetXField, strings[34]);
      panel.add(new JLabel(""), strings[6]);
      this.offsetYField = new JTextField();
      this.offsetYField.setText("");
      panel.add(this.offsetYField, strings[36]);
      panel.add(new JLabel(""), strings[21]);
      this.offsetZField = new JTextField();
      this.offsetZField.setText("");
      panel.add(this.offsetZField, strings[77]);
      if (this.mode == DialogMode.EXPORT) {
         label.setEnabled(false);
         ComponentUtil.setEnabled(panel, false);
      }

      return panel;
   }

   /**
    * Three mutually exclusive scale modes: default uses one uniform factor from scaleXField,
    * separate gives each axis its own field, and unit derives the factor from the two length
    * combos.
    */
   private JPanel createScalePanel() {
      JPanel panel = new JPanel();
      JLabel label = new JLabel(Messages.get(strings[85]));
      label.setOpaque(true);
      panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[44], strings[69]));
      ButtonGroup group = new ButtonGroup();
      this.defaultRadio = new JRadioButton(Messages.get(strings[38]));
      this.defaultRadio.addActionListener((event) -> {
         this.refreshVisibility();
      });
      this.defaultRadio.setSelected(true);
      panel.add(this.defaultRadio, strings[8]);
      group.add(this.defaultRadio);
      this.separateRadio = new JRadioButton(Messages.get(strings[51]));
      this.separateRadio.addActionListener((event) -> {
         this.refreshVisibility();
      });
      panel.add(this.separateRadio, strings[87]);
      group.add(this.separateRadio);
      this.unitRadio = new JRadioButton(Messages.get(strings[45]));
      this.unitRadio.addActionListener((event) -> {
         this.refreshVisibility();
      });
      panel.add(this.unitRadio, strings[87]);
      group.add(this.unitRadio);
      this.scaleLabel = new JLabel(Messages.get(strings[22], ""));
      panel.add(this.scaleLabel, strings[49]);
      this.scaleXField = new JTextField(strings[62]);
      panel.add(this.scaleXField, strings[41]);
      this.scaleYLabel = new JLabel(Messages.get(labelKey, ""));
      panel.add(this.scaleYLabel, strings[52]);
      this.scaleYField = new JTextField(strings[19]);
      panel.add(this.scaleYField, strings[30]);
      this.scaleZLabel = new JLabel(Messages.get(labelKey, ""));
      panel.add(this.scaleZLabel, strings[42]);
      this.scaleZField = new JTextField(strings[19]);
      panel.add(this.scaleZField, strings[64]);
      this.xUnitsLabel = new JLabel(Messages.get(strings[39]));
      panel.add(this.xUnitsLabel, strings[84]);
      this.xUnitCombo = new JComboBox();
      this.xUnitCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
      // Selected before the listener is attached, so no updateScaleField call fires at this point.
      this.xUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.xUnitCombo.addActionListener((event) -> {
         this.updateScaleField();
      });
      panel.add(this.xUnitCombo, strings[67]);
      this.yUnitsLabel = new JLabel(Messages.get(strings[10]));
      panel.add(this.yUnitsLabel, strings[70]);
      this.yUnitCombo = new JComboBox();
      this.yUnitCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
      this.yUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.yUnitCombo.addActionListener((event) -> {
         this.updateScaleField();
      });
      // Mirrors the format combos: the x unit combo is locked in EXPORT like the source format,
      // and the y unit combo in IMPORT like the target format.
      this.xUnitsLabel.setEnabled(this.mode != DialogMode.EXPORT);
      this.xUnitCombo.setEnabled(this.mode != DialogMode.EXPORT);
      this.yUnitsLabel.setEnabled(this.mode != DialogMode.IMPORT);
      this.yUnitCombo.setEnabled(this.mode != DialogMode.IMPORT);
      panel.add(this.yUnitCombo, strings[89]);
      // Non-FREE modes force unit scaling; setSelected does not fire ActionListeners, so
      // refreshVisibility is called directly to show the unit combos and compute the factor.
      if (this.mode != DialogMode.FREE) {
         this.defaultRadio.setEnabled(false);
         this.separateRadio.setEnabled(false);
         this.unitRadio.setSelected(true);
         this.refreshVisibility();
      }

      return panel;
   }

   /**
    * Writes how many y units make one x unit into scaleXField; with both combos on METRE the field
    * reads 1.0, and if one x unit equals 1000 y units it reads 1000.0. Both combos must already
    * exist, which holds because only their listeners and refreshVisibility call it.
    */
   private void updateScaleField() {
      LengthUnit xUnit = (LengthUnit)this.xUnitCombo.getSelectedItem();
      LengthUnit yUnit = (LengthUnit)this.yUnitCombo.getSelectedItem();
      Measure x = new Measure(xUnit, 1.0);
      x = x.convertTo(yUnit);
      this.scaleXField.setText(Double.toString(x.doubleValue()));
   }

   /**
    * Unit mode disables manual entry in scaleXField because the combos supply the factor; only
    * separate mode shows the y and z fields, and only unit mode shows the unit combos.
    */
   private void refreshVisibility() {
      int[] ordinals = DialogMode.getOrdinals();
      boolean custom = this.customRadio.isSelected();
      String postfix = custom ? "" : "";
      this.xLabel.setText(postfix + "");
      this.yLabel.setText(postfix + "");
      this.zLabel.setText(postfix + "");
      boolean separate = this.separateRadio.isSelected();
      boolean units = this.unitRadio.isSelected();
      this.scaleXField.setEnabled(!units);
      this.scaleLabel.setEnabled(!units);
      this.scaleYField.setVisible(separate);
      this.scaleYLabel.setVisible(separate);
      this.scaleZField.setVisible(separate);
      this.scaleZLabel.setVisible(separate);
      this.xUnitsLabel.setVisible(units);
      this.xUnitCombo.setVisible(units);
      this.yUnitsLabel.setVisible(units);
      this.yUnitCombo.setVisible(units);
      // Recomputes the factor each time unit mode is in effect, overwriting whatever was typed in
      // scaleXField.
      if (units) {
         this.updateScaleField();
      }

      if (!separate) {
         this.scaleLabel.setText(Messages.get(labelKey, ""));
         if (ordinals == null) {
            return;
         }
      }

      this.scaleLabel.setText(Messages.get(labelKey, ""));
   }

   /**
    * Showing the dialog registers it with the AppContext and centers it on the application's
    * parent window; hiding it unregisters it before the superclass call.
    */
   @Override
   public void setVisible(boolean visible) {
      int[] ordinals = DialogMode.getOrdinals();
      if (visible) {
         AppContext.current().register(this);
         this.setLocationRelativeTo(AppContext.current().getParentWindow());
         if (ordinals != null) {
            AppContext.current().unregister(this);
         }
      } else {
         AppContext.current().unregister(this);
      }

      super.setVisible(visible);
   }

   public int getStatus() {
      return this.status;
   }

   /**
    * Commits the typed transform with atomic set, which re-enables Apply and OK but leaves
    * savedState where it was, so a later apply can still return to it.
    */
   protected void save() {
      this.commit(true);
   }

   /**
    * Reapplies savedState with an identity matrix and makes it current again, undoing every Save
    * since the last markSaved; Apply and OK are then disabled. Exceptions are printed and leave
    * the states as they were.
    */
   protected void apply() {
      try {
         Matrix4d result = new Matrix4d();
         result.setIdentity();
         if (this.document != null) {
            this.document.apply(result, this.savedState, false, true, true);
            this.currentState = this.savedState;
         }

         this.setButtonsEnabled(false);
      } catch (Exception ex) {
         System.err.println(ex.getMessage());
      }

   }

   /**
    * OK is toggled only in FREE mode; in the other modes it stays enabled throughout.
    */
   private void setButtonsEnabled(boolean enabled) {
      this.applyButton.setEnabled(enabled);
      if (this.mode == DialogMode.FREE) {
         this.okButton.setEnabled(enabled);
      }

   }

   /**
    * Used by Escape and the close button; status keeps its previous value.
    */
   protected void applyAndDispose() {
      this.apply();
      this.dispose();
   }

   /**
    * Commits the typed transform without atomic, which also marks the result as saved, then
    * disposes.
    */
   protected void cancel() {
      this.commit(false);
      this.dispose();
   }

   /**
    * atomic is passed to document.apply and also picks the follow-up: true re-enables Apply and
    * OK, false records the result as saved. status becomes 0 even without a document, and if
    * document.apply throws, the snapshots stay unchanged.
    */
   private void commit(boolean atomic) {
      try {
         this.status = 0;
         if (this.document == null) {
            return;
         }

         Matrix4d result = this.buildTransform();
         this.document.apply(result, this.currentState, false, true, atomic);
         // The snapshot is taken after applying, so the next commit starts from the transformed
         // state.
         this.currentState = this.document.snapshot();
         this.setButtonsEnabled(atomic);
         if (!atomic) {
            this.markSaved();
         }

         // Custom placement reloads the editor from the document model.
         if (this.customRadio.isSelected()) {
            this.loadPosition();
         }
      } catch (Exception ex) {
         System.err.println(ex.getMessage());
      }

   }

   /**
    * savedState now refers to the same snapshot object as currentState.
    */
   protected void markSaved() {
      this.savedState = this.currentState;
      this.status = 0;
      this.setButtonsEnabled(false);
   }

   protected Matrix4d buildTransform() {
      // Target format comes before source format in this argument list; all values are read from
      // the widgets at call time.
      return TransformFactory.create(this.customRadio.isSelected(), this.getPosition(), this.getAbsoluteValues(), this.getOffsetValues(), this.getScale(), this.projectContext, this.getTargetFormat(), this.getSourceFormat());
   }

   protected Vec3 getPosition() {
      return this.positionEditor.getPosition();
   }

   public void setAbsoluteValues(Vector3d position) {
      // Double.toString text is what LengthUnit.parse reads back in getAbsoluteValues.
      this.xField.setText(Double.toString(position.x));
      this.yField.setText(Double.toString(position.y));
      this.zField.setText(Double.toString(position.z));
   }

   /**
    * Each axis whose text LengthUnit.parse returns null for becomes 0.
    */
   public Vector3d getAbsoluteValues() {
      Vector3d result = new Vector3d();
      Double value = LengthUnit.parse(this.xField.getText());
      result.x = value == null ? 0.0D : value;
      value = LengthUnit.parse(this.yField.getText());
      result.y = value == null ? 0.0D : value;
      value = LengthUnit.parse(this.zField.getText());
      result.z = value == null ? 0.0D : value;
      return result;
   }

   public void setOffsetValues(Vector3d offset) {
      this.offsetXField.setText(Double.toString(offset.x));
      this.offsetYField.setText(Double.toString(offset.y));
      this.offsetZField.setText(Double.toString(offset.z));
   }

   /**
    * Same parsing rule as getAbsoluteValues: an axis that LengthUnit.parse returns null for
    * becomes 0.
    */
   public Vector3d getOffsetValues() {
      int[] ordinals = DialogMode.getOrdinals();
      Vector3d result = new Vector3d();
      Double value = LengthUnit.parse(this.offsetXField.getText());
      result.x = value == null ? 0.0D : value;
      value = LengthUnit.parse(this.offsetYField.getText());
      result.y = value == null ? 0.0D : value;
      value = LengthUnit.parse(this.offsetZField.getText());
      result.z = value == null ? 0.0D : value;
      if (!Preferences.isKeepLast()) {
         DialogMode.setOrdinals(new int[3]);
      }

      return result;
   }

   public Format getSourceFormat() {
      return (Format)this.sourceFormatCombo.getSelectedItem();
   }

   public Format getTargetFormat() {
      return (Format)this.targetFormatCombo.getSelectedItem();
   }

   public void setSourceFormat(Format format) {
      this.sourceFormatCombo.setSelectedItem(format);
   }

   public void setTargetFormat(Format format) {
      this.targetFormatCombo.setSelectedItem(format);
   }

   public LengthUnit getXUnit() {
      return (LengthUnit)this.xUnitCombo.getSelectedItem();
   }

   public LengthUnit getYUnit() {
      return (LengthUnit)this.yUnitCombo.getSelectedItem();
   }

   public void setXUnit(LengthUnit unit) {
      this.xUnitCombo.setSelectedItem(unit);
   }

   public void setYUnit(LengthUnit unit) {
      this.yUnitCombo.setSelectedItem(unit);
   }

   /**
    * Missing factors default to 1, and outside separate mode y and z copy x for uniform scaling.
    * The vector is converted from the engine unit system through the project and then made
    * non-negative, so a typed -2 acts like 2 and no axis can be mirrored.
    */
   private Vector3d getScale() {
      Double x = LengthUnit.parse(this.scaleXField.getText());
      if (x == null) {
         x = 1.0D;
      }

      Double y = !this.separateRadio.isSelected() ? x : LengthUnit.parse(this.scaleYField.getText());
      if (y == null) {
         y = 1.0D;
      }

      Double z = !this.separateRadio.isSelected() ? x : LengthUnit.parse(this.scaleZField.getText());
      if (z == null) {
         z = 1.0D;
      }

      UnitSystem engineUnit = Engine.current().getUnitSystem();
      Vector3d scale = Location.convert(new Vector3d(x, y, z), engineUnit, this.projectContext);
      scale.x = Math.abs(scale.x);
      scale.y = Math.abs(scale.y);
      scale.z = Math.abs(scale.z);
      return scale;
   }

   /**
    * Takes no action on the event; it reports the key as handled only while this dialog is the
    * active window.
    */
   @Override
   public boolean handleKey(KeyEvent event) {
      return this.isActive();
   }

   static {
      // Decodes the string table: length-prefixed chunks whose characters are XOR-ed with a part salt and a 7-step key.
      String[] decoded = new String[92];
      // count is the next free table slot; pos starts at -1 because it is advanced past a length
      // character before each chunk is read.
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = 13;
      int pos = -1;
      int salt = 101;
      boolean lastPart = false;

      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 43;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 117;
               break;
            case 4:
               mask = 50;
               break;
            case 5:
               mask = 26;
               break;
            default:
               mask = 14;
            }

            chars[index] = (char)(chars[index] ^ (salt ^ mask));
            index++;
         } while (index < chars.length);

         // Interned so equal table entries share one instance.
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         // While data remains, the character right after the chunk gives the next chunk's length.
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         // The second time the data runs out the table is complete; the first time, the loop
         // switches to the second part with its own salt and starting length.
         if (lastPart) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = 14;
         pos = -1;
         salt = 17;
         lastPart = true;
      }

      strings = decoded;
      // labelKey can only be read once the table has been filled.
      labelKey = strings[16];
   }
}
