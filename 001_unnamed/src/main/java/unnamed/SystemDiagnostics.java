/*
 * Writes a multi-section diagnostic report to the shared log and picks the file path that report
 * should go to. Every label, property key, format pattern and command argument is read by fixed
 * index from a table the static initializer fills once at class load, and each section is closed
 * or opened with the same separator entry. buildReportPath chooses the path and then calls
 * dumpDiagnostics, which logs system, build, memory and JVM details, then the profile's config
 * file, then the edition's fields, in that order. captureCommandOutput runs an external process
 * that writes to a file, then keeps only selected sections of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemDiagnostics {
    /**
     * Set from table entry 89 during class initialization and never reassigned.
     */
    public static final String title;
    /**
     * Holds table entry 96, the same string logged as the section separator throughout the report.
     */
    private static final String marker;
    /**
     * Indexed by fixed positions, so the order in which blocks and chunks are read decides which
     * text each index holds.
     */
    private static final String[] stringTable;

    // Decodes the string table: each block holds chunks, every chunk after the first is preceded by its length.
    static {
        // Capacity is fixed at 100 and entries up to index 99 are read later, so decoding must
        // yield at most 100 strings or count runs past the array.
        String[] table = new String[100];
        int count = 0;
        String[] blocks = {"", ""};
        // Only the first chunk of each block has its length here; later lengths are read from the
        // data itself.
        int[] firstLengths = {'\u0014', '"'};
        int[] keys = {60, 122};
        // The mask cycles every seven characters by position within the chunk, combined with the
        // block's key; for example, index 8 in block 0 is XORed with 60 ^ masks[1] = 60 ^ 82 =
        // 110.
        int[] masks = {87, 82, 9, 10, 18, 60, 2};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int chunkLength = firstLengths[block];
            int offset = 0;
            while (true) {
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                // The do-while touches chars[0] before testing the length, so each chunk must hold
                // at least one character.
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                // Interning makes equal entries share one instance.
                table[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                // The length prefix is a single char read as its numeric value, so one chunk holds
                // at most 65535 characters.
                chunkLength = data.charAt(offset);
                offset++;
            }
        }
        stringTable = table;
        marker = table[96];
        title = table[89];
    }

    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private SystemDiagnostics() {
    }

    /**
     * Returns FileOps.DEFAULT_PATH unless mod info is found for the profile name and edition, in
     * which case the path comes from Log.resolveLogFile under that mod's directory at the given
     * level.
     */
    public static Path buildReportPath(Profile profile, AppServices services, Edition2 edition, Level level) {
        Path reportPath = FileOps.DEFAULT_PATH;
        try {
            ModInfo<?> minecraftInfo = profile.findModInfo(services.getProfileName(), edition);
            if (minecraftInfo != null) {
                Path reportsDir = Path.of(minecraftInfo.getDirectory()).resolve(stringTable[66]);
                reportPath = Log.resolveLogFile(reportsDir, level);
            }
            // The diagnostics dump runs inside the same try after the path is chosen, so if it
            // throws, the path already chosen is still returned.
            dumpDiagnostics(profile, services, edition);
        } catch (Exception e) {
            Log.LOGGER.error(Log.getStackTrace(e));
        }
        return reportPath;
    }

    /**
     * Section order is fixed: system info, output file, a header entry, session details, then the
     * separator and a closing entry.
     */
    public static void dumpDiagnostics(Profile profile, AppServices services, Edition2 edition) {
        logSystemInfo(services);
        logOutputFile(profile, services, edition);
        Log.LOGGER.info(stringTable[82]);
        logSessionDetails(edition);
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[28]);
    }

    public static void logSystemInfo(AppServices services) {
        // The local names do not match their sources: name holds the summary, version the build
        // date, and date the empty value.
        String name = BuildInfo.getSummary();
        String version = BuildInfo.getBuildDate();
        String date = BuildInfo.getEmptyValue();
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        String timestamp = new SimpleDateFormat(stringTable[33]).format(new Date());
        String sanitizedTimestamp = timestamp.replace("", "").replace("", "");
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[36] + sanitizedTimestamp);
        Log.LOGGER.info(stringTable[24] + name + stringTable[76] + version);
        Log.LOGGER.info(stringTable[41] + date);
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[1]);
        Log.LOGGER.info(stringTable[39] + GcHelper.format(GcHelper.getCollectionTime()) + stringTable[59]);
        Log.LOGGER.info(stringTable[98] + GcHelper.format(GcHelper.getCollectionCount()) + stringTable[85]);
        // maxMemory reports Long.MAX_VALUE when the JVM has no limit, and entry 91 is printed in
        // its place; other values are divided down to whole MiB with truncation, so 536870912
        // bytes prints 512.
        long maxMemory = Runtime.getRuntime().maxMemory();
        String s = stringTable[49]
                + stringTable[19]
                + (Runtime.getRuntime().freeMemory() / (1024 * 1024))
                + stringTable[92]
                + (maxMemory == Long.MAX_VALUE ? stringTable[91] : (maxMemory / (1024 * 1024)))
                + stringTable[16]
                + (Runtime.getRuntime().totalMemory() / (1024 * 1024));
        Log.LOGGER.info(s);
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[95]);
        // Each line is a label followed by a system property; a property that is not set prints as
        // "null" through string concatenation.
        Log.LOGGER.info(stringTable[68] + System.getProperty(stringTable[53]));
        Log.LOGGER.info(stringTable[9] + System.getProperty(stringTable[81]));
        Log.LOGGER.info(stringTable[14] + System.getProperty(stringTable[87]));
        Log.LOGGER.info(stringTable[54] + System.getProperty(stringTable[75]));
        Log.LOGGER.info(stringTable[12] + System.getProperty(stringTable[55]));
        Log.LOGGER.info(stringTable[57] + System.getProperty(stringTable[40]));
        Log.LOGGER.info(stringTable[15] + System.getProperty(stringTable[5]));
        Log.LOGGER.info(stringTable[29] + System.getProperty(stringTable[43]));
        Log.LOGGER.info(stringTable[64] + System.getProperty(stringTable[45]));
        Log.LOGGER.info(stringTable[26] + System.getProperty(stringTable[90]));
        // An unset environment variable is also concatenated as "null".
        Log.LOGGER.info(stringTable[63] + System.getenv(stringTable[30]));
        if (services == null) {
            Log.LOGGER.info(stringTable[60]);
        } else {
            Log.LOGGER.info(stringTable[79] + services.getProfileName());
        }
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[97]);
        Log.LOGGER.info(stringTable[51] + System.getProperty(stringTable[78]));
        Log.LOGGER.info(stringTable[6] + System.getProperty(stringTable[46]));
        Log.LOGGER.info(stringTable[42] + System.getProperty(stringTable[83]));
        Log.LOGGER.info(stringTable[22] + System.getProperty(stringTable[7]));
        Log.LOGGER.info(stringTable[13] + System.getProperty(stringTable[52]));
        Log.LOGGER.info(stringTable[61] + System.getProperty(stringTable[50]));
        Log.LOGGER.info(stringTable[21] + System.getProperty(stringTable[88]));
        Log.LOGGER.info(stringTable[11] + System.getProperty(stringTable[58]));
        Log.LOGGER.info(stringTable[10] + System.getProperty(stringTable[70]));
        Log.LOGGER.info(stringTable[3] + System.getProperty(stringTable[69]));
        if (false) {
            String result = captureCommandOutput();
            Log.LOGGER.info(stringTable[96]);
            Log.LOGGER.info(stringTable[8]);
            Log.LOGGER.info(stringTable[37]);
            Log.LOGGER.info(result);
            Log.LOGGER.info(stringTable[96]);
        }
    }

    /**
     * Null services or profile logs entry 44 and stops; otherwise an optional warning block is
     * logged, then the config file resolved from the config directory and the edition's config
     * name, then the profile's name and version.
     */
    private static void logOutputFile(Profile profile, AppServices services, Edition2 edition) {
        if (services == null || profile == null) {
            Log.LOGGER.info(stringTable[96]);
            Log.LOGGER.info(stringTable[44]);
            return;
        }
        if (services.hasWarning()) {
            Log.LOGGER.info(stringTable[96]);
            Log.LOGGER.info(stringTable[20]);
            Log.LOGGER.info(stringTable[27]);
            Log.LOGGER.info(stringTable[84]);
        }
        File configFile = ConfigLoader.resolveFile(services.getConfigDirectory(), profile.getConfigName(edition));
        Log.LOGGER.info(stringTable[96]);
        Log.LOGGER.info(stringTable[62]);
        // getAbsolutePath resolves a relative config path against the JVM's working directory.
        Log.LOGGER.info(stringTable[74] + configFile.getAbsolutePath());
        // The prefix label depends on whether the profile is custom.
        String prefix = profile.isCustom() ? stringTable[56] : stringTable[72];
        Log.LOGGER.info(prefix + profile.getName() + stringTable[18] + profile.getVersion() + "");
    }

    /**
     * A null edition logs the single entry 47; otherwise ten edition fields are logged in a fixed
     * order.
     */
    private static void logSessionDetails(Edition2 edition) {
        if (edition != null) {
            Log.LOGGER.info(stringTable[48] + edition.getId());
            Log.LOGGER.info(stringTable[38] + edition.getName());
            Log.LOGGER.info(stringTable[23] + edition.getType());
            Log.LOGGER.info(stringTable[32] + edition.getVersion());
            Log.LOGGER.info(stringTable[86] + edition.getPath());
            Log.LOGGER.info(stringTable[0] + edition.getUrl());
            Log.LOGGER.info(stringTable[93] + edition.getChecksum());
            Log.LOGGER.info(stringTable[94] + edition.getReleaseTime());
            Log.LOGGER.info(stringTable[99] + edition.getDescription());
            Log.LOGGER.info(stringTable[2] + edition.getPriority());
        } else {
            Log.LOGGER.info(stringTable[47]);
        }
    }

    /**
     * The output file name is passed as the command's last argument and then read back; with no
     * directory set, the process shares this JVM's working directory, so the relative name points
     * to the same file.
     */
    public static String captureCommandOutput() {
        String outputFileName = stringTable[65];
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(stringTable[34], stringTable[67], stringTable[35], stringTable[73], outputFileName);
            System.out.println(stringTable[80]);
            // The exit value is discarded and the file is read whatever the process's result.
            processBuilder.start().waitFor();
            try (BufferedReader reader = new BufferedReader(new FileReader(outputFileName))) {
                System.out.println(String.format(stringTable[25], outputFileName));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Every line starting with entry 4 opens a section; its first line is kept, so
                    // several sections can be collected in one pass.
                    if (line.trim().startsWith(stringTable[4])) {
                        builder.append(line).append("\n");
                        builder.append(reader.readLine()).append("\n");
                        // the line after the section header is skipped
                        reader.readLine();
                        // A section ends at a line starting with entry 71, which is consumed but
                        // not kept, or at end of file; lines starting with entry 77 or 17 are
                        // dropped.
                        while ((line = reader.readLine()) != null && !line.trim().startsWith(stringTable[71])) {
                            if (!line.trim().startsWith(stringTable[77]) && !line.trim().startsWith(stringTable[17])) {
                                builder.append(line).append("\n");
                            }
                        }
                        System.out.println(stringTable[31]);
                    }
                }
                // Returns an empty string when no section header was found.
                return builder.toString();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it, and null is returned.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            // A failure to start the process or read the file is logged only at debug level, and
            // null is returned.
            Log.LOGGER.debug(Log.getStackTrace(e));
            return null;
        }
    }
}
