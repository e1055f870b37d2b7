/*
 * Parses one log file into a list of field maps and renders them as delimited text rows. The
 * constructor accepts the file, then load takes parts of the file name (first character, second
 * character and a stem) and passes each non-empty line to parseLine, keeping only lines that give
 * a non-empty map. toString joins those maps with the name parts and the file's absolute path, so
 * it depends on load having run during construction.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LicenceLog {

    //region FIELDS
    private char delimiter;
    /**
     * First and second characters of the file name, set by load and repeated at the start of every
     * row toString builds.
     */
    private String firstChar;
    private String secondChar;
    /**
     * Name from the third character on, without its last extension; stays null when the name is
     * too short or its third character contains strings[4].
     */
    private String stem;
    private ArrayList<Map<LogField, String>> entries;
    private File file;
    //endregion

    public LicenceLog(File logToParse, char delimiter) {
        final String[] fields = LogField.loadTable();
        // The delimiter argument is stored only once the file is accepted; until then the field
        // holds ';'.
        this.delimiter = ';';
        // Only regular files whose lower-cased name ends with strings[0] are parsed; anything
        // else, a directory included, reaches the exception below, which collectRecords catches so
        // it can skip that file.
        if (logToParse.isFile() && logToParse.getName().toLowerCase().endsWith(strings[0])) {
            Log.Host.info(strings[7] + logToParse.getName());
            file = logToParse;
            entries = new ArrayList<>();
            this.firstChar = null;
            this.secondChar = null;
            this.stem = null;
            this.delimiter = delimiter;
            load();
            // With a non-null table from LogField.loadTable construction ends here; otherwise
            // Marker.mark runs and the exception below is thrown.
            if (fields != null) {
                return;
            }
            Marker.mark("");
        }
        throw new IllegalArgumentException(strings[2] + String.valueOf(logToParse));
    }

    private void load() {
        final String[] fields = LogField.loadTable();
        // PARSE NAME;
        String[] segments = file.getName().split("");
        firstChar = segments[0];
        secondChar = segments[1];
        // build the stem from the remaining name segments;
        if (segments.length > 2 && !segments[2].trim().contains(strings[4])) {
            StringBuilder builder = new StringBuilder();
            for (int i = 2; i < segments.length; i++) {
                // Both ternary branches add an empty string, so the characters are joined back
                // with nothing between them.
                builder.append(segments[i] + (i == segments.length - 1 ? "" : ""));
            }
            stem = builder.toString();
            // unwanted extension;
            stem = stem.substring(0, stem.lastIndexOf('.'));
            if (fields == null) Log.Host.info(strings[3]);
        } else {
            Log.Host.info(strings[3]);
        }
        try {
            // The whole file is read at once with the platform default charset; splitting on \n
            // leaves any trailing \r in the line.
            String content = new String(Files.readAllBytes(file.toPath()));
            String[] lines = content.split("\n");
            for (String line : lines) {
                if (!line.isEmpty()) {
                    Map<LogField, String> entry = parseLine(line);
                    // parseLine returns an empty map for lines it rejects, and those are dropped
                    // here, so entries holds only parsed records.
                    if (!entry.isEmpty()) entries.add(entry);
                }
            }
        } catch (IOException e) {
            Log.Host.error(strings[1] + file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    @NonNull
    private Map<LogField, String> parseLine(String line) {
        final String[] fields = LogField.loadTable();
        Map<LogField, String> entry = new HashMap<>();
        // As in load, each segment is a single character, so the switch tests the line's length.
        String[] segments = line.split("");
        // Three characters give a record with no duration, four or five use the last character as
        // the duration, and any other length is logged and returns the empty map that load
        // discards.
        switch (segments.length) {
            case 3:
                break;
            case 4:
            case 5:
                entry.put(LogField.DURATION, segments[segments.length - 1].trim());
                break;
            default:
                // return empty map;
                Log.Host.error(strings[5] + line);
                return entry;
        }
        entry.put(LogField.DATE_STARTED, segments[0].trim());
        // The third character is split on the pattern strings[6]; a second part, if there is one,
        // becomes the end date.
        String[] application = segments[2].split(strings[6]);
        entry.put(LogField.LICENCE, application[0].trim());
        if (application.length > 1) {
            entry.put(LogField.DATE_ENDED, application[1].trim());
            if (fields == null) Log.Host.error(strings[5] + line);
        }
        return entry;
    }
    /**
     *
     * @return string representation of <code>entries</code>
     */
    @Override
    public String toString() {
        final String[] fields = LogField.loadTable();
        StringBuilder string = new StringBuilder();
        Iterator<Map<LogField, String>> iterator = entries.iterator();
        // When loadTable returns null the loop body runs once before hasNext is checked.
        boolean first = fields == null;
        while (first || iterator.hasNext()) {
            first = false;
            Map<LogField, String> entry = iterator.next();
            // Each row has eight fields, each followed by the delimiter; a field missing from the
            // map is written as the text null.
            string.append(firstChar + delimiter);
            string.append(secondChar + delimiter);
            string.append(entry.get(LogField.LICENCE) + delimiter);
            string.append(entry.get(LogField.DATE_STARTED) + delimiter);
            string.append(entry.get(LogField.DATE_ENDED) + delimiter);
            string.append(entry.get(LogField.DURATION) + delimiter);
            string.append(stem + delimiter);
            string.append(file.getAbsolutePath() + delimiter);
            string.append('\n');
        }
        return string.toString();
    }

    private static final String[] strings;

    static {
        // Fills strings from two data strings read as chunks. Each character is XORed with a key
        // and one of seven constants chosen by its index modulo 7. The first chunk length and key
        // are set here, and each later length is the character right after the previous chunk.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 4;
        int offset = -1;
        int key = 97;
        boolean secondPart = false;
        while (true) {
            String chunk = data.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ (((i % 7) == 0) ? 0x4C : ((i % 7) == 1) ? 0x20 : ((i % 7) == 2) ? 0x6D : ((i % 7) == 3) ? 0x29 : ((i % 7) == 4) ? 0x3D : ((i % 7) == 5) ? 0x2E : 0x7C)));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // When the first data string runs out, the second is read with its own starting length
            // and key; running out of that one ends the loop.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                chunkLength = 2;
                offset = -1;
                key = 28;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

}
