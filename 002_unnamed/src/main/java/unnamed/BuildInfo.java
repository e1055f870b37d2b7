/*
 * Holds build metadata in static fields: a static initializer decodes a table of strings and
 * derives the product name, build stamp, data directory, default date and description from it. The
 * getters return those fields, so their values depend on which of readManifest or formatBuildInfo
 * ran last, since both can overwrite the date and description. readManifest takes them from one
 * manifest section and also collects that section's lines into details. loadVersion and
 * readBuildInfo hand property sets on to formatBuildInfo, which composes a numeric version string
 * and stamps the current time.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
    public static final boolean enabled = true;
    public static final String product;
    private static final String configName;
    public static final String buildStamp;
    public static final Path dataDir;
    private static final String blank = "";
    /**
     * Unlike the final fields above, these three are mutable: the initializer sets defaults and
     * readManifest or formatBuildInfo replace them later.
     */
    private static String buildDate;
    private static String description;
    private static String details;

    public static String getTitle() {
        return strings[19];
    }

    public static String getPrefix() {
        return blank;
    }

    public static String getDetails() {
        return details;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getDescription() {
        return description;
    }

    /**
     * Returns the same field as getDescription and getVersion.
     */
    public static String getSummary() {
        return description;
    }

    public static String version() {
        return getVersion();
    }

    public static String getVersion() {
        return description;
    }

    public static String getBuild() {
        return buildStamp;
    }

    public static String getEmptyValue() {
        return blank;
    }

    public static void loadVersion(Properties git, Properties data, Properties manifest) {
        readBuildInfo(git, data, manifest);
    }

    /**
     * Filled once by the static initializer, and every lookup in the class indexes into it, so
     * indices must stay within the 33 slots allocated there.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int length = data.length();
        // Length of the first part only; each later length is read from the character that follows
        // the previous part.
        char partLength = 12;
        int position = -1;
        int key = 42;
        boolean secondBlock = false;
        // Each part is XOR-decoded with the block key and a 7-entry rotating mask
        while (true) {
            // The pre-increment steps past the length character, so each substring starts right
            // after it.
            String part = data.substring(++position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // The mask index restarts at zero for every part, so the seven-value pattern is
                // aligned to each part rather than to the whole block.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // When a block is used up, the second block is loaded with its own key and a first
            // part length of 9; after that block the loop ends.
            if ((position += partLength) < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\t';
            position = -1;
            key = 118;
            secondBlock = true;
        }
        strings = decoded;
        configName = strings[9];
        product = strings[14];
        // Depends on Formats initialising first, and since the field is final the suffix is fixed
        // for the life of the class.
        buildStamp = strings[5] + Formats.formatterI.getSuffix();
        // Joins a base path with the stamp, so each stamp gets its own directory.
        dataDir = Paths.get(strings[17], buildStamp);
        buildDate = strings[1];
        description = strings[10];
    }

    private BuildInfo() {
    }

    /**
     * Reads the build attributes from the manifest and stores them in the static fields.
     */
    public static void readManifest(Manifest manifest) {
        System.out.println(strings[16]);

        //data we care about
        String title = AppInfo.getTitle();
        String version = strings[28];
        String vendor = blank;
        String customBuildStamp = null;

        //The entries in the parameter we're most interested in
        Attributes mavenArchive = manifest.getEntries().get(strings[24]);

        // Without this section, details, the date and the description are left untouched, and the
        // stamp stays null.
        if (mavenArchive != null) {
            //all read lines
            List<String> lines = new ArrayList<>(mavenArchive.size());

            for (Map.Entry<Object, Object> e : mavenArchive.entrySet()) {
                final String keyName = e.getKey().toString();
                final String value = e.getValue().toString();

                // strings[12] separates the key from the value in each recorded line.
                lines.add(keyName + strings[12] + value);

                // Without a title, each matched value also fills the fields that follow it
                if (keyName.equals(strings[31])) {
                    buildDate = value;
                    if (title == null) {
                        vendor = value;
                        version = value;
                        customBuildStamp = value;
                    }
                } else if (keyName.equals(strings[22])) {
                    vendor = value;
                    if (title == null) {
                        version = value;
                        customBuildStamp = value;
                    }
                } else if (keyName.equals(strings[3])) {
                    version = value;
                    if (title == null) {
                        customBuildStamp = value;
                    }
                } else if (keyName.equals(strings[21])) {
                    customBuildStamp = value;
                }
            }

            //sort the lines
            lines.sort((x, y) -> x.compareTo(y));
            //join the lines into a single string
            details = String.join("\n", lines);

            // Version comes first and vendor second; version keeps strings[28] when no entry set
            // it.
            description = String.format(strings[25], version, vendor);
        }

        // A non-blank stamp is wrapped into the description using strings[4].
        if (customBuildStamp != null && !customBuildStamp.equals(blank)) {
            description = String.format(strings[4], description, customBuildStamp);
        }
    }

    /**
     * Formats the build info from the second and third property sets; the first one is not used.
     */
    public static void readBuildInfo(Properties git, Properties data, Properties manifest) {
        formatBuildInfo(data, manifest);
    }

    /**
     * Builds the description from the version numbers and stamps the build date with the current time.
     */
    public static void formatBuildInfo(Properties git, Properties data) {
        int Ma, Mi, Pa, B;
        String Q;
        // Major, minor and patch come from the first argument and the build number from the
        // second; parseInt throws NumberFormatException on any value that is not an integer.
        Ma = Integer.parseInt(git.getProperty(strings[30], blank));
        Mi = Integer.parseInt(git.getProperty(strings[2], blank));
        Pa = Integer.parseInt(git.getProperty(strings[0], blank));
        B = Integer.parseInt(data.getProperty(strings[26], blank));
        Q = git.getProperty(strings[20], blank);

        description = String.format(strings[6], Ma, Mi, Pa, B);

        if (Q != null && !Q.equals(blank)) {
            description = String.format(strings[13], description, Q);
        }

        // The date is the time of this call, formatted with pattern strings[27], not a time read
        // from the inputs.
        buildDate = new SimpleDateFormat(strings[27]).format(new Date());

        // Appended last, after any qualifier.
        description += strings[15];
    }
}
