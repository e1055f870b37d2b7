/*
 * Imports point records from a CSV table into the project model as one step of an export page.
 * execute clears the reporter, runs runImport and always shows a result dialog. runImport reads
 * the table at the storage path, stops on an empty table or unexpected headers, turns each row
 * into an ImportedRecord through buildRecord, places the records under nested projects and reports
 * the count. Rows with an unknown cell count are collected as text in messages and reported at the
 * end. Labels and header names come from the static string table, which is filled once when the
 * class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import org.jogamp.vecmath.Point3d;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RecordImporter extends BaseExportPage {
    /**
     * Filled once in the static block; every label, header name and dialog text below is looked up
     * here by index.
     */
    private static final String[] strings;
    public final static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
    /**
     * Expected column names for the short layout, one per cell of the 8-cell rows handled in
     * buildRecord.
     */
    public static String[] simpleHeaders;
    /**
     * Expected column names for the long layout, one per cell of the 21-cell rows handled in
     * buildRecord.
     */
    public static String[] fullHeaders;

    static {
        // Decodes the string table: length-prefixed chunks, each character XOR-ed with the part key and a rotating mask
        String[] decoded = new String[49];
        int[] mask = {62, 46, 126, 102, 113, 123, 98};
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int offset = -1;
        int key = 60;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 18;
            offset = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
        // The header arrays are built only after the table has been stored, because they index
        // into it.
        simpleHeaders = new String[]{
                strings[21], strings[24], "", "", "",
                strings[45], strings[43], strings[10]
        };
        fullHeaders = new String[]{
                strings[0], strings[44], strings[28], strings[13], strings[9], strings[2],
                strings[11], strings[46], strings[20], strings[30], strings[35], strings[4],
                strings[3], strings[32], strings[25], strings[23], strings[12], strings[15],
                strings[22], strings[33], strings[31]
        };
        // These static fields are declared further down without initializers, so reaching those
        // declarations does not reset the values set here.
        detailLabel = strings[42];
        startMessage = strings[48];
        headerLabel = strings[6];
        failedLabel = strings[19];
        failedDetail = strings[40];
        invalidLabel = strings[17];
        errorLabel = strings[7];
        emptyMessage = strings[38];
        countLabel = strings[16];
        errorListLabel = strings[39];
    }

    /**
     * Instance field initializers run before the constructor body, so steps[1] already exists when
     * the constructor picks it as activeStep. The first step edits the storage path; the second
     * shows status text that is written through setPath.
     */
    private Attribute[] steps = {
            Element2.create(
                    FormHost.PATH,
                    strings[27],
                    BaseExportPage::getStoragePath,
                    BaseExportPage::setValue,
                    (o) -> EditMode2.ENABLED),
            Element2.create(
                    FormHost.STRING_LOG,
                    strings[5],
                    BaseExportPage::getStatus,
                    RecordImporter::setPath,
                    (o) -> EditMode2.ENABLED),
    };

    private static String detailLabel;
    private static String startMessage;
    private static String headerLabel;
    private static String failedLabel;
    private static String failedDetail;
    private static String invalidLabel;
    private static String errorLabel;
    private static String emptyMessage;
    private static String countLabel;
    private static String errorListLabel;

    @Nullable
    private Group2 context;

    /**
     * Step whose listeners are notified each time setPath changes the value.
     */
    @NotNull
    private Attribute activeStep;

    @NotNull
    private ComponentInfo reporter;

    /**
     * Collects text for rows that fit neither layout; if it is not blank when runImport ends, the
     * detail and failure entries are added.
     */
    private StringBuilder messages;

    public RecordImporter(@Nullable Group2 context,
                          @Nullable ComponentInfo reporter) {
        this.context = context;
        this.messages = new StringBuilder();
        // The status step, taken from the array the field initializer has already built.
        this.activeStep = steps[1];

        // A missing reporter is replaced, so later reporter.put calls never run on null.
        if (reporter == null) {
            this.reporter = new ComponentInfo();
        } else {

            this.reporter = reporter;
        }
    }

    public RecordImporter() {

        this(null, null);
    }

    /**
     * Builds one record per row, in order. Rows that buildRecord rejects come back as null and are
     * skipped, so the list holds only built records. A ParseException ends the loop and leaves the
     * earlier records in the list.
     */
    private void importRows(
            Group2 context,
            String[][] rows,
            List<ImportedRecord> records) throws ParseException {

        for (String[] row : rows) {
            ImportedRecord record = buildRecord(context, row);
            if (record == null) continue;
            records.add(record);
        }
    }

    /**
     * Places each record under a project found or created from the parts of one of its fields,
     * then sets the model chosen by resolveScope. With no project state, root and nest stay null
     * and every record gets a null scope. The structure-modified event fires once after the loop,
     * not once per record.
     */
    private void saveRecords(Group2 context, List<ImportedRecord> records) {
        AssemblyModel model = context.getProjectState();
        Project root = model != null ? model.getProject() : null;
        for (ImportedRecord record : records) {
            String[] parts;
            String nestTitle = (String) record.getField(strings[41]);

            if (Checks.isEmpty(nestTitle)) {
                parts = new String[0];
            } else {
                parts = nestTitle.split("");
            }

            Project nest = root != null
                    ? root.findOrCreate(parts, true, true, true, true)
                    : null;

            // Uses the same key that buildRecord passes to setField for the type name.
            record.setFlag(strings[34], false);

            record.setScope(
                    resolveScope(root, nest),
                    (String) null);
        }

        if (root != null) {

            root.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, root, false, null);
        }
    }

    /**
     * Uses the nested project's model first and falls back to the root's; returns null when there
     * is no root.
     */
    @Nullable
    private AssemblyModel resolveScope(@Nullable Project root, @Nullable Project nest) {
        if (root == null) {

            return null;
        }

        if (nest != null) {
            return nest.getModel();
        }

        return root.getModel();
    }

    /**
     * Picks the column mapping by cell count. For 8 cells: type in 1, longitude, latitude and
     * altitude in 2 to 4, description in 5, documents in 6, comment in 7. For 21 cells: name in 0,
     * type in 2, coordinates in 3 to 5, comment in 16, documents in 17, description in 19. Any
     * other count is logged through appendError and returns null.
     */
    private ImportedRecord buildRecord(Group2 context, String[] row) throws ParseException {

        StringBuilder comment = new StringBuilder();

        String shortName;
        String typeName;
        double lng;
        double lat;
        double alt;
        String description;
        String documents;

        if (row.length == 8) {
            String[] codes = row[0].trim().split("");

            shortName = codes[codes.length - 1];
            typeName = row[1].trim();
            lng = parseNumber(row[2].trim());
            lat = parseNumber(row[3].trim());
            alt = parseNumber(row[4].trim());
            description = row[5].trim();
            documents = row[6].trim();
            comment.append(row[7].trim());

        } else if (row.length == 21) {
            shortName = row[0].trim();
            typeName = row[2].trim();
            comment.append(row[16].trim());
            documents = row[17].trim();
            lng = parseNumber(row[3].trim());
            lat = parseNumber(row[4].trim());
            alt = parseNumber(row[5].trim());
            description = row[19].trim();
        } else {

            appendError(row);

            return null;
        }

        AppState modelContext;
        Point3d position;
        ImportedRecord result;
        // With a context, the coordinates are converted through context.toPoint; without one, as
        // in parseRow, they are stored unchanged as x, y and z.
        if (context != null) {
            position = context.toPoint(lng, lat, alt, true);
            modelContext = AppState.current();

            result = new ImportedRecord(modelContext, context);
        } else {
            position = new Point3d(lng, lat, alt);

            result = new ImportedRecord();
        }

        // Created and updated share one Date instance, so both start out equal.
        Date created = new Date();
        result.setCreated(created);
        result.setUpdated(created);

        result.setKey(shortName, false);
        result.setPosition(position, null, false);
        result.setNote(comment.toString(), false, false);
        result.setFile(
                new FileDeleter(
                        documents,
                        URI.class),
                false);
        result.setLabel(description, false, true);
        result.setField(strings[34], (Object) typeName, false);

        return result;
    }

    /**
     * Public single-row entry with no context: coordinates are not converted, and a row of the
     * wrong length still adds to messages and returns null.
     */
    public ImportedRecord parseRow(String[] row) throws ParseException {

        return buildRecord(null, row);
    }

    /**
     * Writes the header label with the first cell, then the error-list label and all cells joined
     * with no separator, into messages for runImport to report.
     */
    private void appendError(String[] row) {
        String line = String.join("", row);
        StringBuilder context = new StringBuilder("\n")
                .append(Messages.format(headerLabel))
                .append(row[0].trim())
                .append("\n")
                .append(Messages.format(errorListLabel))
                .append("\n")
                .append(line)
                .append("\n");

        this.messages
                .append(context);
    }

    /**
     * Passes 0d to IntParser as the default value.
     */
    private double parseNumber(@Nullable String raw) {

        return IntParser.parse(raw, 0d);
    }

    /**
     * Stores the value through the base class, then notifies the active step with the previous
     * value so its listeners see both the old and the new value. Always returns true.
     * reportProblems also calls it to publish its joined messages.
     */
    @Override
    public boolean setPath(String path) {
        String oldPath = this.path;
        super.setPath(path);
        notifyChanged(activeStep, oldPath);

        return true;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from reading the table propagate without a
     * throws clause.
     */
    @SneakyThrows
    private boolean runImport() {
        Path storagePath = getStoragePath();

        CsvTable source = CsvTable.read(storagePath);
        reporter.put(Messages.format(startMessage), storagePath.toString());

        List<ImportedRecord> records = new ArrayList<>();

        // An empty table or a header mismatch stops the run before any row is imported; both
        // helpers have already reported the reason.
        if (hasEmptyContent(source)) return false;

        String[][] rows = source.getRows();
        List<String> headers = source.getHeaders();
        if (!checkHeaders(headers, simpleHeaders, fullHeaders, reporter)) {

            return false;
        }

        // A ParseException is reported and printed, but records built before it are still saved
        // and counted.
        try {
            importRows(context, rows, records);
        } catch (ParseException e) {
            reporter.put(Messages.format(errorLabel), e.toString());
            e.printStackTrace();
        }

        if (!records.isEmpty()) {
            saveRecords(context, records);
        }

        reporter.put(
                Messages.format(countLabel),
                Integer.toString(records.size()));

        // Rows logged by appendError add the collected text and a general failure entry, yet the
        // run still returns true.
        if (!Checks.isBlank(messages)) {
            reporter.put(
                    Messages.format(detailLabel),
                    messages.toString());
            reporter.put(
                    Messages.format(failedLabel),
                    Messages.format(failedDetail));
        }

        return true;
    }

    /**
     * The branch depends on how the header count compares with the static arrays, not with the
     * arrays passed in. Eight headers go straight to checkValues. With twenty-one headers, a
     * header is copied at index i only where the expected name at i appears somewhere in the list;
     * every other slot stays null. Any other count, say 10, reports a failure and returns false.
     */
    public boolean checkHeaders(
            List<String> headers,
            String[] expected,
            String[] headers3,
            ComponentInfo reporter) {

        if (headers.size() == simpleHeaders.length) {
            return checkValues(headers, expected, reporter);
        } else if (headers.size() == fullHeaders.length) {

            String[] candidate = new String[headers3.length];

            for (int i = 0; i < headers3.length; ++i) {

                if (headers.contains(headers3[i])) {

                    candidate[i] = headers.get(i);
                }
            }

            return checkValues(Arrays.asList(candidate), headers3, reporter);
        } else {
            reporter.put(
                    Messages.format(failedLabel),
                    Messages.format(failedDetail));

            return false;
        }
    }

    /**
     * Compares position by position and reports each mismatching expected name under the invalid
     * label, then adds one failure entry at the end. values must hold at least expected.length
     * entries.
     */
    private boolean checkValues(
            List<String> values,
            String[] expected,
            ComponentInfo reporter) {

        boolean noErrors = true;

        for (int i = 0; i < expected.length; ++i) {

            if (!Checks.matches(values.get(i), expected[i], true)) {
                reporter.put(
                        Messages.format(invalidLabel),
                        expected[i]);

                noErrors = false;
            }
        }

        if (!noErrors) {

            reporter.put(
                    Messages.format(failedLabel),
                    Messages.format(failedDetail));
        }

        return noErrors;
    }

    /**
     * Reports the empty-table error itself, so the caller only has to return.
     */
    private boolean hasEmptyContent(CsvTable source) {

        boolean hasNoContent = Checks.isEmpty(source.getRows());

        if (hasNoContent) {
            reporter.put(Messages.format(errorLabel), Messages.format(emptyMessage));
        }

        return hasNoContent;
    }

    /**
     * Clearing first keeps entries from an earlier run out of this report; the dialog is shown
     * whether or not the import succeeded.
     */
    @Override
    protected boolean execute() {

        reporter.clear();

        boolean result = runImport();

        notifyDone();

        return result;
    }

    /**
     * Shows the collected reporter entries in an application dialog under fixed header and message
     * texts.
     */
    private void notifyDone() {
        Messages header = new Messages(strings[37]);
        Messages messages = new Messages(strings[29]);
        AppState.current().showDialog(header, messages, reporter.getInfo());
    }

    /**
     * Builds the status text. If content exists it is a single message. Otherwise it is a
     * missing-path or missing-file message (the path is checked first), followed by a general
     * message. The messages are joined by newlines and sent through setPath.
     */
    @Override
    protected void reportProblems() {
        Path folder = getStoragePath();

        List<Messages> messages = new ArrayList<>();

        if (hasContent()) {
            messages.add(new Messages(strings[14]));
        } else {
            if (!pathExists()) {
                messages.add(new Messages(strings[8], folder));
            } else if (!ReportFiles.COLUMN_J.exists(folder)) {
                messages.add(new Messages(strings[36], folder));
            }

            messages.add(new Messages(strings[1]));
        }

        setPath(messages
                .stream()
                .map(Messages::toString)
                .collect(Collectors.joining("\n")));
    }

    /**
     * Streams the steps in declared order: path first, then status.
     */
    @Override
    public Stream<Attribute> getSteps() {
        return Arrays.stream(steps);
    }

    /**
     * Name, description and summary are fixed entries from the string table.
     */
    @Override
    public String getName() {
        return strings[18];
    }

    @Override
    protected String getDescription() {
        return strings[26];
    }

    @Override
    protected String getSummary() {

        return strings[47];
    }
}
