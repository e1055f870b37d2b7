package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneToolBar extends BaseToolBar {
   private static final long serialVersionUID = 1L;
   JToggleButton modeToggle = null;
   @Deprecated
   JButton leftDividerButton = null;
   @Deprecated
   JButton rightDividerButton = null;
   private JButton actionButton = null;
   private JToggleButton panelToggle = null;
   private JToggleButton optionToggle = null;
   private JToggleButton extraButton = null;
   private JButton spareButton = null;
   private static final String[] strings;

   SplitPaneToolBar(EditorCore editorCore, int index) {
      super(editorCore, index);
      this.setUp();
   }

   @Override
   public final boolean setUp() {
      this.getRenderListener().handleEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, (Object)null);

      try {
         this.addModeToggle();
         this.addActionButton();
         this.addPanelToggle();
         this.addOptionToggle();
         this.addExtraButton();
         return true;
      } catch (Exception exception) {
         Log2.logger.debug(Log2.getStackTrace(exception));
         Log2.logger.error(exception.getLocalizedMessage());
         return false;
      }
   }

   private void addModeToggle() {
      List toolTips = ButtonFactory.listOf(
         new String[]{strings[6], strings[7], strings[18], strings[28]}
      );
      Messages label = Messages.NONE;
      Messages selectedLabel = new Messages(strings[19]);
      if (DeviceType.TOUCH_SCREEN.isEnabled()) {
         selectedLabel = new Messages(strings[11]);
         label = selectedLabel;
      }

      this.modeToggle = ButtonFactory.createToggleButton(label, toolTips, this.getButtonSize(), "", null, selectedLabel, this.getButtonHandler());
      if (DeviceType.TOUCH_SCREEN.isEnabled()) {
         this.modeToggle.setFont(touchScreenFont);
      }

      SplitPaneToggleListener listener = new SplitPaneToggleListener(this, this.getSplitPane(), strings[27], this.modeToggle, label, selectedLabel);
      this.modeToggle.addItemListener(listener);
      this.add(this.modeToggle);
   }

   private void addActionButton() {
      Messages label = Messages.NONE;
      Messages selectedLabel = new Messages(strings[33]);
      if (DeviceType.TOUCH_SCREEN.isEnabled()) {
         label = new Messages(strings[30]);
         selectedLabel = label;
      }

      this.actionButton = ButtonFactory.createButton(label, ButtonFactory.listOf(new String[]{strings[9], strings[1], strings[5]}), this.getButtonSize(), "", null, selectedLabel, this.getButtonHandler());
      if (DeviceType.TOUCH_SCREEN.isEnabled()) {
         this.actionButton.setFont(touchScreenFont);
      }

      this.actionButton.addActionListener(new ActionButtonListener(this, this.doubleGap.getFrame(), strings[12], this.actionButton));
      this.add(this.actionButton);
   }

   private void addPanelToggle() {
      if (!DeviceType.TOUCH_SCREEN.isEnabled() && DeviceType.view3D.isEnabled()) {
         if (this.panelToggle == null) {
            this.createPanelToggle();
         }

         this.add(this.panelToggle);
         this.doubleGap.setLevel(this.doubleGap.getLevel());
      }
   }

   private void addOptionToggle() {
      if (!DeviceType.TOUCH_SCREEN.isEnabled()) {
         List toolTips = ButtonFactory.listOf(new String[]{strings[3], strings[2], strings[15]});
         this.optionToggle = ButtonFactory.createToggleButton(Messages.NONE, toolTips, this.getButtonSize(), "", null, new Messages(strings[29]), this.getButtonHandler());
         if (this.isOptionVisible()) {
            this.optionToggle.addActionListener(event -> this.doubleGap.toggleToolbar());
            this.add(this.optionToggle);
         }
      }
   }

   private boolean isToggleAvailable() {
      if (LicenseEvents.getLicenseType().equals(LicenseType.DISTRIB) && !this.doubleGap.getViewModel().isActivated()) {
         return DeviceType.isAnyEnabled(DeviceType.TOUCH_SCREEN, new DeviceType[]{DeviceType.SMART_ONLY});
      } else {
         return DeviceType.isAnyEnabled(DeviceType.TOUCH_SCREEN, new DeviceType[]{DeviceType.MSCREATOR, DeviceType.SMART_ONLY});
      }
   }

   private void addExtraButton() {
      if (this.isToggleAvailable()) {
         Messages selectedLabel = new Messages(strings[13]);
         this.extraButton = ButtonFactory.createToggleButton(null, ButtonFactory.listOf(new String[]{strings[25], strings[32], strings[16]}), this.getButtonSize(), "", null, selectedLabel, this.getButtonHandler());
         if (RenderSettings.showHud) {
            this.extraButton.addActionListener(event -> this.doubleGap.getMainWindow().toggleGrid());
            this.add(this.extraButton);
         }
      }
   }

   public void updateExtraState() {
      if (this.extraButton != null) {
         this.extraButton.setSelected(this.getRenderListener().isExtraModeEnabled());
      }
   }

   @Override
   public void removeAll() {
      super.removeAll();
      this.modeToggle = null;
      this.leftDividerButton = null;
      this.rightDividerButton = null;
      this.actionButton = null;
      this.panelToggle = null;
      this.optionToggle = null;
      this.extraButton = null;
   }

   private boolean isOptionVisible() {
      return RenderSettings.verticalSync && !DeviceType.TOUCH_SCREEN.isEnabled();
   }

   @Deprecated
   public JToggleButton getOptionToggle() {
      return this.optionToggle;
   }

   public void hookDividerButtons() {
      BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI)this.getSplitPane().getUI();
      this.leftDividerButton = (JButton)splitPaneUI.getDivider().getComponent(0);
      this.leftDividerButton.setVisible(true);
      this.leftDividerButton.setToolTipText(Messages2.translate(strings[22]));
      this.leftDividerButton.addActionListener(new ShowPanelListener(this, this.doubleGap.getFrame(), strings[10], this.leftDividerButton));
      this.leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
      this.rightDividerButton = (JButton)splitPaneUI.getDivider().getComponent(1);
      this.rightDividerButton.setVisible(false);
      this.rightDividerButton.setToolTipText(Messages2.translate(strings[23]));
      this.rightDividerButton.addActionListener(new HidePanelListener(this, this.doubleGap.getFrame(), strings[12], this.rightDividerButton));
      this.rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
      if (Preferences.isFlagged()) {
         BaseToolBar.setFlag("");
      }
   }

   public void createPanelToggle() {
      this.panelToggle = null;
      if (!CollectionUtil.isEmpty(this.doubleGap.getSelection())) {
         ModelViewPanel2 dockable = this.doubleGap.getModelView(0);
         List toolTips = ButtonFactory.listOf(new String[]{strings[20], strings[21], strings[24]});
         Messages selectedLabel = new Messages(
            this.getRenderListener().getDetailTier() == DetailTier.VERY_LOW ? strings[26] : strings[4]
         );
         this.panelToggle = ButtonFactory.createToggleButton(Messages.NONE, toolTips, this.getButtonSize(), "", null, selectedLabel, this.getButtonHandler());
         if (this.panelToggle != null) {
            this.panelToggle.setSelected(dockable.getDockParent() != null);
            this.panelToggle.addActionListener(event -> {
               if (this.panelToggle.isSelected()) {
                  dockable.show();
                  this.panelToggle.setToolTipText(Messages2.translate(strings[17]));
               } else {
                  this.panelToggle.setToolTipText(Messages2.translate(strings[0]));
                  dockable.close();
               }
            });
         }
      }
   }

   public void setPanelToggleSelected(boolean selected) {
      if (this.panelToggle != null) {
         this.panelToggle.setSelected(selected);
      }
   }

   public void updateOptionToggle() {
      if (this.optionToggle != null && AppContext2.getInstance() != null) {
         EditorCore editorCore = AppContext2.getInstance().getEditorCore();
         this.optionToggle.setSelected(editorCore.isOptionEnabled());
         if (this.optionToggle.isSelected()) {
            this.optionToggle.setToolTipText(Messages.format(strings[14], new Object[0]));
         } else {
            this.optionToggle.setToolTipText(Messages.format(strings[31], new Object[0]));
         }
      }
   }

   public void toggleMode() {
      this.modeToggle.setSelected(!this.modeToggle.isSelected());
      boolean selected = this.modeToggle.isSelected();
      if (selected) {
         this.modeToggle.setToolTipText(Messages2.translate(strings[8]));
      } else {
         this.modeToggle.setToolTipText(Messages2.translate(strings[19]));
      }

      this.setModeState(selected);
   }

   private void setModeState(boolean selected) {
      this.doubleGap.setSidebarVisible(selected);
   }

   @Override
   public boolean refresh() {
      boolean detailed = this.getRenderListener().getDetailTier() != DetailTier.VERY_LOW;
      if (this.panelToggle != null) {
         updateButtonState(this.panelToggle, this.getRenderListener().getDisplayMode(), detailed);
      }

      return true;
   }

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[34];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0018';
      int offset = -1;
      int key = 27;
      boolean secondPart = false;

      while (true) {
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch (position % 7) {
               case 0:
                  mask = 25;
                  break;
               case 1:
                  mask = 112;
                  break;
               case 2:
                  mask = 36;
                  break;
               case 3:
                  mask = 119;
                  break;
               case 4:
                  mask = 70;
                  break;
               case 5:
                  mask = 20;
                  break;
               default:
                  mask = 113;
                  break;
            }

            chars[position] = (char)(chars[position] ^ (key ^ mask));
            position++;
         } while (position < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }

         if (secondPart) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = '\u000f';
         offset = -1;
         key = 114;
         secondPart = true;
      }

      strings = decoded;
   }
}
