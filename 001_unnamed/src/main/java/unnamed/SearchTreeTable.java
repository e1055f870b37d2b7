package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;

public class SearchTreeTable extends Config2 implements DispatchListener, HolderListener, KeyHandler, ChangeListener3 {

	private ItemSource owner = null;
	private boolean suppressed = false;
	private int nameColumn = -1;
	private boolean searching = false;
	private StringBuilder searchText;
	
	Runnable blinkTask = this::blinkSelection;
    
    @Override
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public boolean isSuppressed() {
        return suppressed;
    }

    public int getNameColumn() {
        return nameColumn;
    }

    public SearchTreeTable(ItemSource owner, TreeTableModel2 treeModel, PropertyMap node, boolean largeModel, int autoResizeMode, PropertyMap additional, PropertyMap additional2, List<PropertyMap> additionalProperties, PropertyMap parent) {
        super(treeModel, node, largeModel, autoResizeMode, additional, additional2, additionalProperties, parent);
        String[] columns = treeModel.getColumnNames();
        if (columns != null) {
            // the last matching column wins
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(strings[1])) {
                    nameColumn = i;
                }
            }
        }

        this.owner = owner;
        int nameColumn = getNameColumn();
        if (nameColumn != -1) {
            ColumnRenderer renderer = new ColumnRenderer(this);
            try {
                TableColumn column = getColumnModel().getColumn(nameColumn);
                column.setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.error(strings[5] + e.toString());
            }
        }
    }

	@Override
    public boolean isEditable() {
        return false;
    }
	
	/**
     * Select node
     *
     * @param node selected, can be null
     */
    private void selectNode(TreeTableNodeData node) {
        Exportable exference = node == null ? null : toExportable(node);
        selectExportable(exference);
    }

    @Override
    protected void processFocusEvent(java.awt.event.FocusEvent evt) {
        super.processFocusEvent(evt);
        if (evt.getID() == java.awt.event.FocusEvent.FOCUS_LOST) {
            if (searching) {
                toggleSearch();
            }
            AppState.getInstance().removeKeyHandler(this);
        }
    }

    // selects the first selected node, or the root when nothing is selected
    @Override
    public void onReset(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        selectNode(getSelectedNodes().isEmpty() ? (TreeTableNodeData) getNodeModel().getRoot() : (TreeTableNodeData) getSelectedNodes().get(0));
    }

    @Override
    public void onRefresh(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        repaint();
    }

    @Override
    public void onItemSelected(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        ItemMap selected = (ItemMap) dispatcher.getPayload().get(strings[9]);
        if (selected == null) {
            return;
        }
        TreeTableNodeData node = ((TreeTableModel2)getTreeTableModel()).findNode(selected, null);
        selectNode(node);
    }

    @Override
    public void onItemRemoved(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        ItemMap guimap = (ItemMap) dispatcher.getPayload().get(strings[19]);
        if (guimap == null) {
            return;
        }
        selectNode((TreeTableNodeData) null);
    }

    @Override
    public void onUpdate(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        repaint();
    }

    @Override
    public void onItemFocused(EventDispatcher dispatcher) {
        if (isSuppressed()) return;
        ItemMap selected = (ItemMap) dispatcher.getPayload().get(strings[9]);
        selectExportable(selected);
    }

	@Override
    public void valueChanged(TreeSelectionEvent event) {
        Object node = getSelectedValue();
        if (node instanceof ItemMap) {
            ItemMap node2 = (ItemMap) node;
            setSuppressed(true);
            AppHolder.getInstance().setSelected(node2);
            setSuppressed(false);
        }
    }
    
    /**
     * Handles key input while searching
     * @param event
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        if (searchText == null) {
        	Log.logger.error(strings[16]);
            return false;
        }
        if (    searching
                && event.getID() == KeyEvent.KEY_PRESSED) {
            char c = event.getKeyChar();
            int code = event.getKeyCode();
            if (code == KeyEvent.VK_ENTER) {
                toggleSearch();
                return true;
            }
            if (code == KeyEvent.VK_BACK_SPACE) {
                int len = searchText.length();
                if (len > 0) {
                    searchText.deleteCharAt(len - 1);
                }
            } else if (Character.isDefined(c)) {
                searchText.append(c);
            }
            Object node = getSelectedValue();
            if (node instanceof ItemMap) {
                ItemMap node2 = (ItemMap) node;
                node2.search(searchText.toString(), true, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int columnIndex = columnIndexAt(event);
        if (event.getClickCount() > 1) {
            String[] columns = getNodeModel().getColumnNames();
            if (columnIndex >= 0 && strings[3].equalsIgnoreCase(columns[columnIndex])) {
                toggleSearch();
                return;
            }
            if (columnIndex >= 0 && strings[12].equalsIgnoreCase(columns[columnIndex])) {
                expandSearchMatch();
                return;
            }
        } else if (searching) {
            toggleSearch();
        }
        super.mousePressed(event);
    }


    private void expandSearchMatch() {
        Object obj = getSelectedValue();
        if (obj instanceof ItemMap) {
            ItemMap node = (ItemMap) obj;
            node.setSearchIndex(0);
            revalidate();
            repaint();
        }
    }

    private void toggleSearch() {
        searchText = new StringBuilder();
        searching = !searching;
        if (searching) {
            Object obj = getSelectedValue();
            if (!(obj instanceof ItemMap)) {
                return;
            }
            AppState.getInstance().addKeyHandler(this);
            setSelectionBackground(Colors.SEARCH);
            blinkTask.run();
            ItemMap node = (ItemMap) obj;
            searchText.append(node.getSearchText());
            return;
        }
        setSelectionBackground(Colors.SELECTION);
        AppState.getInstance().removeKeyHandler(this);
    }

    /**
     * Blink selected row while searching
     */
    private void blinkSelection() {
        if (getSelectionBackground().equals(Colors.SELECTION)) {
            setSelectionBackground(Colors.BLINK);
        } else {
            setSelectionBackground(Colors.SELECTION);
        }
        if (searching) {
            Scheduler.schedule(blinkTask, 200000000L, 0L);
        } else {
            setSelectionBackground(Colors.SELECTION);
        }
    }

    private int columnIndexAt(MouseEvent event) {
        return convertColumnIndexToModel(columnAtPoint(new Point(event.getX(), event.getY())));
    }

    /**
     * Produces the context menu entries for the popup's target item.
     */
    public List<MenuItem> getContextMenuItems(ContextMenuPopup popup) {
        List items = new ArrayList<MenuItem>();
        ListUtil selected;
        if ((selected = popup.getTarget()) instanceof ItemMap) {
            ItemMap item = (ItemMap) selected;
            addResolverItems(items, item);
            items.add(new SeparatorItem());
            if (new ItemContext(item).getAction() != null) {
                Runnable run = !item.isExpanded()
                        ? () -> AppState.getInstance().expand(item)
                        : () -> {
                            AppState.getInstance().collapse(item);
                        };

                items.add(new ActionMenuItem(new Messages(strings[10]), strings[4], run));
            }

            items.add(new SeparatorItem());
            items.addAll(createActionItems(item));
        }
        return items;
    }

    /**
     * Adds the master entry and one entry per item entry; only the first added one is enabled.
     */
    private void addResolverItems(@NonNull List<MenuItem> items, @NonNull ItemMap item) {
        boolean fullOrEmpty = allEntriesExcluded(item);
        if (!"".equals(item.getEntryKey()) && !fullOrEmpty) {
            addMasterItem(items, item);
            fullOrEmpty = true;
        }
        items.add(new SeparatorItem());
        for (Item3 pt : item.getEntryItems()) {
            Messages m = new Messages(strings[0], " " + pt.getName());
            ActionMenuItem i = new ActionMenuItem(m, !fullOrEmpty, strings[13], () -> {
                if (item instanceof ItemMap) {
                    (item).resolveMode = ScanDensity.UHD;
                }
                AppState.getInstance().resolve(item, pt, null);
            });
            items.add(i);
            fullOrEmpty = true;
        }
    }

    private void addMasterItem(List<MenuItem> items, ItemMap item) {
        ExportJob masterterm = item.getExportJob();
        if (masterterm != null) {
            Item3 master = masterterm.findEntry(item.getEntryKey());
            if (master != null) {
                Item3 masterFix = master.toMaster();
                items.add(new ActionMenuItem(new Messages(strings[17]), true, strings[8], () -> {
                    if (item instanceof ItemMap) {
                        (item).resolveMode = ScanDensity.SCAN;
                    }
                    AppState.getInstance().resolve(item, masterFix, null);
                }));
            }
        }
    }

    /**
     * Returns true if every entry name of the item is in its excluded list.
     */
    private boolean allEntriesExcluded(@NonNull ItemMap item) {
        List<String> except = item.getExcluded();

        for (Item3 pt : item.getEntryItems()) {
            if (!except.contains(pt.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one menu entry per configured action.
     *
     * @param item
     * @return empty list if there is no item or no configured actions
     */
    private static List<ActionMenuItem> createActionItems(ItemMap item) {
        if (item == null || Checks.isEmpty(ActionSettings.actions)) {
            return Collections.emptyList();
        }
        String[] actions = ActionSettings.actions;
        List<ActionMenuItem> ret = new ArrayList<ActionMenuItem>(actions.length);

        for (String huAction : actions) {
            if (!Checks.isEmpty(huAction)) {

                final String action = huAction.trim();
                Messages title = action.equals(strings[20]) ? new Messages(strings[14]) :
                        new Messages(strings[18]);
                String tooltip = strings[2];
                if (action.equals(item.getActiveAction()) && !action.equals("")) {
                    tooltip = strings[11];
                }
                final Runnable code = () -> {
                    item.runAction(action);
                };
                ActionMenuItem i = new ActionMenuItem(title, tooltip, code);
                i.setEnabled(item.isEnabledFor((byte) 2));
                ret.add(i);
            }
        }
        return ret;
    }

    /*
     * Selection ChangeListener support
     */
    @Override
    public void selectionChanged(SelectionEvent e) {
        SelectionChangeKind selectionChangeKind = e.getKind();

        switch (selectionChangeKind) {
            case SELECTION_CHANGED:
            case MULTI_SELECTION:
                SelectionRelay.relay(e, this, null, null);
                break;
            default:
        }
    }

	@Override
    protected ExportBundle getExportBundle() {
        return owner.getBundle();
    }

static {
    String[] table = new String[21];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001e';
    int base = 41;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
        char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (base ^ mask));
        }
        table[count++] = new String(chars).intern();
        // each further chunk is preceded by its length
        if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
        }
        if (secondPart) {
            break;
        }
        // the second block is decoded with another base
        secondPart = true;
        data = "";
        dataLength = "".length();
        chunkLength = '\u0004';
        base = 18;
        pos = -1;
    }
    strings = table;
    presetText = table[15];
    presetTextExtra = table[6];
    presetTextAlt = table[7];
}
private static final String presetText;
private static final String presetTextAlt;
private static final String presetTextExtra;

private static final String[] strings;
}
