/*
 * Builds a Swing panel of mutually exclusive radio buttons, each of which asks the controller to
 * switch to an editing mode, plus a shared toolbar of preset buttons. The constructor reads the
 * controller's read-only flag and then calls initialize. If the flag is set, initialize builds a
 * fixed button set through buildControls; otherwise loadButtons builds the buttons from a
 * configured list and records each button's key, code and tooltip in parallel lists.
 * selectCommand, updateSelection and updateButtonStates then keep the selection and enabled state
 * in step with the active layer, the controller and the feature flags.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioOptionPanel extends BaseToolPanel implements ActionListener {

   private static final long serialVersionUID = 1L;

   /**
    * Assigned in the static block only after the string table is filled, because it is taken from
    * that table.
    */
   private static final String title;

   public boolean isReadOnly() {
      return readOnly;
   }

   public static ActionToolBar getViewer() {
      return viewer;
   }

   public static List<ButtonFactory> getItems() {
      return items;
   }

   protected boolean readOnly = false;

   @Nullable private ButtonGroup buttonGroup = null;

   private JRadioButton defaultButton;

   /**
    * Filled only by loadButtons. It is index-aligned with keys, codes and tooltips, so the entry
    * at index i in each list describes the same button.
    */
   @Deprecated
   private List<JRadioButton> radioButtons;

   @Deprecated
   private List<String> keys;

   @Deprecated
   private List<Integer> codes;

   @Deprecated
   private List<String> tooltips;

   /**
    * Field initializers run after the static block, so the string table is already filled when
    * this default command is read.
    */
   public String selectedCommand = strings[24];

   /**
    * Static, so every panel instance shares the one toolbar that addPreviewPanel created most
    * recently.
    */
   private static ActionToolBar viewer;

   /**
    * Static list that each loadPresets call replaces, and that the toolbar reads when it is built.
    */
   private static List<ButtonFactory> items;

   private static final String[] strings;
   static {
      // Decodes the packed string table: a first part with key 90, then a second part with key 25.
      String[] decoded = new String[72];
      // Each pass takes one chunk of the packed text and XORs every character with the current key
      // combined with a mask that repeats every seven characters. It interns the result and stores
      // it in the next slot, then reads the following chunk's length from the character just after
      // the chunk. When a part runs out, the loop switches once to the second part with its own
      // key and chunk length, and it stops after that part.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 18;
      int position = -1;
      int key = 90;
      boolean secondPart = false;

      while (true) {
         ++position;
         String chunk = packed.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 64;
                  break;
               case 1:
                  mask = 113;
                  break;
               case 2:
                  mask = 34;
                  break;
               case 3:
                  mask = 8;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 126;
                  break;
               default:
                  mask = 100;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = 10;
         position = -1;
         key = 25;
         secondPart = true;
      }

      strings = decoded;
      title = strings[70];
   }

   /**
    * The lists are created and readOnly is read before initialize, because initialize branches on
    * that flag and loadButtons appends to the lists. The layout is set only after the buttons have
    * been added.
    */
   RadioOptionPanel(Context2 context, int index) {
      super(context, index);
      this.radioButtons = new ArrayList<>();
      this.keys = new ArrayList<>();
      this.codes = new ArrayList<>();
      this.tooltips = new ArrayList<>();
      this.readOnly = this.getController().isReadOnlyMode();
      this.initialize();
      this.setLayout(new FlowLayoutSpec(0));
   }

   /**
    * Any exception while building is logged and swallowed, and the method always returns true, so
    * a failed build leaves a partially filled panel.
    */
   @Override
   public final boolean initialize() {
      // A button group is created here only in read-only mode. addRadioButton needs it, and
      // buildControls is the only path from here that uses addRadioButton.
      if (this.readOnly) this.buttonGroup = new ButtonGroup();
      this.getController().sendEvent(EventType2.SET_ITEM_CREATE_MODE_CLASS, null);
      try {
         if (this.isReadOnly()) {
            Log.logger.info(strings[62]);
            this.buildControls();
         } else {
            this.loadButtons();
         }
      } catch (Exception e) {
         Log.logger.error(strings[11]);
         Log.logger.error(e.getLocalizedMessage());
      }

      return true;
   }

   @Deprecated
   private void loadButtons() {
      // Each configured entry is split into fields: key, command, icon path, message text, then an
      // optional numeric code and an optional tooltip. Entries with fewer than four fields are
      // ignored.
      Iterator entries = ((List)AppContext2.getInstance().getValue(strings[30])).iterator();

      while (entries.hasNext()) {
         String entry = (String)entries.next();
         String[] parts = entry.split("");
         if (parts != null && parts.length >= 4) {
            String key = parts[0].trim();
            String command = parts[1].trim();
            String iconPath = parts[2].trim();
            Messages message = new Messages(null, parts[3].trim());
            int code = -1;
            if (parts.length >= 5) {
               try {
                  code = Integer.parseInt(parts[4].trim());
               } catch (Exception e) {
                  // A non-numeric code drops the whole entry, so it gets no button and no slot in
                  // the parallel lists.
                  continue;
               }
            }

            String tooltip = "";
            if (parts.length >= 6) {
               tooltip = parts[5].trim();
            }

            List icons = ButtonFactory.createIcons(iconPath, iconPath + strings[4], iconPath + strings[66]);
            // Code 3202 adds the preset toolbar in place of a radio button and adds nothing to the
            // parallel lists.
            if (code == 3202) {
               this.addPreviewPanel();
               continue;
            }

            JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, this.getButtonStyle(), command, null, message, this.getButtonSize());
            button.addActionListener(this);
            button.setSelected(command.equals(strings[24]));
            this.radioButtons.add(button);
            // A 3425 button is still recorded in every list even when the RFTAG feature hides it,
            // which keeps the list indexes aligned.
            if (code != 3425 || ExportFormat.RFTAG.isEnabled()) this.add(button);
            this.keys.add(key);
            this.codes.add(code);
            this.tooltips.add(tooltip);
         }
      }

   }

   /**
    * A source that is not a radio button counts as selected. A radio button that has just been
    * deselected makes the controller re-apply its current state instead of selecting a new
    * command.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      boolean selected = true;
      Object source;
      if ((source = event.getSource()) instanceof JRadioButton) {
         selected = ((JRadioButton)source).isSelected();
      }

      if (selected) {
         this.selectCommand(event.getActionCommand());
      } else {
         this.getController().applyState(this.getController().getState());
      }

   }

   /**
    * A fresh group is created so that buttons added after clearing are not grouped with the
    * removed ones.
    */
   @Override
   public void removeAll() {
      this.buttonGroup = new ButtonGroup();
      super.removeAll();
   }

   /**
    * The order of calls sets the order of buttons in the flow layout. When this runs from
    * initialize, readOnly is true, so every option guarded by !readOnly is skipped. Only the
    * default option, the fourth, fifth and seventeenth options, and the nineteenth option in
    * extended mode are added.
    */
   private void buildControls() {
      this.addDefaultOption();
      this.selectDefault();
      this.addOptionIfEditable();
      this.addSecondOptionIfEditable();
      this.addThirdOptionIfEditable();
      this.addFourthOption();
      this.addFifthOption();
      this.addSixthOptionIfEditable();
      this.addSeventhOptionIfEditable();
      this.addEighthOptionIfEditable();
      this.addNinthOptionIfEditable();
      this.addTenthOptionIfVolumeEnabled();
      this.addEleventhOptionIfEditable();
      this.addTwelfthOptionIfEditable();
      this.addThirteenthOptionIfVolumeEnabled();
      this.addFourteenthOptionIfVolumeEnabled();
      this.addFifteenthOptionIfEditable();
      this.addSixteenthOptionIfRftagEnabled();
      this.addSeventeenthOption();
      this.addEighteenthOptionIfAllowed();
      this.addNineteenthOptionIfAllowed();
   }

   /**
    * Kept in defaultButton so that selectDefault can reselect it later.
    */
   public void addDefaultOption() {
      this.defaultButton = this.addRadioButton(strings[8], strings[24], 0);
   }

   public void addOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[20], strings[68], 3202);
      }

   }

   public void addSecondOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[12], strings[42], 3204);
      }

   }

   public void addThirdOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[46], strings[54], 3203);
      }

   }

   public void addFourthOption() {
      this.addRadioButton(strings[52], strings[65], 3201);
   }

   public void addFifthOption() {
      this.addRadioButton(strings[15], strings[23], 3105, strings[3]);
   }

   public void addSixthOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[32], strings[41], 3105);
      }

   }

   public void addSeventhOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[35], strings[45], 3105, strings[51]);
      }

   }

   public void addEighthOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[9], strings[53], 3105, strings[39]);
      }

   }

   public void addNinthOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[10], strings[28], 3306);
      }

   }

   public void addTenthOptionIfVolumeEnabled() {
      if (!this.readOnly && ExportFormat.VolumeObjectCreation.isEnabled()) {
         this.addRadioButton(strings[21], strings[25], 3430, strings[18]);
      }

   }

   public void addEleventhOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[56], strings[17], 3430, strings[43]);
      }

   }

   public void addTwelfthOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[38], strings[22], 3430, strings[6]);
      }

   }

   public void addThirteenthOptionIfVolumeEnabled() {
      if (!this.readOnly && ExportFormat.VolumeObjectCreation.isEnabled()) {
         this.addRadioButton(strings[5], strings[33], 3413, strings[36]);
      }

   }

   public void addFourteenthOptionIfVolumeEnabled() {
      if (!this.readOnly && ExportFormat.VolumeObjectCreation.isEnabled()) {
         this.addRadioButton(strings[37], strings[59], 3408);
      }

   }

   public void addFifteenthOptionIfEditable() {
      if (!this.readOnly) {
         this.addRadioButton(strings[69], strings[34], 3424, strings[64]);
      }

   }

   public void addSixteenthOptionIfRftagEnabled() {
      if (!this.readOnly && ExportFormat.RFTAG.isEnabled()) {
         this.addRadioButton(strings[58], strings[55], 3425, strings[71]);
      }

   }

   public void addSeventeenthOption() {
      this.addRadioButton(strings[50], strings[40], 1005);
   }

   public void addEighteenthOptionIfAllowed() {
      if (!this.readOnly && this.getController().isExtendedMode()) {
         this.addRadioButton(strings[44], strings[67], 3408, strings[0]);
      }

   }

   public void addNineteenthOptionIfAllowed() {
      if (this.getController().isExtendedMode()) {
         this.addRadioButton(strings[14], strings[31], 1002);
      }

   }

   public void selectDefault() {
      this.defaultButton.setSelected(true);
   }

   @NonNull
   public JRadioButton addRadioButton(@NonNull String iconPath, @NonNull String command, int code) {
      return this.addRadioButton(iconPath, command, code, null);
   }

   /**
    * Buttons made here are added to the group and the panel, but not to radioButtons. This means
    * selectCommand, resetSelection and the editable branches of updateSelection and
    * updateButtonStates never see them.
    */
   @NonNull
   public JRadioButton addRadioButton(@NonNull String iconPath, @NonNull String command, final int code, @Nullable final String tooltip) {
      Messages message = new Messages(strings[19] + command);
      List icons = ButtonFactory.createIcons(iconPath, iconPath + strings[27], iconPath + strings[16]);
      JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, this.getButtonStyle(), command, null, message, this.getButtonSize());
      // On each click the lambda compares the captured code with the active layer's type code,
      // using -1 when no layer is active, and asks isOptionAllowed to request that mode. The
      // result is discarded.
      button.addActionListener((event) -> {
        CloudLayer layer = this.getController().getActiveLayer();
        int activeCode = layer != null ? layer.getTypeCode() : -1;
        this.isOptionAllowed(activeCode, code, tooltip);
      });
      this.buttonGroup.add(button);
      this.add(button);
      return button;
   }

   /**
    * The toolbar size comes from the button size. For example, a size of 32 gives a 56 by 40
    * toolbar.
    */
   public void addPreviewPanel() {
      Integer iconSize = this.getButtonSize();
      this.loadPresets(AppState.getInstance().getPresetStore().getPresets());
      viewer = new ActionToolBar(items, new Dimension(iconSize + 24, iconSize + 8));
      this.add(viewer);
   }

   /**
    * With no presets, one item pointing into the collection's output directory is added. Otherwise
    * one item is added per preset, with the path built as directory, then the preset folder, then
    * the preset name.
    */
   public void loadPresets(List<Preset> presets) {
      items = new ArrayList<>();
      Collection2 collection = EventHub.getInstance().getCollection();
      Path outputDirectory = OutputDirs.getInstance().getDirectory(collection);
      if (presets.isEmpty()) {
         this.addPresetItem(outputDirectory);
      } else {
         Collection2 currentCollection = EventHub.getInstance().getCollection();
         Path presetDirectory = AppServices.getInstance().getDirectory(currentCollection);
         Iterator iterator = presets.iterator();

         while(iterator.hasNext()) {
            Preset preset = (Preset)iterator.next();
            Path presetPath = presetDirectory.resolve(preset.getFolder()).resolve(preset.getName());
            ButtonFactory item = new ButtonFactory(new ReportMessage(preset.getName()), new Messages(strings[7]), "", presetPath.toString(), this.getButtonSize(), EditMode2.ENABLED, true, JButton.class, null, null, this.createAction());
            items.add(item);
         }
      }

   }

   private void addPresetItem(Path directory) {
      ButtonFactory item = new ButtonFactory(new ReportMessage(FileOps.resolve(strings[57])), new Messages(strings[13]), "", directory + strings[1], this.getButtonSize(), EditMode2.ENABLED, true, JButton.class, null, null, this.createAction());
      items.add(item);
   }

   private Action createAction() {
      return new OptionAction(this, "");
   }

   /**
    * In editable mode each button starts as available. Every matching prefix test then overwrites
    * the flag, so when several prefixes match a command, the last one decides. Hidden buttons are
    * also disabled.
    */
   @Override
   public boolean updateButtonStates() {
      if (this.readOnly) {
         this.refreshButtons();
      } else {
         Iterator iterator = this.radioButtons.iterator();

         while(iterator.hasNext()) {
            JRadioButton button = (JRadioButton)iterator.next();
            String command = button.getActionCommand();
            boolean available = true;
            if (command.startsWith(strings[60])) {
               available = ExportFormat.CloudSegmentation.isEnabled();
            }

            if (command.startsWith(strings[48])) {
               available = ExportFormat.VolumeObjectCreation.isEnabled();
            }

            if (command.startsWith(strings[63])) {
               available = ExportFormat.VolumeObjectCreation.isEnabled();
            }

            if (command.startsWith(strings[29])) {
               available = ExportFormat.VolumeObjectCreation.isEnabled();
            }

            if (command.startsWith(strings[2])) {
               available = ExportFormat.VolumeObjectCreation.isEnabled();
            }

            if (command.startsWith(strings[61])) {
               available = this.getController().isExtendedMode();
            }

            if (command.startsWith(strings[26])) {
               available = this.getController().isExtendedMode();
            }

            button.setVisible(available);
            button.setEnabled(available);
         }
      }

      return true;
   }

   /**
    * Walks the recorded buttons. If the button whose command matches is refused by selectIfValid,
    * the command falls back to the default, and the later buttons are compared against the default
    * instead. The final command is always passed to updateSelection, and it is stored as the
    * selected command unless it is the default.
    */
   @Deprecated
   public void selectCommand(String command) {
      CloudLayer layer = this.getController().getActiveLayer();
      int activeCode = layer != null ? layer.getTypeCode() : -1;
      int index = 0;

      while(true) {
         if (index >= this.radioButtons.size()) {
            this.updateSelection(command);
            if (command != null && !command.equals(strings[24])) this.selectedCommand = command;
            break;
         }

         JRadioButton button = this.radioButtons.get(index);
         if (command.equals(button.getActionCommand()) && !this.selectIfValid(activeCode, index, button)) {
            command = strings[24];
         }

         ++index;
      }

   }

   /**
    * Relies on the codes and tooltips lists sharing the button's index.
    */
   @Deprecated
   public boolean selectIfValid(int activeCode, int index, JRadioButton button) {
      int code = (Integer)this.codes.get(index);
      String tooltip = (String)this.tooltips.get(index);
      boolean allowed = this.isOptionAllowed(activeCode, code, tooltip);
      if (allowed) {
         button.setSelected(true);
      }

      return allowed;
   }

   /**
    * A positive code equal to the active layer's type code is refused without asking the
    * controller. For example, 3202 against an active type code of 3202 gives false. Codes of zero
    * or below, or any other code, go to requestMode.
    */
   public boolean isOptionAllowed(int activeCode, int code, String tooltip) {
      return code <= 0 || code != activeCode ? this.getController().requestMode(code, tooltip) : false;
   }

   /**
    * In editable mode, an active translate or rotate filter sets the matching counter to 1 only if
    * AppHolder has a current value. All buttons are enabled only when the controller is idle, no
    * such filter is active and the command is the default. Otherwise only the default button and
    * the button for the chosen command stay enabled. For example, choosing a non-default command X
    * leaves just the default and X clickable.
    */
   public void updateSelection(String command) {
      if (this.readOnly) {
         if (strings[47].equals(command)) {
            this.selectDefault();
         }

      } else {
         FilterSettings settings = FilterSettings.getInstance();
         int active = AppHolder.current() != null ? 1 : 0;
         int translating = 0;
         int rotating = 0;

         if (settings != null) {
            switch (settings.mode) {
               case TRANSLATE:
                  translating = active;
                  break;
               case ROTATE:
                  rotating = active;
                  break;
            }
         }

         if (command != null) {
            boolean allEnabled = !this.getController().isBusy() && rotating == 0 && translating == 0 && command.equals(strings[24]);
            Iterator iterator = this.radioButtons.iterator();

            while(iterator.hasNext()) {
               JRadioButton button = (JRadioButton)iterator.next();
               button.setSelected(button.getActionCommand().equals(command));
               if (button.getActionCommand().equals(strings[24])) {
                  button.setEnabled(true);
               } else {
                  button.setEnabled(allEnabled || button.getActionCommand().equals(command));
               }
            }

            // The toolbar stays enabled if all buttons are enabled, or if the command matches the
            // one entry that keeps it usable.
            viewer.setEnabled(allEnabled || command.equals(strings[49]));
            if (command.equals(strings[70])) {
               viewer.setArrowEnabled(false);
            }

         }
      }
   }

   /**
    * Selects the default button and deselects and enables every other recorded button. The default
    * button's enabled state is left as it was.
    */
   @Deprecated
   public void resetSelection() {
      Iterator iterator = this.radioButtons.iterator();

      while(iterator.hasNext()) {
         JRadioButton button = (JRadioButton)iterator.next();
         if (button.getActionCommand().equals(strings[24])) {
            button.setSelected(true);
         } else {
            button.setSelected(false);
            button.setEnabled(true);
         }
      }

   }
}
