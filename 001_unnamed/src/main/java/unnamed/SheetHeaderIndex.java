/*
 * Records where a header row sits in an XSSFSheet (column, row, key column, data row and sheet
 * name) and maps header texts to column indexes. Headers are normalised with TextCleaner both when
 * stored and when looked up, so the two match.
 */
package unnamed;

import annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;

public class SheetHeaderIndex {
    private int columnIndex;
    private int rowIndex;
    private int keyColumn;
    private int dataRow;

    private String sheetName;

    /**
     * Its keys are cleaned, so lookups should go through indexOfHeader, which cleans the query the
     * same way.
     */
    private final Map<String, Integer> headerIndex;
    /**
     * Its keys are only trimmed, and the first index recorded for a label is kept.
     */
    private final Map<String, Integer> labelIndex;

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getKeyColumn() {
        return keyColumn;
    }

    public int getDataRow() {
        return dataRow;
    }

    public void setDataRow(int dataRow) {
        this.dataRow = dataRow;
    }

    public String getSheetName() {
        return sheetName;
    }

    private XSSFSheet sheet;

    public Map<String, Integer> getLabelIndex() {
        return labelIndex;
    }

    public Map<String, Integer> getHeaderIndex() {
        return headerIndex;
    }

    public XSSFSheet getSheet() {
        return sheet;
    }

    /**
     * Positions of -1 mean not set; dataRow starts at 0, and sheet stays null.
     */
    public SheetHeaderIndex(){
        super();
        this.columnIndex = -1;
        this.rowIndex = -1;
        this.keyColumn = -1;
        headerIndex = new HashMap<>();
        labelIndex = new HashMap<>();
        this.sheetName = "";
    }

    public SheetHeaderIndex(XSSFSheet sheet, int col, int rowIndex, int keyColumn, String sheetName) {
        this();
        this.sheet = sheet;
        this.columnIndex = col;
        this.rowIndex = rowIndex;
        this.keyColumn = keyColumn;
        this.sheetName = sheetName;
    }

    /**
     * A later call with the same cleaned label overwrites the earlier index.
     */
    public void putHeader(@NonNull String label, int idx) {
        headerIndex.put(TextCleaner.clean((label.trim()), CleanOption.REMOVE_BAD_FIRST_CHAR), idx);
    }

    /**
     * Ignores a null label and any label whose trimmed form is already present.
     */
    public void putLabel(String label, int i) {
        if (label == null)
            return;
        if (labelIndex.containsKey(label.trim()))
            return;
        labelIndex.put(label.trim(), i);
    }

    public int headerCount() {
        return headerIndex.size();
    }

    /**
     * Returns -1 when the cleaned name is absent.
     */
    public int indexOfHeader(@NonNull String propName) {
        propName = TextCleaner.clean(propName.trim(), CleanOption.REMOVE_BAD_FIRST_CHAR);
        if (!headerIndex.containsKey(propName))
            return -1;
        return headerIndex.get(propName);

    }
}
