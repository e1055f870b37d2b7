/*
 * Shows a modal Swing dialog with a tree table of the current document's items. The user picks a
 * node, can flag it, and chooses one of three row-height modes. The dialog then either confirms
 * the choice or writes the document to JSON and closes. Callers build it, call buildUi to assemble
 * the components, then call showAndGet; that call loads the stored path and mode, shows the
 * dialog, and returns the selected node only if the dialog ends in the confirmed state. Mouse
 * releases on the table refresh the info labels. Every text key, layout constraint and icon name
 * comes from a static string table filled once by readStrings.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The class is its own mouse listener only so that mouseReleased can refresh the labels, and it
 * reports every key event as handled.
 */
public class TreeSelectDialog extends JDialog implements MouseListener, KeyHandler {

   private static final long serialVersionUID = 1L;

   private final AppContext3 context;
   private final AppSettings2 store;

   private JLabel headerLabel;
   private JLabel nameLabel;
   private JLabel pathLabel;

   private JButton toggleButton;
   private JRadioButton primaryRadio;
   private JRadioButton defaultRadio;
   private JRadioButton alternateRadio;

   /**
    * Starts at the default path and is replaced by the project path in refreshLabels when
    * CollectionUtils reports it unset; commitManualPath compares the typed path against it.
    */
   @NonNull
   private Path selectedPath = PathConstants.DEFAULT_PATH;

   /**
    * Cleared at the start of showAndGet and in saveAndClose, set in confirmSelection, and also set
    * by refreshLabels whenever a node is shown (cleared there on error); showAndGet returns a node
    * only while it is true.
    */
   private boolean confirmed = false;

   private FilterPanel filterPanel = null;
   private JPanel tablePanel = null;
   private final ButtonGroup modeGroup = new ButtonGroup();

   private JTextField pathField;

   private final ResourceLocator lookup;

   /**
    * Supplied by the caller and never changed here; it picks the tree root in buildUi and decides
    * whether the open button and save icon appear, unlike getSelection, which reads the table.
    */
   @Nullable
   private TreeSelection selection;

   /**
    * Created lazily by createTreeModel, so buildUi must call that before createTablePanel, whose
    * tree and table panels use this field directly.
    */
   @Nullable
   protected NodeTreeTable treeTable = null;

   /**
    * Static initializers run in order, so the table is filled before iconName reads its slot.
    */
   private static final String[] strings = readStrings();
   private static final String iconName = strings[3];

   /**
    * Only stores references; no Swing components exist until buildUi runs. Null context, store or
    * lookup fail at once with NullPointerException, while owner and selection may be null.
    */
   public TreeSelectDialog(@Nullable final Window owner, @NonNull final AppContext3 context,
                           @NonNull final AppSettings2 store, @NonNull final ResourceLocator lookup,
                           @Nullable final TreeSelection selection) {
     super(owner, Dialog.ModalityType.APPLICATION_MODAL);
      this.lookup = Objects.requireNonNull(lookup);
      this.context = Objects.requireNonNull(context);
      this.store = Objects.requireNonNull(store);
      this.selection = selection;

   }

   public TreeSelectDialog buildUi() {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setIconImage(
            Toolkit.getDefaultToolkit().getImage(TreeSelectDialog.class.getResource(strings[63])));
      setTitle(Messages.get(strings[69]));

      addWindowListener(new WindowCloseHandler(this));

      final DocumentModel model = context.getDocument();

      final TreeTableModel2 treeModel = createTreeModel(model);

      final var keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW makes Escape fire from any focused child. escapeAction is an
      // instance field initializer, so it is already set when buildUi runs after the constructor.
      this.rootPane.registerKeyboardAction(this.escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

      setBounds(100, 100, 700, 600);
      getContentPane().setLayout(new MigLayout(strings[0], strings[56], strings[21]));

      getContentPane().add(createPathPanel(), strings[24]);

      // Without a caller-supplied selection the root comes from a fixed key; otherwise it comes
      // from that selection's path.
      TreeTableNodeData root = treeModel.buildNode(
            model.rootFor(selection == null ? strings[47] : selection.getPath()), null);

      treeTable.onChanged(root);

      getContentPane().add(createTablePanel(), TreeSelectDialog.strings[16]);

      // Must come after createTablePanel, because that call creates the labels and toggle button
      // this method writes to.
      refreshLabels();

      return this;
   }

   private JPanel createPathPanel() {

      final var panel = new JPanel();
      panel.setLayout(new MigLayout(strings[0], strings[58], strings[7]));

      this.pathField = new JTextField();
      pathField.setEditable(false);
      panel.add(this.pathField, strings[61]);

      final JButton deleteButton = new JButton();
      deleteButton.setIcon(IconLoader.load(iconName, strings[38], 24));
      deleteButton.setMaximumSize(new Dimension(30, 30));
      // Deletes whatever path the read-only text field currently shows, parsed on each click
      // through getEnteredPath.
      deleteButton.addActionListener(e -> FileDeleter.delete(this.getEnteredPath()));

      deleteButton.setToolTipText(Messages.get(strings[20]));
      panel.add(deleteButton, strings[70]);

      return panel;
   }

   private JPanel createTablePanel() {
      final JPanel panel = new JPanel();
      panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      panel.setLayout(new MigLayout("", strings[46], strings[64]));

      panel.add(createTreePanel(), strings[24]);
      // initTable assigns tablePanel, which the next line adds, so the two lines cannot swap.
      initTable();
      panel.add(tablePanel, strings[76]);

      panel.add(createInfoPanel(), strings[14]);
      panel.add(createModePanel(), strings[15]);

      return panel;
   }

   private JPanel createTreePanel() {

      final var panel = new JPanel();
      panel.setLayout(new MigLayout(strings[32], strings[60], strings[39]));

      // The filter panel receives the already built table so that its filtering acts on the rows
      // shown here.
      this.filterPanel = new FilterPanel(this.context, NodeTreeTable.ids);
      this.filterPanel.setTable(this.treeTable);

      panel.add(this.filterPanel, strings[6]);

      return panel;
   }

   private void initTable() {
      tablePanel = new JPanel();
      tablePanel.setLayout(new MigLayout(strings[0], strings[66], strings[43]));

      final JScrollPane tableScrollPane = new JScrollPane(treeTable);
      treeTable.setHorizontalScrollEnabled(true);
      tablePanel.add(tableScrollPane, strings[29]);

      // Registered in addition to the dialog itself, which createTreeModel added as a listener
      // when the table was first made.
      treeTable.addMouseListener(new TableMouseHandler(this));

   }

   final boolean hasSelection() {
      return ( this.selection != null );
   }

   private JPanel createInfoPanel() {

      final JPanel panel = new JPanel();
      panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      panel.setLayout(new MigLayout(strings[0], strings[56], strings[73]));

      this.nameLabel = new JLabel("");
      nameLabel.setFont(new Font(strings[54], Font.BOLD, 11));

      // create subpanel
      this.toggleButton = new JButton("");
      toggleButton.setBorderPainted(false);
      toggleButton.setContentAreaFilled(false);
      toggleButton.setFocusPainted(false);
      toggleButton.setOpaque(false);
      toggleButton.setFont(toggleButton.getFont().deriveFont(25f));
      // Orange only when a node is selected and flagged; with no selection it starts gray.
      toggleButton.setForeground(getSelection() != null && getSelection().isFlagged() ? Color.ORANGE : Color.GRAY);
      // Each click reads the table's current selection, flips its flag, and sets colour, selected
      // state and tooltip to match the new value.
      toggleButton.addActionListener(e -> {
            if (getSelection().isFlagged()) {
               toggleButton.setForeground(Color.GRAY);
               getSelection().setFlagged(false);
               toggleButton.setSelected(false);
               toggleButton.setToolTipText(Messages.get(strings[40]));
            } else {
               toggleButton.setForeground(Color.ORANGE);
               getSelection().setFlagged(true);
               toggleButton.setSelected(true);
               toggleButton.setToolTipText(Messages.get(strings[36]));
            }
         }
      );

      JPanel itemPanel = new JPanel(new MigLayout(strings[19], strings[62], strings[37]));
      itemPanel.add(this.nameLabel, strings[5]);
      itemPanel.add(this.toggleButton);
      panel.add(itemPanel, strings[34]);

      this.pathLabel = new JLabel("");
      pathLabel.setFont(new Font(strings[35], Font.ITALIC, 10));
      panel.add(this.pathLabel, strings[79]);

      this.headerLabel = new JLabel(Messages.get(strings[57]));
      headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
      panel.add(this.headerLabel, strings[55]);

      panel.add(createButtonPanel(), strings[75]);

      return panel;
   }

   private JPanel createButtonPanel() {

      final JPanel panel = new JPanel();
      panel.setLayout(new MigLayout(strings[42], strings[12], strings[74]));

      // The caption key depends on whether the constructor got a selection; the icon is added only
      // in that case.
      final var saveButton = new JButton(Messages.get(hasSelection() ? strings[11] : TreeSelectDialog.strings[72]));
      if (hasSelection()) {
         saveButton.setIcon(IconLoader.load(strings[44], strings[8], 16));
      }

      panel.add(saveButton, TreeSelectDialog.strings[23]);
      saveButton.addActionListener(e -> saveAndClose());
      saveButton.setActionCommand(TreeSelectDialog.strings[28]);

      // With a selection, an open button is added and made the root pane's default button, so
      // Enter runs confirmSelection.
      if (hasSelection()) {
         final var openButton = new JButton(Messages.get(strings[45]));
         openButton.setIcon(IconLoader.load(iconName, strings[26], 16));
         panel.add(openButton, TreeSelectDialog.strings[2]);
         openButton.addActionListener(e -> confirmSelection());
         openButton.setActionCommand(TreeSelectDialog.strings[18]);

         getRootPane().setDefaultButton(openButton);
      }

      return panel;
   }

   private JPanel createModePanel() {
      final JPanel panel = new JPanel();
      panel.setLayout(new MigLayout(strings[25], strings[31], strings[53]));

      panel.add(new JLabel(Messages.translate(strings[52])), strings[59]);

      // Primary is preselected here, but loadSelection later overrides the choice from the stored
      // mode key; the ButtonGroup keeps exactly one radio selected.
      primaryRadio = new JRadioButton(Messages.translate(strings[17]));
      primaryRadio.addActionListener(e -> updateRowHeight());
      primaryRadio.setSelected(true);
      // add to group
      modeGroup.add(primaryRadio);
      panel.add(primaryRadio, strings[41]);

      defaultRadio = new JRadioButton(Messages.translate(strings[49]));
      defaultRadio.addActionListener(e -> updateRowHeight());
      modeGroup.add(defaultRadio);
      panel.add(defaultRadio, strings[13]);

      alternateRadio = new JRadioButton(Messages.translate(strings[1]));
      alternateRadio.addActionListener(e -> updateRowHeight());
      modeGroup.add(alternateRadio);
      panel.add(alternateRadio, strings[65]);

      return panel;
   }

   /**
    * The setVisible call blocks because the dialog is application-modal, until dispose runs from
    * confirmSelection, saveAndClose or closing the window. Exceptions are logged and swallowed, so
    * a failure still returns normally, giving null unless confirmed was set.
    */
   public final TreeNodeValue showAndGet() {
      try {
         this.confirmed = false;
         initState();
         setLocationRelativeTo(getParent());
         AppContext.getInstance().register(this);

         // Register here, because dispose unregisters the dialog; the two calls pair up on every
         // show.
         tablePanel.requestFocus();

         this.setVisible(true);
      } catch (Exception ex) {
         Log.host.error(strings[30], ex.getMessage());
      }

      return this.confirmed ? this.getSelection() : null;
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public TreeNodeValue getSelection() {
      return this.treeTable.getSelectedNode();
   }

   @NonNull
   protected Path getEnteredPath() {
      // Builds the path from the field's raw text on each call, so it reflects whatever
      // setPathText last wrote.
      return Paths.get(this.pathField.getText());
   }

   /**
    * With null the field keeps its previous text and false is returned.
    */
   private boolean setPathText(@Nullable String text) {
      if (text == null) {
         return false;
      } else {
         this.pathField.setText(text);
         return true;
      }
   }

   /**
    * Returns true without reloading when the typed path equals selectedPath; otherwise opens the
    * path only if it exists on disk, returning false when it does not.
    */
   public boolean commitManualPath() {
      Path enteredPath = this.getEnteredPath();
      if (enteredPath.equals(this.selectedPath)) {
         return true;
      } else {
         File enteredFile = enteredPath.toFile();
         if (enteredFile.exists()) {
            return this.openPath(enteredFile.toPath());
         } else {
            return false;
         }
      }
   }

   /**
    * Shows the wait cursor around loadTree, which only rewrites the path field from
    * context.describe; the result is true whenever loadTree returns.
    */
   public boolean openPath(Path path) {

      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      this.loadTree(path);
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return true;
   }

   /**
    * Failures while restoring the path or mode are logged so the dialog can still be shown.
    */
   private void initState() {
      try {
         this.loadSelection();
         this.updateRowHeight();
      } catch (Exception ex) {
         Log.host.error(strings[51], ex.getMessage());
      }

   }

   /**
    * Maps the radio state to a stored key; when neither primary nor alternate is selected, the
    * default key is used.
    */
   private String currentModeKey() {
      return this.primaryRadio.isSelected() ? strings[68] : (this.alternateRadio.isSelected() ? strings[27] : strings[4]);
   }

   private void saveMode() {
      String mode = this.currentModeKey();
      this.store.setModeKey(mode);
   }

   ActionListener escapeAction = this::onEscape;

   private void onEscape(final ActionEvent ae) {
      this.saveAndClose();
   }

   /**
    * The base height grows by half using integer division: primary 16 becomes 24, default 20
    * becomes 30, alternate 26 becomes 39 (26 + 13).
    */
   private void updateRowHeight() {
      int rowHeight = !primaryRadio.isSelected() ? (alternateRadio.isSelected() ? 26 : 20)
            : 16;
      treeTable.setRowHeight(rowHeight + rowHeight / 2);
   }

   /**
    * Fills the path field from the store's project path and restores the mode; any unrecognised
    * stored key selects the default radio.
    */
   private void loadSelection() {
      Projector project = AppContext5.current().getProject();
      setPathText(this.store.resolveProjectPath(project).toString());

      String modeKey = this.store.getModeKey();
      if (modeKey.equals(strings[22])) {
         this.primaryRadio.setSelected(true);
      } else if (modeKey.equals(strings[48])) {
         this.alternateRadio.setSelected(true);
      } else {
         this.defaultRadio.setSelected(true);
      }

   }
   @Override
   public void dispose() {
      AppContext.getInstance().unregister(this);
      super.dispose();
   }

   @Override
   public boolean isKeyHandled(final KeyEvent e) {
      return true;
   }

   /**
    * Sets confirmed before dispose ends the modal wait, so showAndGet returns the node. The mode
    * and project are stored first; after disposal the filter is reset and the labels are
    * refreshed.
    */
   final void confirmSelection() {
      this.confirmed = true;
      this.saveMode();
      var project = AppContext5.current().getProject();
      this.store.applyProject(project);
      this.dispose();

      filterPanel.reset();
      refreshLabels();
   }

   public void loadTree(Path path) {
     this.setPathText(this.context.describe(path));
   }

   /**
    * Builds a one-column model over the document's item model. The table is created, attached to
    * the document and given handlers and listeners only on the first call. Later calls just swap
    * the model and renderer onto the same table, so those registrations happen once.
    */
   private TreeTableModel2 createTreeModel(DocumentModel model) {

      List<String> fieldIds = Arrays.asList(strings[71]);
      List<String> labels = Arrays.asList(strings[77]);

      ExportBundle itemModel = model.getItemModel();
      final TreeTableModel2 treeModel = new TreeTableModel2(itemModel, fieldIds, labels);
      treeModel.addTreeModelListener(new TreeModelHandler());

      final int columnId = 23;
      List<String> iconNames = new ArrayList<>();
      iconNames.add(strings[50]);

      NodeRenderer renderer = new NodeRenderer(iconNames, strings[9], 500, columnId);
      if (this.treeTable == null) {

         this.treeTable = new NodeTreeTable(treeModel, renderer, columnId);

         treeTable.setSortable(true);
         treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
         // Mode 0 is JTable's AUTO_RESIZE_OFF, which keeps the 200-pixel first column and relies
         // on horizontal scrolling.
         treeTable.setAutoResizeMode(0);

         model.attach(treeTable);

         treeTable.onAdded(context.getHandlers());
         treeTable.addMouseListener(this);
      } else {

         treeTable.setTreeTableModel(treeModel);
         treeTable.setTreeCellRenderer(renderer);
         treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
      }

      return treeModel;

   }

   /**
    * The config map is passed to the JSON writer factory. After the document is written, its items
    * refresh the snapshot cache, and the viewer's actions and popup are rebuilt.
    * Try-with-resources closes the writer and the stream; any exception prints a stack trace and
    * yields false.
    */
   private boolean writeJsonFile(Map<String, Object> config, File targetFile) {
      try (OutputStream os = new FileOutputStream(targetFile);
           JsonWriter writer = Json.createWriterFactory(config).createWriter(os)) {
         DocumentModel document = AppContext.getInstance().getDocument();

         document.writeJson(writer);
         List<TreeNodeValue> nodeValues = document.collectItems();
         context.getRegistry().getSnapshotStore().getCache().update(nodeValues);
         RadioOptionPanel.getViewer().createActions(RadioOptionPanel.getItems());
         RadioOptionPanel.getViewer().createPopup(RadioOptionPanel.getItems());
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }

      return true;
   }

   /**
    * Clears confirmed so showAndGet returns null, persists the mode, writes the document JSON into
    * the output directory, applies the project, resets the filter, and then disposes.
    */
   final void saveAndClose() {
      this.confirmed = false;
      this.saveMode();
      var project = AppContext5.current().getProject();
      Path targetPath = AppSettings.instance().getOutputDir().resolve(strings[67]);
      Map<String, Object> config = new HashMap<>(1);
      config.put(strings[10], true);
      this.writeJsonFile(config, targetPath.toFile());
      this.store.applyProject(project);
      this.filterPanel.reset();
      this.dispose();
   }

   /**
    * Shows the three labels only when the table has a selected node. The star character is
    * stripped from the name and description, and the full tooltip path is the project path
    * resolved by the stripped name. Any exception is logged at debug level and clears confirmed.
    */
   private void refreshLabels() {
      try {
         Projector project = AppContext5.current().getProject();
         Path projectPath = this.store.resolveProjectPath(project);
         // Fills selectedPath from the project only once, while it is still unset, so later
         // refreshes keep an earlier value.
         if (CollectionUtils.isUnset(this.selectedPath)) {
            this.selectedPath = projectPath;
         }

         TreeNodeValue node = this.getSelection();
         boolean hasSelection = node != null;
         this.nameLabel.setVisible(hasSelection);
         this.pathLabel.setVisible(hasSelection);
         this.headerLabel.setVisible(hasSelection);
         if (hasSelection) {
            String name = StringUtil.remove(node.getName().toString(), '\u2605')
                  .trim();
            String value = projectPath.resolve(name).toString();

            String description = StringUtil.remove(node.getDescription(), '\u2605')
                  .trim();
            this.nameLabel.setText(description);
            this.pathLabel.setText(name);
            this.pathLabel.setToolTipText(value);
            this.headerLabel.setText("");
            this.headerLabel.setIcon(node.getIcon());
            this.headerLabel.setToolTipText(value);

            this.toggleButton.setForeground(this.getSelection().isFlagged() ? Color.ORANGE : Color.GRAY);
            this.toggleButton.setToolTipText(this.getSelection().isFlagged() ? Messages.get(strings[78])
                  : Messages.get(strings[33]));
            this.toggleButton.setSelected(!this.getSelection().isFlagged());
            this.confirmed = true;
         }
      } catch (Exception ex) {
         Log.host.debug(Log.stackTrace(ex));
         this.confirmed = false;
      }

   }

   @Override
   public void mouseClicked(final MouseEvent e) {

   }

   @Override
   public void mousePressed(final MouseEvent e) {

   }

   @Override
   public void mouseReleased(final MouseEvent e) {
      // Runs on release, after the press has let the table update its selection, so the labels
      // describe the newly chosen node.
      TreeSelectDialog.this.refreshLabels();
   }

   @Override
   public void mouseEntered(final MouseEvent e) {

   }

   @Override
   public void mouseExited(final MouseEvent e) {

   }

   /**
    * Fills the 80-slot table from two encoded sources read in chunks. Each chunk is unmasked,
    * interned and stored in the next slot. The first chunk of the first source is 5 characters and
    * the first of the second source is 26; the method returns once the second source is used up.
    */
   private static String[] readStrings() {
      String[] strings = new String[80];
      int currentIndex = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 5;
      int index = -1;
      boolean secondPart = false;
      while (true) {
         // Starting at -1 means the first increment lands on 0. After each chunk, index points at
         // the length character, and this increment steps past it.
         index++;
         char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
         int i = 0;
         // each character is XORed with 72 and a key that repeats every 7 characters
         do {
            int n;
            switch (i % 7) {
               case 0:
                  n = 22;
                  break;
               case 1:
                  n = 29;
                  break;
               case 2:
                  n = 89;
                  break;
               case 3:
                  n = 42;
                  break;
               case 4:
                  n = 55;
                  break;
               case 5:
                  n = 21;
                  break;
               default:
                  n = 51;
                  break;
            }
            // Each character is XORed with the combined mask 72 ^ n, where n depends on its
            // position within the chunk.
            chars[i] = (char) (chars[i] ^ (72 ^ n));
            i++;
         } while (i < chars.length);

         strings[currentIndex++] = new String(chars).intern();
         index += chunkLength;
         // Once the current source is used up, the loop either returns after the second source or
         // switches to it with fresh counters.
         if (index < encodedLength) {
            // the character after each chunk holds the length of the next chunk
            chunkLength = encoded.charAt(index);
            continue;
         }
         if (secondPart) {
            return strings;
         }
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 26;
         index = -1;
         secondPart = true;
      }
   }


}
