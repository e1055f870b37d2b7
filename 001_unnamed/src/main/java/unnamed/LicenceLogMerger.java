/*
 * Command-line entry point that merges one log file, or every file in a directory, into one
 * delimited output file. main takes the source from the first argument and the destination from
 * the second, or else from the source's parent. It collects rows through LicenceLog.toString and
 * passes non-blank text to appendRecord. The static delimiter is used both to parse each log and
 * to build the header row.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceLogMerger {

    public static void main(String[] args) {
        final String[] fields = LogField.loadTable();
        // Logging is set up first, at a path made from system property strings[0] plus
        // strings[13], since every later step reports through Log.Host.
        Log.init(Paths.get(System.getProperty(strings[0]) + strings[13]));
        // Leaving this labelled block early skips the error log below, which is reached when no
        // argument is given.
        merge: {
            if (args.length >= 1) {
                File logFile = new File(args[0]);
                File destination = new File(args.length > 1 ? args[1] : logFile.getParent());
                String records = "";
                boolean isDirectory = logFile.isDirectory();
                if (isDirectory) {
                    records = collectRecords(logFile);
                }
                // A plain file, or any argument when loadTable returns null, is parsed as a single
                // log; a rejected name throws here without being caught.
                if (!isDirectory || fields == null) {
                    records = new LicenceLog(logFile, delimiter).toString();
                }
                // Blank text means nothing was parsed, so no output file is created or appended
                // to.
                if (records.trim().equals("")) {
                    break merge;
                }
                appendRecord(destination, records);
                if (fields != null) {
                    break merge;
                }
            }
            Log.Host.error(strings[8]);
        }
        // Once the merge is done, a current marker replaces the LogField table with a
        // three-element array.
        if (Marker.current() != null) {
            LogField.setTable(new String[3]);
        }
    }

    private static String collectRecords(File directory) {
        final String[] fields = LogField.loadTable();
        // listFiles guarantees no order, so rows from different files may come out in any order.
        File[] files = directory.listFiles();
        StringBuilder records = new StringBuilder();
        // When loadTable returns null, index 0 is visited even if the length check alone would
        // stop the loop.
        for (int i = 0; (fields == null && i == 0) || i < files.length; i++) {
            File file = files[i];
            // Subdirectories are skipped, and files LicenceLog rejects are logged and skipped, so
            // one bad name does not end the merge.
            if (file.isFile()) {
                try {
                    records.append(new LicenceLog(file, delimiter).toString());
                } catch (IllegalArgumentException e) {
                    Log.Host.error(e.getMessage());
                }
            }
        }
        return records.toString();
    }

    private static void appendRecord(File destination, String records) {
        String timestamp;
        File file = null;
        // A destination whose lower-cased name ends with strings[7] is the output file itself;
        // otherwise it is treated as a directory, and each run writes a new file named strings[4]
        // plus a timestamp in pattern strings[10].
        if (destination.getName().toLowerCase().endsWith(strings[7])) file = destination;
        else {
            timestamp = new SimpleDateFormat(strings[10]).format(new Date());
            file = Paths.get(destination.getAbsolutePath(), strings[4] + timestamp).toFile();
        }
        try {
            String headers = "";
            // createNewFile returns true only if the file did not exist, so the eight-name header
            // is written once; for an existing file headers stays empty and println writes a blank
            // line before the new rows.
            if (file.createNewFile())
                headers = strings[15] + delimiter + strings[2] + delimiter + strings[9] + delimiter + strings[11] + delimiter + strings[1] + delimiter + strings[5] + delimiter + strings[3] + delimiter + strings[12];
            // FileWriter opens in append mode, so earlier rows are kept.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            writer.println(headers);
            writer.print(records);
            writer.flush();
            Log.Host.info(strings[14]);
        } catch (IOException e) {
            Log.Host.error(strings[6] + file.getAbsolutePath());
        }
    }

    /**
     * Passed to every LicenceLog created here and used to join the header names.
     */
    private static char delimiter = ';';

    private static final String[] strings;

    static {
        // Same scheme as in LicenceLog with its own constants, filling sixteen entries.
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 8;
        int offset = -1;
        int key = 36;
        boolean secondPart = false;
        while (true) {
            String chunk = data.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ (((i % 7) == 0) ? 0x4C : ((i % 7) == 1) ? 0xC : ((i % 7) == 2) ? 0x3F : ((i % 7) == 3) ? 0x9 : ((i % 7) == 4) ? 0x47 : ((i % 7) == 5) ? 0x11 : 0x50)));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                chunkLength = 12;
                offset = -1;
                key = 3;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

}
