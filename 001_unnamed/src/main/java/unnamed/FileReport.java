/*
 * Keeps a report file with one header row and then appends one row per file, with a marker for
 * each status slot, the file's absolute path and a timestamp. Header labels, markers, log text and
 * the date pattern all come from the message table that the static initializer builds. A static
 * silent flag is shared by every instance. The constructor may flip it, and writeEntries reads it.
 * Create the report first and then call writeEntries, which appends to the same file.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class FileReport {

    private File file;
    private String separator;
    /**
     * Static, so a change made by one instance's constructor is seen by all instances.
     */
    private static boolean silent;
    /**
     * Filled once at class load and read by index afterwards. Each of the eleven slots has a fixed
     * role, such as a log prefix, a header label, a status marker or the date pattern.
     */
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk. The length of each later chunk is read from the character
        // just before it. For example, pos starts at -1, so ++pos gives 0 and the first chunk is
        // substring(0, length). After that, pos += length lands on the next length character, and
        // the next ++pos steps past it.
        char chunkLength = '\u0015';
        setSilent(false);
        int pos = -1;
        int key = 7;
        boolean secondPart = false;
        while (true) {
            String chunk = packed.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is XORed with the block key.
                // Applying the same XOR a second time gives back the original character.
                switch (j % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The loop ends only after the second block has been used up.
            if (secondPart)
                break;
            // the second block is decoded with another key
            packed = "";
            packedLength = packed.length();
            chunkLength = '/';
            pos = -1;
            key = 20;
            secondPart = true;
        }
        messages = decoded;
    }

    public FileReport(File parent) {
        boolean previous = getSilent();
        separator = "";
        file = parent;
        try {
            // createNewFile returns true only when the file did not exist yet, so the header is
            // written once and a file that is opened again keeps its first header.
            boolean created = file.createNewFile();
            if (created) {
                Log.host.info(messages[0] + file.getPath());
                PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                writer.print(messages[7] + separator);
                // One header column for each FileStatus constant, in declaration order. It lines
                // up with writeEntries only when each status array has one slot per constant.
                for (FileStatus status : FileStatus.values()) {
                    writer.print(status.toString() + separator);
                }
                writer.print(messages[5] + separator);
                writer.print(messages[1] + separator);
                writer.println();
                writer.flush();
                writer.close();
            }
            // also reached after creation while reports are silent
            if (!created || previous)
                Log.host.info(messages[2] + file.getPath() + messages[9]);
        } catch (IOException e) {
            // An IOException is only logged, so the object is still built with the file set.
            Log.host.error(messages[10] + Arrays.toString(e.getStackTrace()));
        }
        // With no diagnostic state the silent flag stays as it was.
        if (Diagnostics.getState() == null)
            return;
        // Inverts the value read on entry, so two constructions in a row restore it.
        setSilent(!previous);

    }

    /**
     * All rows share one Date, so every row written by this call has the same timestamp. Rows
     * follow the map's iteration order.
     */
    public void writeEntries(Map<File, FileStatus[]> entry) {
        boolean previous = getSilent();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(messages[8]);
            Date date = new Date();
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            if (previous)
                Diagnostics.trace("");
            for (Map.Entry<File, FileStatus[]> fileEntry : entry.entrySet()) {
                writer.print(fileEntry.getKey().getName() + separator);
                for (int i = 0; i < fileEntry.getValue().length; i++) {
                    // A null slot writes one marker and any non-null status writes the other. For
                    // example, a three-slot array {X, null, Y} gives the other, the null and then
                    // the other marker.
                    writer.print((fileEntry.getValue()[i] == null ?
                            messages[3] : messages[6])
                            + separator);
                }
                writer.print(fileEntry.getKey().getAbsolutePath() + separator);
                writer.print(dateFormat.format(date) + separator);
                writer.println();
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.host.error(messages[4] + Arrays.toString(e.getStackTrace()));
        }
    }

    public static void setSilent(boolean silence) {
        FileReport.silent = silence;
    }

    public static boolean getSilent() {
        return silent;
    }

    public static boolean isVerbose() {
        return ! getSilent();
    }



}
