/*
 * Validates a license with the license4j LicenseValidator on a worker thread and returns the
 * resulting License, or null when no branch produces one. The ActivationPanel supplies both a key
 * and a mode. If a license key is stored and neither forceOffline nor the application's offline
 * state applies, the stored key is used with mode 1. Otherwise the fallback key is used with the
 * panel's own mode. Message texts come from a static array unpacked at class load and serve as
 * handler messages and log text. done only logs a fixed message.
 */
package unnamed;

import com.license4j.DefaultFloatingLicenseInvalidHandlerImpl;
import com.license4j.DefaultFloatingLicenseServerConnectionErrorHandlerImpl;
import com.license4j.DefaultOnlineLicenseKeyCheckTimerHandlerImpl;
import com.license4j.License;
import com.license4j.LicenseValidator;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.SwingWorker;

class LicenseCheckTask extends SwingWorker<License, Integer> {

    final ActivationPanel config;
    private final boolean forceOffline;

    LicenseCheckTask(ActivationPanel config, boolean forceOffline) {
        this.config = config;
        this.forceOffline = forceOffline;
    }

    @Override
    protected void done() {
        Log.logger.info(LicenseCheckTask.messages[2]);
    }

    @Override
    protected License doInBackground() {

        License result = null;
        boolean offline = AppInfo.isOffline();
        
        String key = null;
        int mode = 1;
        
        // e.g. with a stored license key but AppInfo.isOffline() returning true, the else branch
        // runs and the panel's configured mode decides which check is made.
        if (config.licenseKey != null && !forceOffline && !offline) {
            key = config.licenseKey;
            mode = 1;
        }
        else {
            key = config.fallbackKey;
            mode = config.mode;
        }
        
        switch (mode) {
            // Mode 1 checks the key against product, edition, company, email and the start and
            // expiry dates.
            case 1:
                result = LicenseValidator.validate(
                        key,
                        config.details.product,
                        config.details.edition,
                        config.details.company,
                        config.details.email,
                        ActivationPanel.startDate,
                        config.details.expiryDate
                );
                break;
            // Mode 2 uses no key. It asks the floating-license server at config.host and
            // config.port, and the two default handlers receive messages[1] and messages[3].
            case 2:
                try {
                    result = LicenseValidator.validate(
                            config.details.product,
                            config.details.edition,
                            config.details.company,
                            config.details.email,
                            ActivationPanel.startDate,
                            config.details.expiryDate,
                            InetAddress.getByName(config.host),
                            config.port,
                            null,
                            new DefaultFloatingLicenseInvalidHandlerImpl(messages[1], true),
                            new DefaultFloatingLicenseServerConnectionErrorHandlerImpl(messages[3], true));
                } catch (UnknownHostException e) {
                    // A host name that cannot be resolved is logged, and result stays null.
                    Log.logger.error(Log.stackTraceOf(e));
                }
                break;
            // Mode 3 checks serial, holder and holder id against the end date, in place of
            // edition, company and email.
            case 3:
                result = LicenseValidator.validate(
                        key,
                        config.details.product,
                        config.details.serial,
                        config.details.holder,
                        config.details.holderId,
                        ActivationPanel.endDate
                );
                break;
            // Mode 4 adds a repeated online check at config.checkInterval, with a timer handler
            // given messages[0].
            case 4:
                result = LicenseValidator.validate(
                        key,
                        config.details.product,
                        config.details.edition,
                        config.details.company,
                        config.details.email,
                        ActivationPanel.startDate,
                        config.details.expiryDate,
                        config.checkInterval,
                        new DefaultOnlineLicenseKeyCheckTimerHandlerImpl(messages[0], false)
                );
            default:
                // Reached for a mode outside 1 to 4, and the mode is passed as a log argument.
                Log.logger.error(messages[4], mode);
        }

        return result;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        // The first call fills slots from index 0 and returns how many it wrote, so the second
        // call appends after them in the same five-slot array.
        int count = unpack("", 27, 35, decoded, 0);
        unpack("", 52, 100, decoded, count);
        messages = decoded;
    }

    // the texts are stored XOR-masked, each part preceded by its length
    private static int unpack(String packed, int partLength, int key, String[] out, int count) {
        int packedLength = packed.length();
        int offset = -1;
        while (true) {
            offset++;
            // offset starts at -1 and is bumped by one on each pass, which skips the length char
            // that precedes every part after the first.
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask is picked by position mod 7
                // within the part, so the pattern restarts with every part; e.g. key 35 with case
                // 1 gives 35 ^ 43 = 8.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            offset += partLength;
            // Stops once the offset reaches the end of the packed text and returns the updated
            // slot count for the next caller.
            if (offset >= packedLength)
                return count;
            // The char value itself is the length of the next part.
            partLength = packed.charAt(offset);
        }
    }
}
