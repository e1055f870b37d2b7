package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Point2;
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

public class RecordImportTask extends SettingsPanelBase {

    public static String[] shortHeaders;

    public static String[] longHeaders;

    @Nullable
    private Project owner;
    @NotNull
    private PropertyId currentOption;
    @NotNull
    private ElementArgs reporter;
    public static final NumberFormat numberFormat;

    private StringBuilder logBuffer;

    private PropertyId[] options = {
            PropertyItem.create(
                    ItemType2.PATH,
                    strings[29],
                    SettingsPanelBase::getInputPath,
                    SettingsPanelBase::setInputPath,
                    (i) -> ItemState.ENABLED
            ),
            PropertyItem.create(
                    ItemType2.STRING_LOG,
                    strings[27],
                    SettingsPanelBase::getText,
                    RecordImportTask::setText,
                    (i) -> ItemState.ENABLED
            )
    };

    public RecordImportTask(@Nullable Project owner, @Nullable ElementArgs reporter) {
        this.owner = owner;
        this.logBuffer = new StringBuilder();
        this.currentOption = options[1];

        if (reporter == null) this.reporter = new ElementArgs();
        else this.reporter = reporter;
    }

    public RecordImportTask() {
        this(null, null);
    }

    private void parseRows(Project owner, String[][] rows, List<Selection> loadedRecords) throws ParseException {
        for (String[] row : rows) {
            Selection loadedRecord = createRecord(owner, row);
            if (loadedRecord != null) loadedRecords.add(loadedRecord);
        }
    }

    private void applyRecords(Project owner, List<Selection> loadedRecords) {
        Document4 activeTheme = owner.getDocuments().getActive();
        Document3 commonParent = activeTheme != null ? activeTheme.getRoot().getDocument() : null;
        for (Selection loadedRecord : loadedRecords) {
            String pathData = (String) loadedRecord.getProperty(strings[30]);
            String[] path = CollectionUtil.isEmpty(pathData) ? new String[0] : pathData.split("");
            Document3 recordParent = commonParent != null ? commonParent.resolve(path, true, true, true, true) : null;
            loadedRecord.removeProperty(strings[30], false);

            Document4 currentTheme = resolveParent(commonParent, recordParent);

            loadedRecord.setDocument(currentTheme, null);
        }

        if (commonParent != null) {
            owner.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, commonParent, false, null);
        }
    }

    @Nullable
    private Document4 resolveParent(@Nullable Document3 activeTheme, @Nullable Document3 commonParent) {
        if (activeTheme == null) return null;
        else return commonParent != null ? commonParent.getDocument() : activeTheme.getDocument();
    }

    private Selection createRecord(Project owner, String[] row) throws ParseException {
        String name = "";
        String category ="";
        StringBuilder tagData = new StringBuilder();
        String noteData = "";
        String urlData = "";
        double x = 0, y = 0, z = 0;

        if (row.length == 8) {
            String[] subcatSplit = row[0].trim().split("");
            category = subcatSplit[subcatSplit.length - 1];
            name = row[1].trim();
            x = parseDouble(row[2].trim());
            y = parseDouble(row[3].trim());
            z = parseDouble(row[4].trim());
            noteData = row[5].trim();
            urlData = row[6].trim();
            tagData.append(row[7].trim());
        }
        else if (row.length == 21) {
            category = row[0].trim();
            name = row[2].trim();

            tagData.append(row[16].trim());
            urlData = row[17].trim();

            x = parseDouble(row[3].trim());
            y = parseDouble(row[4].trim());
            z = parseDouble(row[5].trim());
            noteData = row[19].trim();
        }
        else {
            logRowProblem(row);
            return null;
        }

        var geometry = owner != null ? owner.createPoint(x, y, z, true) : new Point2(x, y, z);
        var selection = owner != null ? new Selection(AppContext.getInstance(), owner) : new Selection();

        Date now = new Date();
        selection.setCreated(now);
        selection.setModified(now);
        selection.setCategory(category, false);
        selection.setPosition(geometry, null, false);
        selection.setTags(tagData.toString(), false, false);
        selection.setUrl(new Desktop2(urlData, URI.class), false);
        selection.setNote(noteData, false, true);
        selection.setProperty(strings[47], name, false);

        return selection;
    }

    public Selection parseRecord(String[] row) throws ParseException {
        return createRecord(null, row);
    }

    private void logRowProblem(String[] row) {
        String rowStr = String.join("", row);
        StringBuilder msg = new StringBuilder("\n");

        msg.append(Messages.get(headerKey)).append(row[0].trim()).append("\n");
        msg.append(Messages.get(summaryKey)).append("\n").append(rowStr).append("\n");

        logBuffer.append(msg);
    }

    private double parseDouble(@Nullable String data) {
        return Values.parseOrDefault(data, 0.0).doubleValue();
    }

    @Override public boolean setText(String data) {
        var previous = text;
        super.setText(data);
        fireOptionChanged(currentOption, previous);
        return true;
    }

    @SneakyThrows
    private boolean importFile() {
        Path file = getInputPath();
        CsvTable table = CsvTable.read(file);
        reporter.addEntry(Messages.get(startKey), file.toString());
        List<Selection> loadedRecords = new ArrayList<>();

        if (checkEmpty(table)) return false;
        String[][] rows = table.getRows();
        List<String> headers = table.getHeaders();
        if (!validateHeaders(headers, shortHeaders, longHeaders, reporter)) return false;

        // Parse.
        try { parseRows(owner, rows, loadedRecords); }
        catch (ParseException e) {
            reporter.addEntry(Messages.get(errorKey), e.toString());
            e.printStackTrace();
        }
        if (!loadedRecords.isEmpty()) applyRecords(owner, loadedRecords);

        reporter.addEntry(Messages.get(countKey), Integer.toString(loadedRecords.size()));

        // Report the rows that could not be read.
        if (!CollectionUtil.isNullOrEmpty(logBuffer)) {
            reporter.addEntry(Messages.get(resultKey), logBuffer.toString());
            reporter.addEntry(Messages.get(failureKey), Messages.get(failureDetailKey));
        }
        return true;
    }

    public boolean validateHeaders(List<String> headers, String[] headersShort, String[] headersLong, ElementArgs reporter) {
        if (headers.size() == shortHeaders.length) return checkColumns(headers, headersShort, reporter);
        else if (headers.size() == longHeaders.length) {
            var reordered = new String[headersLong.length];
            for (int i = 0; i < headersLong.length; i++) {
                if (headers.contains(headersLong[i])) reordered[i] = headers.get(i);
            }
            return checkColumns(Arrays.asList(reordered), headersLong, reporter);
        }
        else {
            reporter.addEntry(Messages.get(failureKey), Messages.get(failureDetailKey));
            return false;
        }
    }

    private boolean checkColumns(List<String> headers, String[] headersToCheck, ElementArgs reporter) {
        boolean result = true;
        for (int i = 0; i < headersToCheck.length; i++) {
            if (!CollectionUtil.areEqual(headers.get(i), headersToCheck[i], true)) {
                reporter.addEntry(Messages.get(mismatchKey), headersToCheck[i]);
                result = false;
            }
        }
        if (!result) reporter.addEntry(Messages.get(failureKey), Messages.get(failureDetailKey));
        return result;
    }

    private boolean checkEmpty(CsvTable table) {
        boolean empty = CollectionUtil.isEmpty(table.getRows());
        if (empty) reporter.addEntry(Messages.get(errorKey), Messages.get(emptyKey));
        return empty;
    }

    @Override protected boolean execute() {
        reporter.clear();
        boolean result = importFile();
        publishLog();
        return result;
    }

    private void publishLog() {
        Messages title = new Messages(strings[43]);
        Messages description = new Messages(strings[25]);

        AppContext.getInstance().showReport(title, description, reporter.getEntries());
    }

    @Override protected void describeRequirements() {
        var recordsPath = getInputPath();
        var messages = new ArrayList<Messages>();
        if (isRunning()) messages.add(new Messages(strings[21]));
        else {
            if (!inputPathExists()) messages.add(new Messages(strings[22], recordsPath));
            else if (!ReportWriter2.formatterJ.accepts(recordsPath)) messages.add(new Messages(strings[46], recordsPath));
            messages.add(new Messages(strings[24]));
        }
        setText(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override public Stream<PropertyId> getOptions() {
        return Stream.of(options);
    }

    @Override public String getName() { return strings[17]; }
    @Override protected String getSummary() { return strings[16]; }
    @Override protected String getCategory() { return strings[42]; }

    private static String resultKey, startKey, headerKey, failureKey, failureDetailKey, mismatchKey, errorKey, emptyKey, countKey, summaryKey;

    private static final String[] strings;

    // @formatter:off
    static {
        // Decode the string table: each segment is preceded by its length and masked with a key.
        String[] decoded = new String[49];
        int count = 0;
        String data = "";
        int segmentLength = '\u0006';
        int key = 72;
        boolean lastChunk = false;
        int index = -1;
        int[] mask = {45, 53, 43, 9, 67, 17, 19};
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < data.length()) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastChunk) break;
            // Second block of segments, decoded with its own key.
            data = "";
            segmentLength = '\u0004';
            key = 11;
            lastChunk = true;
            index = -1;
        }
        strings = decoded;
        shortHeaders = new String[]{
                strings[26],
                strings[14],
                "",
                "",
                "",
                strings[9],
                strings[5],
                strings[48]
        };
        longHeaders = new String[]{
                strings[10],
                strings[1],
                strings[11],
                strings[33],
                strings[37],
                strings[2],
                strings[23],
                strings[28],
                strings[3],
                strings[20],
                strings[0],
                strings[34],
                strings[39],
                strings[7],
                strings[31],
                strings[15],
                strings[18],
                strings[12],
                strings[35],
                strings[44],
                strings[4]
        };
        numberFormat = NumberFormat.getInstance(Locale.US);
        resultKey = strings[41];
        startKey = strings[8];
        headerKey = strings[19];
        failureKey = strings[6];
        failureDetailKey = strings[45];
        mismatchKey = strings[13];
        errorKey = strings[40];
        emptyKey = strings[36];
        countKey = strings[38];
        summaryKey = strings[32];
    }
    // @formatter:on
}
