package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class MatrixEditDialog extends JDialog implements KeyHandler, ListUtil, Painter, @NonNull Mergeable,
    EventHandler, Subscriber  {

  private boolean shown = false;

  private DefaultTableModel tableModel;
  private final static String[] ColumnNames;
  private JTable table;
  private JScrollPane tableScrollPane;
  private final Map<Config3, Controller2> itemModels = new HashMap<>();
  private Config3 currentItem;
  Item2 currentRecord;
  private List<Item2> records = new ArrayList<>();
  private boolean modified = false;
  private boolean showAll = true;

  private JButton revertButton;
  private JButton applyButton;
  private Object rowData[][];
  private transient ActionListener cancelListener = this::onCancel;
  private List<EditRow> backupEntries;
  private JLabel statusLabel;
  private JPanel buttonPanel;

  int checkColumn = 2;
  private static MatrixEditDialog instance;

  private static final String comboBoxName;
  private static final String fontName;
  private static final String revertButtonName;
  private static final String buttonName;

  private static final long serialVersionUID = 1L;

  public MatrixEditDialog(Window parent) {
    super(parent, ModalityType.APPLICATION_MODAL);

    setLocationRelativeTo(parent);
    setModal(false);
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowCloser();
    bindEscapeKey();
    AppContext.getInstance().register(this);
    registerListeners();
  }

  public static MatrixEditDialog getInstance() {
    if (instance == null)
      instance = new MatrixEditDialog(AppContext.getInstance().getMainFrame());
    return instance;
  }

  public static void open(@Nullable Config3 item) {
    Context context = Context.getInstance();
    if (context == null) {
      final JFrame frame = AppContext.getInstance().getMainFrame();
      JOptionPane.showMessageDialog(frame, Messages.get(strings[40]), Messages.get(strings[47]),
          JOptionPane.WARNING_MESSAGE);
      return;
    }
    final MatrixEditDialog dialog = getInstance();
    if (dialog.isShowing()) {
      TimerController timer = context.getTimer();
      RecordWindow wnd = timer.getWindow();
      if (wnd.isShowing()) {
        timer.deregisterEditDialog();
        timer.getWindow().dispose();
      }
      dialog.confirmClose();
    }
    if (item != null) {
      dialog.buildContent(item);
      return;
    }
    Log.logger.error(strings[42]);
  }

  private void setItem(Config3 item) {
    if (currentItem != null) {
      currentItem.setModified(false);
    }
    currentItem = item;
    if (currentItem != null) {
      currentItem.setModified(true);
    }
    if (currentItem instanceof AssemblyModel) {
      AssemblyModel m = (AssemblyModel) currentItem;
      m.setLocked(true, true);
      m.updateLock();
    }
  }

  private void buildContent(@NonNull Config3 item) {
    setTitle(Messages.get(strings[35]));
    JPanel c = new JPanel(new BorderLayout());

    LayoutBuilder b = new LayoutBuilder(strings[45], strings[29], strings[21]);

    final JPanel p = new JPanel(b.build());
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

    setItem(item);

    currentRecord = null;
    for (Item2 record : records) {
      Config3 recordItem = record.getItem();
      if (currentItem.equals(recordItem)) {
        currentRecord = record;
        break;
      }
    }
    if (currentRecord == null) {
      currentRecord = new Item2();
      currentRecord.addRow(new EditRow());
      currentRecord.setItem(currentItem);
      currentRecord.setProperties(currentItem.getProperties());
      records.add(currentRecord);
    }

    rowData = toRows(currentRecord);
    tableModel = createTableModel(rowData);

    table = new JTable(tableModel);
    tableModel.addTableModelListener(e -> {
      int row = e.getFirstRow();
      int col = e.getColumn();

      // Process check change
      if (col == checkColumn) {
        Boolean checked = (Boolean) tableModel.getValueAt(row, col);
        final Item2 record = this.currentRecord;
        EditRow entry = record.getRow(row);
        if (entry != null) {
          entry.setChecked(checked);
          AppContext.getInstance().repaintViews();
        }
      }
    });

    table.getSelectionModel().addListSelectionListener(e -> {
      AppContext.getInstance().repaintViews();
    });

    createRevertButton();

    addTitleLabel(p, strings[22]);
    List<Config3> items = new ArrayList<>();
    items.add(item);
    addItemCombo(p, strings[43], items);
    addApplyButton(p, strings[39]);

    configureTable(table, p, strings[33]);
    addCloseButton(p, strings[5]);
    addToggleButton(p, strings[53]);
    createStatusLabel();

    buttonPanel.add(revertButton);
    String caption = strings[18];
    final TitledBorder border = ComponentUtil.createTitledBorder(caption, Color.GRAY, 2,
        new Font(strings[31], Font.BOLD, 14));
    p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), border));

    c.add(p);
    c.add(buttonPanel, strings[27]);

    setContentPane(c);
    pack();
    setMinimumSize(getSize());
    updateVisibility();
    AppContext.getInstance().repaintViews();
  }

  private void addToggleButton(final JPanel p, final String tag) {
    final Messages tip = new Messages(strings[55]);
    String name = showAll ? strings[10] : strings[0];
    String text = !showAll ? strings[14] : strings[16];
    List buttons = ButtonFactory.createIcons(name, text, text, name);

    final JToggleButton btn = ButtonFactory.createToggleButton(Messages.BUTTON_TYPE_TOGGLE, buttons, "", null, null, tip, 32);
    btn.setName(buttonName);

    btn.addActionListener(e -> {
      showAll = !showAll;
      AppContext.getInstance().repaintViews();
    });
    p.add(btn, tag);
  }

  private void createStatusLabel() {
    statusLabel = new JLabel();
    Font font = statusLabel.getFont();
    font = font.deriveFont(Font.BOLD | Font.ITALIC, 12);
    statusLabel.setFont(font);
    setStatus(allEntriesValid());
    buttonPanel.add(statusLabel);
  }

  private DefaultTableModel createTableModel(Object[][] rowData) {
    return new EditRowTableModel(this, rowData, ColumnNames);
  }

  private void createRevertButton() {
    revertButton = new JButton(Messages.get(strings[50]));
    revertButton.setName(revertButtonName);
    revertButton.setEnabled(false);
    revertButton.addActionListener(e -> {
      revert();
    });
  }

  private void refreshTable() {
    tableModel.setDataVector(toRows(currentRecord), ColumnNames);
    resizeTable(table, tableScrollPane);
    sizeColumns();
    saveToFile();
  }

  private void sizeColumns() {
    TableColumn col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(100);
  }

  private static Object[][] toRows(@NonNull Item2 record) {
    int size = record.getRowCount();
    Object[][] rows = new Object[size][ColumnNames.length];
    for (int i = 0; i < size; i++) {
      EditRow entry = record.getRow(i);
      int k = 0;
      rows[i][k++] = strings[38] + (i + 1);
      rows[i][k++] = record.getRowLabel(i);
      rows[i][k++] = entry.isChecked();
    }
    return rows;
  }

  private void revert() {
    PropertyMap pm;
    ConstraintHandler manipulation = ConstraintHandler.getInstance();
    pm = manipulation != null ? manipulation.getConstraints() : null;
    if (pm != null)
      pm.flush();
    ManipulatorRegistry.getInstance().release();
    AppContext.getInstance().fireEvent(EventType2.RELEASE_MANIPULATOR, null);

    restore();
    refreshTable();
    setModified(false);
    applyButton.setEnabled(allEntriesValid());
  }

  private boolean allEntriesValid() {
    boolean valid = true;
    for (EditRow row : currentRecord.getRows()) {
      if (!row.hasMatrix() || !row.hasCapture()) {
        valid = false;
        break;
      }
    }
    return valid;
  }

  private void setStatus(boolean valid) {
    if (valid) {
      final Icon icon = CollectionUtils.loadIcon(strings[13]);
      statusLabel.setIcon(icon);
      statusLabel.setText(Messages.get(strings[19]));
      statusLabel.setForeground(Color.GREEN);
    } else {
      final Icon icon = CollectionUtils.loadIcon(strings[15]);
      statusLabel.setIcon(icon);
      statusLabel.setText(Messages.get(strings[26]));
      statusLabel.setForeground(Color.WHITE);
    }
    buttonPanel.revalidate();
    buttonPanel.repaint();
  }

  private void backup() {
    backupEntries = new ArrayList<>(currentRecord.getRows());
    saveToFile();
  }

  private void restore() {
    if (backupEntries != null)
      currentRecord.setRows(backupEntries);
  }

  private void setModified(boolean modified) {
    this.modified = modified;
    revertButton.setEnabled(modified);
  }

  private void configureTable(JTable table, JPanel p, String tag) {
    table.setFillsViewportHeight(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setRowHeight(30);

    JTableHeader header = table.getTableHeader();
    header.setFont(new Font(strings[6], Font.BOLD, 12));
    header.setBackground(Color.GRAY);
    header.setForeground(Color.WHITE);

    table.addMouseListener(createRowListener(table));

    DefaultTableCellRenderer cr = new DefaultTableCellRenderer();
    cr.setHorizontalAlignment(SwingConstants.CENTER);
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      TableColumn col = table.getColumnModel().getColumn(i);
      col.setCellRenderer(cr);
    }

    tableScrollPane = new JScrollPane(table);
    refreshTable();
    backup();
    p.add(tableScrollPane, tag);
  }

  private MouseAdapter createRowListener(JTable table) {
    return new TableClickAdapter(this, table);
  }

  private void resizeTable(JTable table, JScrollPane scrollPane) {
    int rowHeight = table.getRowHeight();
    int rowCount = table.getRowCount();
    int headerHeight = table.getTableHeader().getPreferredSize().height;
    int totalHeight = (rowHeight * rowCount) + headerHeight;
    scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
    scrollPane.revalidate();
    scrollPane.repaint();
    pack();
  }

  private void addApplyButton(JPanel p, String tag) {
    List buttons = ButtonFactory.createIcons(new String[]{strings[37]});
    applyButton = ButtonFactory.createButton(new Messages(strings[20]), buttons, "", null, null, null, 16);
    applyButton.setEnabled(allEntriesValid());
    applyButton.addActionListener(e -> {
      apply();
    });
    p.add(applyButton, tag);
  }

  public void apply() {
    PropertyMap pm;
    ConstraintHandler manipulation = ConstraintHandler.getInstance();
    pm = manipulation != null ? manipulation.getConstraints() : null;
    if (pm != null)
      pm.flush();
    ManipulatorRegistry.getInstance().release();
    AppContext.getInstance().fireEvent(EventType2.RELEASE_MANIPULATOR, null);

    Context context = Context.getInstance();
    final Project2 project = context.getProject();
    final TimerController timer = context.getTimer();

    Controller2 controller = currentRecord.buildController();

    timer.setController(controller);
    if (controller != null)
      timer.startController(controller, true, project.getScene(), project.getViewport(), project.getSettings());
    timer.update();
    timer.render(project.getScene(), project.getViewport(), project.getSettings());
    setEnabledRecursive(this, false);
  }

  public void setEnabledRecursive(Container container, boolean enabled) {
    for (Component component : container.getComponents()) {
      if (component instanceof Container)
        setEnabledRecursive((Container) component, enabled);

      if (strings[46].equals(component.getName())) {
        component.setEnabled(false);
      } else if (strings[3].equals(component.getName()))
        component.setEnabled(true);
      else if (strings[48].equals(component.getName())) {
        component.setEnabled(modified);
      } else
        component.setEnabled(enabled);
    }
  }

  private void addCloseButton(JPanel p, String tag) {
    JButton addButton = new JButton(Messages.get(strings[51]));
    addButton.addActionListener(e -> {
      appendRow();
    });
    p.add(addButton, tag);
  }

  private void insertRowAfter() {
    EditRow row = new EditRow();
    int currentRow = table.getSelectedRow();

    currentRecord.insertRow(currentRow + 1, row);

    refreshTable();
    setModified(true);
    applyButton.setEnabled(false);
    setStatus(false);
    AppContext.getInstance().repaintViews();
  }

  private void appendRow() {
    EditRow row = new EditRow();
    currentRecord.addRow(row);

    refreshTable();
    setModified(true);
    applyButton.setEnabled(false);
    setStatus(false);
    AppContext.getInstance().repaintViews();
  }

  private void openSelectedEntry() {
    int row = table.getSelectedRow();
    EditRow entry = currentRecord.getRow(row);
    final Matrix4f t = entry.getMatrix();
    if (t == null)
      return;
    Config3 item = currentItem;
    Item3.applyTransform(item, new Matrix4d(t), currentRecord.getProperties());
  }

  private void removeRow() {
    int currentRow = table.getSelectedRow();
    currentRecord.removeRow(currentRow);
    refreshTable();
    setStatus(allEntriesValid());
    setModified(true);
    AppContext.getInstance().repaintViews();
  }

  public void addItemCombo(JPanel p, String tag, List<Config3> items) {
    JComboBox comboBox = new JComboBox<>();
    comboBox.setName(comboBoxName);
    items.forEach(item -> comboBox.addItem(item.getDisplayName()));
    comboBox.setPreferredSize(new Dimension(150, 25));
    comboBox.setEnabled(items.size() == 1 ? false : true);
    p.add(comboBox, tag);
  }

  public void addTitleLabel(JPanel p, String string) {
    JLabel titleLabel = new JLabel(Messages.get(strings[30]));
    titleLabel.setFont(new Font(strings[31], Font.BOLD, 14));
    p.add(titleLabel, string);
  }

  private void updateVisibility() {
    if (shown)
      hideDialog();
    else
      showDialog();
  }

  private void showDialog() {
    shown = true;
    setVisible(shown);
  }

  private void hideDialog() {
    shown = false;
    setVisible(shown);
  }

  @Override
  public void dispose() {
    hideDialog();
    Item3.applyTransform(currentItem, null, currentRecord.getProperties());
    if (currentItem != null)
      currentItem.setModified(false);
    AppContext.getInstance().repaintViews();
    super.dispose();
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    return false;
  }

  protected void bindEscapeKey() {
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(cancelListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  @Override
  public List<MenuItem> buildMenu(ItemPopup popup) {
    List<MenuItem> actions = new ArrayList<>();
    addEditAction(actions);
    addCloseAction(actions);
    addInsertAction(actions);
    addRemoveAction(actions);
    return actions;
  }

  private void addCloseAction(List<MenuItem> actions) {
    addAction(actions, strings[32], strings[57], this::commitEdit);
  }

  private void syncRow(boolean refresh) {
    int currentRow = table.getSelectedRow();
    EditRow row = currentRecord.getRow(currentRow);
    if (row != null) {
      row.setCapture(currentItem.capture(currentItem.getProperties()));
      row.confirmCapture();
      if (refresh)
        refreshTable();
    }
  }

  private Matrix4f buildMatrix() {
    final PropertyMap pm = currentItem.getProperties();
    Matrix4f t;
    if (currentItem instanceof AssemblyModel) {
      AssemblyModel model = (AssemblyModel) currentItem;
      t = new Matrix4f(model.getLocalMatrix());
      return t != null ? t : Matrices.identity();
    }
    Matrix4f G0 = (Matrix4f) pm.get(strings[8]);
    Matrix4f delta = (Matrix4f) currentRecord.getProperties().get(strings[56]);
    delta = Matrices.invert(delta);
    t = Matrices.multiply(new Matrix4f[]{
        G0,
        delta
    });
    return t != null ? t : Matrices.identity();
  }

  private void commitEdit() {
    int currentRow = table.getSelectedRow();
    EditRow row = currentRecord.getRow(currentRow);
    Matrix4f S = buildMatrix();
    row.setMatrix(S);
    row.confirmMatrix();
    syncRow(false);
    refreshTable();
    setModified(true);
    setStatus(allEntriesValid());
    AppContext.getInstance().repaintViews();
  }

  private void addInsertAction(List<MenuItem> actions) {
    int currentRow = table.getSelectedRow();
    addAction(actions, strings[11], strings[36], currentRow == (table.getRowCount() - 1) ? this::appendRow :
        this::insertRowAfter);
  }

  private void addRemoveAction(List<MenuItem> actions) {
    int currentRow = table.getSelectedRow();
    if (currentRow <= 0) // can't delete first row
      return;
    addAction(actions, strings[1], strings[41], this::removeRow);
  }

  private void addEditAction(List<MenuItem> actions) {
    int currentRow = table.getSelectedRow();
    EditRow row = currentRecord.getRow(currentRow);
    if (row == null || !row.hasMatrix())
      return;
    addAction(actions, strings[12], strings[24], this::openSelectedEntry);
  }

  public void addAction(List<MenuItem> actions, String label, String tip, Runnable action) {
    Messages lbl = new Messages(label);
    actions.add(new ActionMenuItem(lbl, tip, action));
  }

  @Override
  public boolean paint(Graphics2D g2, Renderer renderer, DebugFlags flags) {
    if (!isShowing())
      return false;
    final ViewPoint3 vp;
    if (flags == null || (vp = flags.getViewPoint()) == null || !showAll)
      return false;
    Vector3d m_vEx = new Vector3d();
    Point3d m_vCnt = new Point3d();
    Vector3d m_vEz = new Vector3d();
    vp.getAxes(m_vEx, m_vCnt, m_vEz, null);
    if (currentRecord != null)
      currentRecord.draw(g2, renderer, flags, this.table.getSelectedRow());
    return true;
  }

  @Override
  public boolean isShown(DebugFlags flags) {
    return shown;
  }

  private void confirmClose() {
    int result = 0;
    if (modified) {
      result = JOptionPane.showConfirmDialog(this, Messages.get(strings[54]), Messages.get(strings[2]),
          JOptionPane.OK_CANCEL_OPTION);
    }
    if (result == JOptionPane.YES_OPTION) {
      dispose();
      setModified(false);
      restore();
      saveToFile();
    }
  }

  private void onCancel(ActionEvent e) {
    confirmClose();
  }

  public void applyState(Context context, Controller2 controller) {
    final TimerController timer = context.getTimer();
    final Project2 project = context.getProject();

    timer.releaseController(controller);
    controller.getNodes().forEach(node -> {
      Item3 item = (Item3) node;
      Assembly assembly = item.getSchedule();
      if (assembly != null)
        project.removeAssembly(assembly);
    });
    project.detachController(controller);
    project.refreshItem(this.currentRecord.getItem());
  }

  protected void addWindowCloser() {
    addWindowListener(new WindowCloser(this));
  }

  public void onItemChanged(@NonNull Config3 item) {
    if (currentRecord == null)
      return;
    Context context = Context.getInstance();
    TimerController timer = context.getTimer();
    RecordWindow wnd = timer.getWindow();
    if (item.equals(currentRecord.getItem())) {
      if (wnd.isShowing()) {
        timer.deregisterEditDialog();
        timer.getWindow().dispose();
      }
      if (isShowing()) {
        confirmClose();
      }
    }
  }

  public List<Item2> getRecords() {
    return records;
  }

  public void setRecords(List<Item2> records) {
    this.records = records;
  }

  private void registerListeners() {
    AppContext.getInstance().addEventHandler(this);
    EventHub.getInstance().addSubscriber(this);
  }

  private Item2 findRecord(Config3 item) {
    if (item == null)
      return null;
    Item2 ret = null;
    if (!CollectionUtils.isEmpty(records))
      for (Item2 record : records) {
        if (record.getItem() == item) {
          ret = record;
          break;
        }
      }
    if (ret == null && currentRecord != null && currentRecord.getItem() == item) {
      ret = currentRecord;
    }
    return ret;
  }

  public boolean removeItem(@NonNull Config3 item) {
    Item2 record = findRecord(item);
    if (record == null)
      return false;
    if (!CollectionUtils.isEmpty(records))
      records.remove(record);
    Context context = Context.getInstance();
    final Project2 project = context.getProject();
    for (Controller2 controller : project.findControllers(c -> c.equals(record.getController()))) {
      applyState(Context.getInstance(), controller);
    }
    if (currentRecord == record && shown) {
      hideDialog();
      currentRecord = null;
      currentItem = null;
    }
    saveToFile();
    return true;
  }

  @Override
  public boolean covers(long mask, long type) {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void setBounds(RangeBound frameBounds, RangeBound worldBounds) {
  }

  @Override
  public void addChild(Mergeable child) {
    if (!(child instanceof Controller2))
      return;
    Controller2 controller = (Controller2) child;
    Context context = Context.getInstance();
    TimerController timer = context.getTimer();
    if (controller.equals(currentRecord.getController())) {
      Config3 cfg = currentRecord.getItem();
      boolean modified = cfg != null && cfg.isModified();
      if (cfg != null)
        cfg.setModified(true);
      applyState(Context.getInstance(), controller);
      if (cfg != null)
        cfg.setModified(modified);
      setEnabledRecursive(this, timer.isRunning());
    }
  }

  @Override
  public void handleEvent(ItemEvent2 event) {
    switch (event.getType()) {
      case MATRIX_MODIFIED:
        CloudLayer cloud = (CloudLayer) event.getItem();
        if (cloud == null || cloud.isModified())
          return;
        Item2 record = findRecord(cloud);
        if (record == null)
          return;
        Matrix4f delta = cloud.computeMatrix(record.getProperties());
        Matrix4f M1 = cloud.computeMatrix(cloud.getProperties());
        Matrix4f R0 = Matrices.multiply(new Matrix4f[]{
            M1,
            Matrices.invert(delta)
        });
        if (R0 != null) {
          Log.logger.debug(strings[34] + cloud.getDisplayName() + strings[49] + R0);
          record.setOffset(Matrices.invert(R0));
          record.setProperties(cloud.getProperties());
          saveToFile();
        }
        return;
      case ITEM_DELETED:
        cloud = (CloudLayer) event.getItem();
        if (cloud == null)
          break;
        onItemChanged(cloud);
        removeItem(cloud);
        break;
      default:
        break;
    }
  }

  @Override
  public void onStateEvent(StateEvent event) {
    ModelHolder holder;
    List<Config3> items;
    Config3 config;
    Item2 record;
    Matrix4f t;
    Matrix4d M;

    switch (event.getType()) {
      case MATRIX_MODIFIED:
        holder = event.getHolder();
        config = holder != null ? holder.getModel() : null;
        if (config == null || config.isModified())
          return;
        record = findRecord(config);
        if (record == null || event.getType() != ChangeType.MATRIX_MODIFIED)
          return;
        switch (event.getStage()) {
          case END:
            if (event.hasMatrix()) {
              M = event.getMatrix();
            } else
              M = null;
            t = M != null ? new Matrix4f(M) : null;
            if (t != null) {
              record.setOffset(Matrices.invert(t));
              record.setProperties(config.getProperties());
              saveToFile();
            } else
              return;
            break;
          default:
            break;
        }
        return;
      case GROUP_REMOVED:
        holder = event.getHolder();
        if (holder == null)
          return;
        AssemblyModel model = holder.getModel();
        if (model == null)
          return;
        onItemChanged(model);
        removeItem(model);
        return;
      case GROUPS_REMOVED:
        break;
      default:
        return;
    }
    items = event.getItems();
    List<Config3> removedItems = event.getRemovedItems();
    Set<Config3> union = new HashSet<>();
    if (!CollectionUtils.isEmpty(items))
      union.addAll(items);
    if (!CollectionUtils.isEmpty(removedItems))
      union.addAll(removedItems);
    for (Config3 item : union) {
      onItemChanged(item);
      removeItem(item);
    }
  }

  public boolean saveToFile() {
    File file = Paths.get(String.format(strings[23], AppHolder.get().getConfig().getDataDirectory(), strings[52])).toFile();
    Map<String, Object> settings = new HashMap<>(1);
    settings.put(strings[17], true);
    try {
      JobReport jobReport = new JobReport(1, getRecords());
      return NumberParser.save(file.toPath(), jobReport);
    } catch (IOException e) {
      Log.logger.error(e.getMessage());
    }
    return false;
  }

  private static final String[] strings;

  // Decodes the class strings: two XOR-encoded blocks, each made of length-prefixed parts
  static {
    String[] decoded = new String[58];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    char partLength = '\u001f';
    int pos = -1;
    int key = 85;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = block.substring(pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 47;
            break;
          case 1:
            mask = 38;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 78;
            break;
          case 4:
            mask = 49;
            break;
          case 5:
            mask = 26;
            break;
          default:
            mask = 111;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < blockLength) {
        partLength = block.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      block = "";
      blockLength = block.length();
      partLength = '\u0005';
      pos = -1;
      key = 37;
      lastBlock = true;
    }
    strings = decoded;
  }

  static {
    fontName=strings[31];
    comboBoxName=strings[9];
    buttonName=strings[28];
    revertButtonName=strings[25];
    ColumnNames = new String[]{
        Messages.get(strings[7]),
        Messages.get(strings[4]),
        Messages.get(strings[44]),
    };
  }

}
