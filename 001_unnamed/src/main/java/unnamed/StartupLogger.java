/*
 * Chooses a config path and a log path, either from defaults in its decoded message table or from
 * the startup parameters, and logs which values are in use. The timestamped default log path makes
 * each run's log name distinct. A ConfigLoader state that is null lets the log calls of the
 * shorter parameter cases run one after another. A non-null Diagnostics state makes logStartup
 * replace the ConfigLoader state at the end.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class StartupLogger {

    /**
     * Six entries, holding the default paths, the log path suffix and the log prefixes used by
     * logStartup.
     */
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk. Later lengths come from the character before each chunk, just
        // as in the other decoded table.
        char chunkLength = '/';
        int pos = -1;
        int key = 122;
        boolean secondPart = false;
        while (true) {
            String chunk = packed.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // The seven-step mask cycle is XORed with the block key for each character.
                switch (j % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 33;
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
            if (secondPart)
                break;
            // the second block is decoded with another key
            packed = "";
            packedLength = packed.length();
            chunkLength = '(';
            pos = -1;
            key = 11;
            secondPart = true;
        }
        messages = decoded;
    }

    /**
     * params[0] replaces the default config path and params[1] replaces the default log path. Any
     * missing parameter keeps its default.
     */
    public static void logStartup(String[] params) {
        List exclude = new ArrayList<>();
        // Only tested for null below. It decides whether the log calls of the shorter cases also
        // run.
        String[] args = ConfigLoader.getState();
        exclude.add(ConfigLoader.FILENAME);
        exclude.add(ConfigLoader.COMPUTER);
        exclude.add(ConfigLoader.DATE);
        exclude.add(ConfigLoader.MSVERSION);
        exclude.add(ConfigLoader.NBSTATIONS);
        exclude.add(ConfigLoader.OS);
        exclude.add(ConfigLoader.PROJECT);
        exclude.add(ConfigLoader.USER);
        exclude.add(ConfigLoader.LAUNCHER_TYPE);


        String cfgPath = messages[1];
        String timestamp = new Timestamp(System.currentTimeMillis()).toString()
                .replace("","");

        // Default log file name: prefix, then the current timestamp, then the suffix.
        String logPath = messages[5]
                + timestamp
                + messages[2];

        // without a state the messages of the shorter cases follow as well
        report:
        {
            // Trace for each parameter count. With three or more, nothing is logged. With exactly
            // two, messages[3] is logged, and with a null state the log path and config path lines
            // follow. With one, the log path line is logged, plus the config path line if the
            // state is null. With none, only the config path line is logged.
            if (params.length > 0) {
                cfgPath = params[0];
                if (params.length > 1) {
                    logPath = params[1];
                    if (params.length > 2) {
                        String someArg = params[2];
                        break report;
                    }
                    Log.host.info(messages[3]);
                    if (args != null)
                        break report;
                }
                Log.host.info(messages[4] + logPath);
                if (args != null)
                    break report;
            }
            Log.host.info(messages[0] + cfgPath);
        }

        if (Diagnostics.getState() != null) {
            // The new state is a three-element array whose entries are all null.
            ConfigLoader.setState(new String[3]);
        }
    }
}
