package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform3D2;

public class TransformEditor extends MainFrame {
   Document2 document;
   PropertyMap context2;
   private ViewNode2 entity;
   private HashMap<String, Handler> presets;
   private Transform3D2 offset;
   private AxisRow axisXRow;
   private AxisRow axisYRow;
   private AxisRow axisZRow;
   private AxisRow axisRowFour;
   private AxisRow axisRowFive;
   private AxisRow axisRowSix;
   private PresetControls presetControls;
   private JPanel panel;
   private DateField positionFields;
   private DateField rotationFields;
   private List<ViewNode2> entities;
   private static final String[] strings2;

   static {
      // decodes the string table, chunk by chunk, from two encoded parts
      String[] decoded = new String[47];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = '\u0012';
      int pos = -1;
      int key = 1;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 50;
                  break;
               case 1:
                  mask = 35;
                  break;
               case 2:
                  mask = 39;
                  break;
               case 3:
                  mask = 86;
                  break;
               case 4:
                  mask = 10;
                  break;
               case 5:
                  mask = 80;
                  break;
               default:
                  mask = 7;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u000e';
         pos = -1;
         key = 75;
         lastPart = true;
      }
      strings2 = decoded;
   }

   public HashMap<String, Handler> getPresets() {
      return this.presets;
   }

   public TransformEditor(MainWindow3 session, ViewNode2 entity) {
      super(strings2[36], session, null);
      this.document = null;
      this.context2 = null;
      this.entity = null;
      this.presets = new HashMap();
      this.offset = null;
      this.axisXRow = null;
      this.axisYRow = null;
      this.axisZRow = null;
      this.axisRowFour = null;
      this.axisRowFive = null;
      this.axisRowSix = null;
      this.entity = entity;
      if (this.entity != null) {
         this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings2[23], 2, 2, null, null));
         this.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings2[20], 2, 2, null, null));
         this.tablePanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings2[12], 2, 2, null, null));
         this.document = this.entity.getDocument();
         if (this.document != null) {
            this.entities = this.session.getConfigs();
            this.context2 = this.document.getProperties();
            this.init();
            Transform3D2 placement = this.entity.getPlacement();
            Location project = Engine.getInstance().getProject();
            if (placement != null) {
               Log2.logger.error(strings2[11]);
               Matrix4d matrix = Location.getTransform(project, true);
               this.offset = new Transform3D2(matrix);
               this.offset.mul(placement);
            }

            this.positionFields.xField.setText(placement != null ? "" + AmountFormatter.truncate(this.offset.m03) : "");
            this.positionFields.yField.setText(placement != null ? "" + AmountFormatter.truncate(this.offset.m13) : "");
            this.positionFields.zField.setText(placement != null ? "" + AmountFormatter.truncate(this.offset.m23) : "");
            Vector3d rotation = project.convertPoint(this.entity.getAnchor(), true);
            this.rotationFields.xField.setText("" + AmountFormatter.truncate(this.offset.m03 + rotation.x));
            this.rotationFields.yField.setText("" + AmountFormatter.truncate(this.offset.m13 + rotation.y));
            this.rotationFields.zField.setText("" + AmountFormatter.truncate(this.offset.m23 + rotation.z));
            this.rotationFields.xLabel.setText(strings2[29] + (rotation.x >= 0.0 ? strings2[2] : "") + AmountFormatter.truncate(rotation.x) + "");
            this.rotationFields.yLabel.setText(strings2[38] + (rotation.y >= 0.0 ? strings2[13] : "") + AmountFormatter.truncate(rotation.y) + "");
            this.rotationFields.zLabel.setText(strings2[28] + (rotation.z >= 0.0 ? strings2[13] : "") + AmountFormatter.truncate(rotation.z) + "");
            CheckSettings locks = this.entity.getSettings().lock;
            CheckSettings visibles = this.entity.getSettings().visible;
            CheckSettings readonlies = this.entity.getSettings().readonly;
            CheckSettings frozens = this.entity.getSettings().frozen;
            CheckSettings safes = this.entity.getSettings().safe;
            CheckSettings potentials = this.entity.getSettings().potential;
            AmountFormatter.load(locks, this.axisXRow);
            AmountFormatter.load(visibles, this.axisYRow);
            AmountFormatter.load(readonlies, this.axisZRow);
            AmountFormatter.load(frozens, this.axisRowFour);
            AmountFormatter.load(safes, this.axisRowFive);
            AmountFormatter.load(potentials, this.axisRowSix);
            if (this.entity.getHandler() != null) {
               this.presetControls.checkBox.setSelected(true);
               this.presetControls.handler = this.entity.getHandler();
               this.presetControls.comboBox.setSelectedItem(this.entity.getHandler().getName());
               this.presetControls.checkBox.setEnabled(true);
               this.presetControls.comboBox.setEnabled(true);
               this.presetControls.button.setEnabled(true);
            }

         }
      }
   }

   @Override
   protected void buildTitleInput() {
      JLabel documentName = new JLabel(strings2[15]);
      this.inputPanel.add(documentName, strings2[3]);
      JLabel documentLabel = new JLabel(this.document.getName());
      this.inputPanel.add(documentLabel, strings2[16]);
      JButton restoreButton = new JButton(strings2[40]);
      restoreButton.addActionListener((al) -> {
         Matrix4d identity = new Matrix4d();
         identity.setIdentity();
         this.document.applyTransform(identity, this.context2, true, true, true);
         MainWindow3.refreshDocument(this.document);
      });
      this.inputPanel.add(restoreButton, strings2[25]);
      Transform3D2 placement = this.document.getPlacement();
      Project project = Engine.getInstance().getProject();
      AtomicInteger rowIndex = new AtomicInteger(1);
      if (placement != null) {
         Log2.logger.error(strings2[42]);
         Matrix4d matrix = Location.getTransform(project, true);
         this.offset = new Transform3D2(matrix);
         this.offset.mul(placement);
      }

      this.positionFields = AmountFormatter.addPositionRow(this.inputPanel, strings2[0], "", this.offset, rowIndex, false);
      this.positionFields.initFields();
      this.positionFields.setFieldsEditable(true);
      this.positionFields.setFieldsEnabled(true);
      JButton positionButton = new JButton(strings2[9]);
      positionButton.addActionListener((al) -> {
         Vector3d converted = project.convertCoordinates(Float.parseFloat(this.positionFields.xField.getText()), Float.parseFloat(this.positionFields.yField.getText()), Float.parseFloat(this.positionFields.zField.getText()), true);
         Transform3D2 actual = new Transform3D2();
         actual.setIdentity();
         actual.m03 = (float)converted.x;
         actual.m13 = (float)converted.y;
         actual.m23 = (float)converted.z;
         MainWindow3.refreshDocument(this.document);
      });
      this.inputPanel.add(positionButton, strings2[26]);
      if (placement != null) {
         Log2.logger.error(strings2[42]);
         Matrix4d matrix = Location.getTransform(project, true);
         this.offset = new Transform3D2(matrix);
         this.offset.mul(placement);
      }

      this.rotationFields = AmountFormatter.addPositionRow(this.inputPanel, strings2[39], strings2[32], this.offset, rowIndex, true);
      this.rotationFields.initFields();
      this.rotationFields.setFieldsEditable(true);
      this.rotationFields.setFieldsEnabled(true);
      this.positionFields.link(this.rotationFields);
   }

   @Override
   protected void buildOptions() {
      JLabel lockLabel = new JLabel(strings2[35]);
      this.optionsPanel.add(lockLabel, strings2[45]);
      JLabel visibleLabel = new JLabel(strings2[17]);
      this.optionsPanel.add(visibleLabel, strings2[21]);
      JLabel readonlyLabel = new JLabel(strings2[10]);
      this.optionsPanel.add(readonlyLabel, strings2[18]);
      this.axisXRow = AmountFormatter.addAxisRow(this.optionsPanel, strings2[30], 1, "", "", "", false, true);
      this.axisYRow = AmountFormatter.addAxisRow(this.optionsPanel, strings2[41], 2, "", "", "", false, true);
      this.axisZRow = AmountFormatter.addAxisRow(this.optionsPanel, strings2[7], 3, "", "", "", false, true);
      this.axisRowFour = AmountFormatter.addAxisRow(this.optionsPanel, strings2[44], 4, "", "", "", false, true);
      this.axisRowFive = AmountFormatter.addAxisRow(this.optionsPanel, strings2[22], 5, "", "", "", false, true);
      this.axisRowSix = AmountFormatter.addAxisRow(this.optionsPanel, strings2[1], 6, "", "", "", false, true);
   }

   @Override
   protected void buildTable() {
      this.presetControls = this.createPresetControls();
   }

   @Override
   protected void addActionButtons() {
      JButton okButton = new JButton(strings2[4]);
      okButton.addActionListener((al) -> {
         this.entity.setName(this.document.getName());
         this.entity.setDocument(this.document);
         float actualXPosition = Float.parseFloat(this.positionFields.xField.getText());
         float actualYPosition = Float.parseFloat(this.positionFields.yField.getText());
         float actualZPosition = Float.parseFloat(this.positionFields.zField.getText());
         float newXRotation = Float.parseFloat(this.rotationFields.xField.getText());
         float newYRotation = Float.parseFloat(this.rotationFields.yField.getText());
         float newZRotation = Float.parseFloat(this.rotationFields.zField.getText());
         Log2.logger.error(strings2[33]);
         Transform3D2 placement = new Transform3D2();
         placement.setIdentity();
         placement.m03 = actualXPosition;
         placement.m13 = actualYPosition;
         placement.m23 = actualZPosition;
         this.entity.setPlacement(placement);
         Vector3d rotation = new Vector3d(newXRotation - actualXPosition, newYRotation - actualYPosition, newZRotation - actualZPosition);
         Annotation annotation = new Annotation(ItemType.STRUCTURE, "", 0L, rotation.x, rotation.y, rotation.z, false, "", true);
         this.entity.setAnnotation(annotation);
         if (this.presetControls.checkBox.isSelected()) {
            this.entity.setHandler(this.presetControls.handler);
         }

         CheckSettings locks = this.entity.getSettings().lock;
         CheckSettings visibles = this.entity.getSettings().visible;
         CheckSettings readonlys = this.entity.getSettings().readonly;
         CheckSettings frozen = this.entity.getSettings().frozen;
         CheckSettings safes = this.entity.getSettings().safe;
         CheckSettings potentials = this.entity.getSettings().potential;
         AmountFormatter.store(this.axisXRow, locks);
         AmountFormatter.store(this.axisYRow, visibles);
         AmountFormatter.store(this.axisZRow, readonlys);
         AmountFormatter.store(this.axisRowFour, frozen);
         AmountFormatter.store(this.axisRowFive, safes);
         AmountFormatter.store(this.axisRowSix, potentials);
         if (this.session.findConfig(this.document) == null) {
            this.entities.add(this.entity);
         }

         this.setVisible(false);
      });
      this.buttonPanel.setLayout(new MigLayout("", strings2[24], strings2[43]));
      this.buttonPanel.add(okButton, strings2[37]);
      JButton cancelControl = new JButton(strings2[19]);
      cancelControl.addActionListener((al) -> {
         if (JOptionPane.showConfirmDialog(this, strings2[6], strings2[34], 0) == 0) {
            this.setVisible(false);
         }

      });
      this.buttonPanel.add(cancelControl, strings2[14]);
   }

   private PresetControls createPresetControls() {
      String[] flags = MainFrame.getFlags();
      PresetControls piller = new PresetControls();
      List<Handler> handlers = null;
      if (this.session != null) {
         handlers = session.getHandlers();
      }

      String[] systems = null;
      int i;
      if (handlers != null) {
         systems = new String[handlers.size()];

         // without flags the first entry is read before the bounds check
         for(i = 0; (flags == null && i == 0) || i < handlers.size(); ++i) {
            Handler handler = (Handler)handlers.get(i);
            systems[i] = handler.getName();
            this.presets.put(handler.getName(), handler);
         }
      }

      if (systems != null && systems.length > 0) {
         piller.comboBox = new JComboBox<>(systems);
      }

      if (systems == null || systems.length == 0 || flags == null) {
         piller.comboBox = new JComboBox<>();
      }

      piller.comboBox.setEnabled(false);
      piller.comboBox.addActionListener((a) -> {
         String system = (String)piller.comboBox.getSelectedItem();
         piller.handler = (Handler)this.presets.get(system);
      });
      piller.button = new JButton(strings2[46]);
      piller.button.setEnabled(false);
      piller.checkBox = new JCheckBox(strings2[31], false);
      piller.checkBox.addActionListener((a) -> {
         JCheckBox sw = (JCheckBox)a.getSource();
         piller.comboBox.setEnabled(sw.isSelected());
         piller.button.setEnabled(sw.isSelected());
         String system = (String)piller.comboBox.getSelectedItem();
         piller.handler = (Handler)this.presets.get(system);
      });
      this.tablePanel.add(piller.checkBox, strings2[27]);
      this.tablePanel.add(piller.comboBox, strings2[5]);
      piller.button.addActionListener((al) -> {
         String presetName = (String)piller.comboBox.getSelectedItem();
         Handler handler = (Handler)this.presets.get(presetName);
         if (handler != null) {
            ResultsWindow resultsWindow = new ResultsWindow(this.session, handler);
            resultsWindow.setVisible(true);
         }
      });
      this.tablePanel.add(piller.button, strings2[8]);
      return piller;
   }
}
