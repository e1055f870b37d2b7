package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.sort.RowFilters;
import org.jdesktop.swingx.table.ColumnFactory;

public class TableDemo {
	private static int[] columnIndexes;

  private JComponent buildContent() {
    JComponent content = new JPanel(new BorderLayout());
    JXTable table = createTable();
    configureTable(table);
    JScrollPane scroller = new JScrollPane(table);
    content.add(scroller, labels[22]);
    content.add(createToolbar(table), labels[14]);
    return content;
  }
  
  private JXTable createTable() {
    final JXTable table = new JXTable();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DataModel model = new DataModel(this);
    table.setModel(model);
    model.loadData();
    return table;
  }
  
  private void configureTable(JXTable table) {
    table.setVisibleRowCount(30);
    table.setVisibleColumnCount(8);
    table.setHorizontalScrollEnabled(true);
    table.setColumnControlVisible(true);
    table.getColumnExt(labels[15]).setVisible(false);
    table.getColumnExt(labels[18]).setVisible(false);
    table.getColumnExt(labels[5]).setVisible(false);
    table.getColumnExt(labels[13]).setVisible(false);
    table.getColumnExt(labels[8]).setVisible(false);
    table.getColumnExt(labels[6]).setVisible(false);
    table.getColumnExt(labels[17]).setVisible(false);
    table.getColumnExt(labels[19]).setVisible(false);
    table.getColumnExt(labels[7]).setVisible(false);
    table.getColumnExt(labels[12]).setVisible(false);
    table.getColumnExt(labels[4]).setVisible(true);
    
    NumericStringComparator comparator = new NumericStringComparator(this);
    table.getColumnExt(labels[2]).setComparator(comparator);
    table.getColumnExt(labels[21]).setComparator(comparator);
    Highlighter[] args = {HighlighterFactory.createSimpleStriping()};
    table.setHighlighters(args);
    table.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, Color.BLACK, Color.WHITE));    
    int minIndex = table.getColumn(labels[16]).getModelIndex();
    RowFilter<TableModel,Integer> regex = RowFilters.regexFilter(0, labels[24], new int[]{minIndex});
    table.setRowFilter(regex);
    table.packTable(5);
    table.packColumn(table.convertColumnIndexToView(table.getColumnExt(labels[1]).getModelIndex()), 10, -1);
  }
  
  private JPanel createToolbar(JXTable table) {
    JPanel panel = new JPanel();
    FlowLayout layout = (FlowLayout) panel.getLayout();
    layout.setAlignment(FlowLayout.LEFT);
    layout.setHgap(30);
    JCheckBox columnControlVisible = new JCheckBox();
    columnControlVisible.setSelected(table.isColumnControlVisible());
    ToggleAction toggleAction = new ToggleAction(this, labels[0], table, columnControlVisible);
    columnControlVisible.setAction(toggleAction);
    JCheckBox sortable = new JCheckBox();
    sortable.setSelected(table.isSortable());
    SortAction sortAction = new SortAction(this, labels[10], table, sortable);
    sortable.setAction(sortAction);
    JCheckBox horizontalScrollEnabled = new JCheckBox();
    AbstractActionExt horizAction = (AbstractActionExt) table.getActionMap().get(labels[11]);
    horizAction.addPropertyChangeListener(new SortListener(this, horizontalScrollEnabled));
    ItemListener ils = horizAction;
    horizontalScrollEnabled.addItemListener(ils);
    horizontalScrollEnabled.setAction(horizAction);
    panel.add(columnControlVisible);
    panel.add(sortable);
    panel.add(horizontalScrollEnabled);
    return panel;
  }
  
  private JPanel createFilterBar(JXTable table) {
    JPanel panel = new JPanel();
    String caption = labels[9];
    String caption2 = labels[20];
    JButton filterButton = new JButton(caption);
    JButton clearButton = new JButton(caption2);
    JTextField tfield = new JTextField("");
    tfield.setColumns(30);
    filterButton.setAction(new FilterAction(this, labels[3], tfield, table));
    panel.add(tfield);
    panel.add(filterButton);
    panel.add(clearButton);
    return panel;
  }
  
  private static void installColumnFactory() {
    ColumnFactory.setInstance(createColumnFactory());
  }
  
  private static ColumnFactory createColumnFactory() { return new DefaultColumnFactory(); }
  
  static void show() {
    installColumnFactory();
    JFrame.setDefaultLookAndFeelDecorated(true);
    JXFrame frame = new JXFrame(labels[23], true);
    JComponent content = new TableDemo().buildContent();
    content.setOpaque(true);
    frame.setContentPane(content);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
  
  public static void main(String[] args) { 
    SwingUtilities.invokeLater(new DemoStarter()); 
  }
  
  private static final String[] labels;

static {
	String[] h = new String[25];
	int r_cnt = 0;
	String ts = "";
	int gr = "".length();
	int[] indexes = new int[4];
	char cl = '\u0013';
	int m = -1;
	setColumnIndexes(indexes);
	// the strings are stored in two parts, decoded with the keys 95 and 107
	int fa = 95;
	boolean secondPart = false;
	while (true) {
		m++;
		char[] fape = ts.substring(m, m + cl).toCharArray();
		int nf = 0;
		do {
			int shift;
			switch (nf % 7) {
				case 0:
					shift = 47;
					break;
				case 1:
					shift = 97;
					break;
				case 2:
					shift = 45;
					break;
				case 3:
					shift = 24;
					break;
				case 4:
					shift = 110;
					break;
				case 5:
					shift = 92;
					break;
				default:
					shift = 22;
					break;
			}
			fape[nf] = (char) (fape[nf] ^ (fa ^ shift));
			nf++;
		} while (nf < fape.length);
		h[r_cnt++] = new String(fape).intern();
		if ((m += cl) < gr) {
			cl = ts.charAt(m);
			continue;
		}
		if (secondPart) {
			break;
		}
		ts = "";
		gr = "".length();
		cl = '\u000f';
		m = -1;
		fa = 107;
		secondPart = true;
	}
	labels = h;
}

public static void setColumnIndexes(int[] indexes) {
	TableDemo.columnIndexes = indexes;
}

public static int[] getColumnIndexes() {
	return columnIndexes;
}

}
