package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class NodeEditorPanel extends SubjectFrame implements KeyHandler, MouseListener {
   HashMap<String, Item3> itemsByName = new HashMap();
   private HashMap<String, ContentItem> assembliesByName = new HashMap();
   NodeRef selectedRef = null;
   NodeRef anchorRef = null;
   private List<Command> commands;
   JComboBox nodeCombo;
   JComboBox parentCombo = null;
   private JTextField spareField;
   private JComboBox spareCombo;
   private JComboBox spareCombo2;
   JTextField nameField;
   private String[] nodeNames;
   JComboBox attributeCombo;
   JComboBox attributeCombo2;
   HashMap<String, Point2> attributesByName = new HashMap<>();
   HashMap<String, Point2> attributesByName2 = new HashMap<>();
   JComboBox optionCombo;
   JComboBox optionCombo2;
   ToolButton firstToolButton;
   ToolButton secondToolButton;
   ToolButton thirdToolButton;
   ToolButton fourthToolButton;
   ToolButton fifthToolButton;
   ToolButton sixthToolButton;
   JButton showDialogButton = null;
   JComboBox modeCombo = null;
   NodeRef parentRef = null;
   NodeRef childRef = null;
   private SubjectFrame parentFrame = null;
   JTextField filterField = null;
   JCheckBox enabledCheck;
   JButton extraButton;
   JButton clearButton;
   JLabel statusLabel;
   JLabel hintLabel;
   JCheckBox visibleCheck;
   JRadioButton readWriteRadio = null;
   JPanel formPanel;
   private JCheckBox toggleCheck;
   JPanel optionsPanel;
   SubjectFrame attributeDialog;
   JCheckBox advancedCheck;
   private static final String[] strings;
   static {
      String[] stringsArray = new String[74];
      int arrayIdx = 0;
      String currentEncoded = "";
      int currentEncodedLength = currentEncoded.length();
      char delimiterChar = '\u000e';
      int offset = -1;
      int key = 101;
      boolean secondBatch = false;

      while (true) {
         offset++;
         String token = currentEncoded.substring(offset, offset + delimiterChar);
         char[] decodedChars = token.toCharArray();
         int charIdx = 0;

         // each character is XORed with the batch key and a mask cycling over seven values
         do {
            int mask;
            switch(charIdx % 7) {
            case 0:
               mask = 114;
               break;
            case 1:
               mask = 105;
               break;
            case 2:
               mask = 95;
               break;
            case 3:
               mask = 80;
               break;
            case 4:
               mask = 85;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 4;
            }

            decodedChars[charIdx] = (char)(decodedChars[charIdx] ^ (key ^ mask));
            charIdx++;
         } while (charIdx < decodedChars.length);

         stringsArray[arrayIdx++] = new String(decodedChars).intern();
         offset += delimiterChar;
         if (offset < currentEncodedLength) {
            delimiterChar = currentEncoded.charAt(offset);
            continue;
         }

         if (secondBatch) {
            strings = stringsArray;
            break;
         }

         currentEncoded = "";
         currentEncodedLength = currentEncoded.length();
         delimiterChar = '\r';
         offset = -1;
         key = 113;
         secondBatch = true;
      }
   }

   public static void main(String[] args) {
      EventQueue.invokeLater(new NoOpRunnable());
   }

   @Override
   public HashMap<String, Item3> getDossiersByName() {
      return this.itemsByName;
   }

   public HashMap<String, ContentItem> getAssembliesByName() {
      return this.assembliesByName;
   }

   @Override
   public List<Group3> getTickets() {
      return this.store.getTickets();
   }

   public NodeEditorPanel(String title, MainWindow2 context, Item3 dossier) {
      super(title, context, dossier);
      this.leftPanel
         .setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[21], 2, 2, null, null));
      this.rightPanel
         .setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[39], 2, 2, null, null));
      this.buildUi();
   }

   private void openEditorDialog() {
      this.openEditor(true, true, true, true, true, true);
   }

   final void openEditor(
      boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6
   ) {
      SubjectFrame editorDialog = new EditorDialog(
         this, strings[58], this.context, this.dossier, option1, option2, option3, option4, option5, option6
      );
      editorDialog.rightPanel
         .setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[7], 2, 2, null, null));
      editorDialog.centerPanel.remove(editorDialog.bottomPanel);
      editorDialog.buildUi();
      editorDialog.setVisible(true);
   }

   @Override
   protected void buildRepeatPanel() {
      this.formPanel = new JPanel();
      this.formPanel.setLayout(new MigLayout("", strings[63], strings[12]));
      this.rightPanel.add(this.formPanel, strings[23]);
      this.toggleCheck = new JCheckBox(strings[2]);
      this.rightPanel.add(this.toggleCheck, strings[69]);
      this.optionsPanel = new PropagatingPanel(this);
      this.toggleCheck.addActionListener(new OptionsToggleListener(this));
      this.optionsPanel.setLayout(new MigLayout("", strings[19], strings[27]));
      this.buildForm();
      this.buildExtendedControls(true);
      this.addSaveButton();
   }

   private void addSaveButton() {
      JButton saveButton = new JButton(strings[10]);
      saveButton.addActionListener(new SaveListener(this));
      this.rightPanel.add(saveButton, strings[4]);
   }

   private void buildForm() {
      this.commands = null;
      if (this.store != null) {
         this.commands = this.store.getCommands();
      }

      this.nodeNames = null;
      if (this.ticket.getActivities().size() > 0) {
         this.nodeNames = new String[this.ticket.getActivities().size() - 1];
      }

      int counter = 0;

      for(Activity activity : this.ticket.getActivities()) {
         Item3 node = (Item3)activity;
         if (node != this.dossier) {
            node.getContent();
            this.nodeNames[counter] = node.getName();
            this.itemsByName.put(node.getName(), node);
            ++counter;
         }
      }

      if (this.nodeNames != null && this.nodeNames.length > 0) {
         this.parentCombo = new JComboBox(this.nodeNames);
      } else {
         this.parentCombo = new JComboBox();
      }

      JLabel nameLabel = new JLabel(strings[60]);
      this.formPanel.add(nameLabel, strings[3]);
      this.nameField = new JTextField();
      this.nameField.setText("");
      this.nameField.setColumns(10);
      this.formPanel.add(this.nameField, strings[38]);

      JLabel nodeLabel = new JLabel(strings[22]);
      this.formPanel.add(nodeLabel, strings[50]);
      if (this.nodeNames != null && this.nodeNames.length > 0) {
         this.nodeCombo = new JComboBox(this.nodeNames);
      } else {
         this.nodeCombo = new JComboBox();
      }

      this.nodeCombo.addActionListener(new NodeSelectListener(this));
      this.formPanel.add(this.nodeCombo, strings[33]);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new MigLayout("", strings[19], strings[27]));
      JLabel paramsLabel = new JLabel(strings[28]);
      this.formPanel.add(paramsLabel, strings[43]);
      this.advancedCheck = new JCheckBox(strings[51], true);
      this.formPanel.add(this.advancedCheck, strings[54]);
      this.advancedCheck.addActionListener(new AdvancedToggleListener(this, buttonPanel));
      JButton addBtn = new JButton(strings[8]);
      addBtn.addActionListener(new AddListener(this));
      buttonPanel.add(addBtn, strings[38]);
      JButton removeBtn = new JButton(strings[47]);
      removeBtn.addActionListener(new EntryRemoveListener(this));
      buttonPanel.add(removeBtn, strings[14]);
   }

   private void buildExtendedControls(boolean isEditable) {
      Consumer<Config3> configConsumer = config -> {
         if (config instanceof CloudLayer) {
            this.store.getProcessor().process((CloudLayer)config, this);
            return;
         }

         if (config instanceof ChildElement) {
            this.store.getProcessor().process((ChildElement)config, this);
         }
      };
      this.visibleCheck = new JCheckBox(strings[67]);
      if (ExportFormat.MY4D_EXTENDED.isEnabled()) {
         JLabel attrLabel = new JLabel(strings[25]);
         attrLabel.setEnabled(isEditable);
         this.optionsPanel.add(attrLabel, strings[15]);
         JButton detailBtn = new JButton(strings[11]);
         detailBtn.addActionListener(event -> this.openEditorDialog());
         detailBtn.setEnabled(isEditable);
         this.optionsPanel.add(detailBtn, strings[0]);
         JRadioButton roRadio = new JRadioButton(strings[30]);
         roRadio.setMnemonic(66);
         roRadio.setActionCommand(strings[40]);
         roRadio.setSelected(true);
         roRadio.addActionListener(new RadioInverseEnableListener(this));
         roRadio.setEnabled(isEditable);
         this.optionsPanel.add(roRadio, strings[26]);
         this.readWriteRadio = new JRadioButton(strings[62]);
         this.readWriteRadio.setMnemonic(67);
         this.readWriteRadio.setActionCommand(strings[5]);
         this.readWriteRadio.addActionListener(new RadioEnableListener(this));
         this.readWriteRadio.setEnabled(isEditable);
         this.optionsPanel.add(this.readWriteRadio, strings[46]);
         ButtonGroup radioGroup = new ButtonGroup();
         radioGroup.add(roRadio);
         radioGroup.add(this.readWriteRadio);
         String[] comboItems = new String[]{strings[20]};
         if (comboItems != null && comboItems.length > 0) {
            this.modeCombo = new JComboBox(comboItems);
         } else {
            this.modeCombo = new JComboBox();
         }

         this.modeCombo.setEnabled(false);
         this.modeCombo.addActionListener(new NoOpActionListener(this));
         this.optionsPanel.add(this.modeCombo, strings[45]);
         this.attributeDialog = new AttributeDialog(
            this, strings[48], this.context, this.dossier, configConsumer
         );
         this.attributeDialog
            .rightPanel
            .setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[37], 2, 2, null, null));
         this.attributeDialog.centerPanel.remove(this.attributeDialog.bottomPanel);
         this.attributeDialog.buildUi();
         this.attributeDialog.setVisible(false);
         this.showDialogButton = new JButton(strings[61]);
         this.showDialogButton.setEnabled(false);
         this.showDialogButton.addActionListener(new ShowDialogListener(this));
         this.optionsPanel.add(this.showDialogButton, strings[31]);
         this.visibleCheck = new JCheckBox(strings[49]);
         this.visibleCheck.addActionListener(new CheckboxVisibilityListener(this));
         this.visibleCheck.setEnabled(isEditable);
         this.optionsPanel.add(this.visibleCheck, strings[70]);
         this.statusLabel = new JLabel(strings[56]);
         this.statusLabel.setVisible(false);
         this.statusLabel.setEnabled(false);
         this.statusLabel.setEnabled(isEditable);
         this.optionsPanel.add(this.statusLabel, strings[55]);

         Command dossierCommand = this.dossier.getContent();
         List<Point2> attributes = null;
         if (dossierCommand != null) {
            attributes = dossierCommand instanceof CloudLayer layer ? layer.getPoints() : null;
         }

         String[] attributeNames = null;
         if (attributes != null) {
            attributeNames = new String[attributes.size()];
            for (int i = 0; i < attributes.size(); i++) {
               Point2 attribute = attributes.get(i);
               attributeNames[i] = attribute.getName();
               this.attributesByName.put(attribute.getName(), attribute);
            }
         }

         if (attributeNames != null && attributeNames.length > 0) {
            this.attributeCombo = new JComboBox(attributeNames);
         } else {
            this.attributeCombo = new JComboBox();
         }

         this.attributeCombo.setVisible(false);
         this.attributeCombo.setEnabled(false);
         this.attributeCombo.setEnabled(isEditable);
         this.optionsPanel.add(this.attributeCombo, strings[35]);
         if (dossierCommand instanceof Config3) {
            this.extraButton = new JButton(strings[41]);
            this.extraButton
               .addActionListener(new ItemConsumerDetailsListener(this, configConsumer, (Config3)dossierCommand));
            this.extraButton.setVisible(false);
            this.extraButton.setEnabled(false);
            this.extraButton.setEnabled(isEditable);
            this.optionsPanel.add(this.extraButton, strings[52]);
         }

         this.hintLabel = new JLabel(strings[32]);
         this.hintLabel.setVisible(false);
         this.hintLabel.setEnabled(false);
         this.hintLabel.setEnabled(isEditable);
         this.optionsPanel.add(this.hintLabel, strings[65]);
         String selectedNodeName = (String)this.nodeCombo.getSelectedItem();
         Item3 selectedTask = (Item3)this.itemsByName.get(selectedNodeName);
         Command builderCommand = null;
         if (selectedTask != null) {
            builderCommand = selectedTask.getContent();
         }

         List<Point2> builderAttributes = null;
         if (builderCommand != null) {
            builderAttributes = builderCommand instanceof CloudLayer layer ? layer.getPoints() : null;
         }

         String[] builderAttributeNames = null;
         if (builderAttributes != null) {
            builderAttributeNames = new String[builderAttributes.size()];
            for (int j = 0; j < builderAttributes.size(); j++) {
               Point2 attribute = builderAttributes.get(j);
               builderAttributeNames[j] = attribute.getName();
               this.attributesByName2.put(attribute.getName(), attribute);
            }
         }

         if (builderAttributeNames != null && builderAttributeNames.length > 0) {
            this.attributeCombo2 = new JComboBox(builderAttributeNames);
         } else {
            this.attributeCombo2 = new JComboBox();
         }

         this.attributeCombo2.setVisible(false);
         this.attributeCombo2.setEnabled(false);
         this.attributeCombo2.setEnabled(isEditable);
         this.optionsPanel.add(this.attributeCombo2, strings[68]);
         this.clearButton = new JButton(strings[57]);
         this.clearButton.setVisible(false);
         this.clearButton.setEnabled(false);
         this.clearButton.addActionListener(new ComboSelectionListener(this, configConsumer));
         this.clearButton.setEnabled(isEditable);
         this.optionsPanel.add(this.clearButton, strings[42]);
      }
   }

   @Override
   protected Object[] createHeaders() {
      Object[] headers = new Object[]{
         strings[44], strings[34], strings[16], strings[29], strings[73],
         strings[6], strings[13], strings[64], strings[72]
      };
      return headers;
   }

   @Override
   protected void loadRows() {
      if (this.dossier.getEntries().size() > 0) {
         for(Entry2 entry : this.dossier.getEntries()) {
            Object[] rowData = new Object[]{
               entry.getId(),
               entry.getLabel(),
               entry.getOwner() != null ? entry.getOwner().getName() : "",
               strings[53],
               strings[1],
               strings[1],
               FormUtils.formatDuration(entry.getDuration()),
               DateTimes.formatDateWith(new Date(entry.getStartTime()), strings[36]),
               DateTimes.formatDateWith(new Date(entry.getEndTime()), strings[59])
            };
            this.tableModel.addRow(rowData);
         }
      }
   }

   @Override
   protected void attachRowListener() {
      this.table.addMouseListener(new TableMouseHandler(this));
   }

   @Override
   protected void buildButtons() {
      JButton restoreBtn = new JButton(strings[71]);
      restoreBtn.addActionListener(new TopButtonListener(this));
      this.buttonPanel.setLayout(new MigLayout("", strings[17], strings[9]));
      this.buttonPanel.add(restoreBtn, strings[66]);
      JButton closeBtn = new JButton(strings[18]);
      closeBtn.addActionListener(new BottomButtonListener(this));
      this.buttonPanel.add(closeBtn, strings[24]);
   }
}
