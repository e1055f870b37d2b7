/*
 * Checks a license file found in a configured directory against this installation and keeps the
 * parsed result. The static initializer builds a table of text entries, and message() reads from
 * it for every dialog text, the file pattern and the admin level codes. The three-argument
 * constructor runs its checks in a fixed order: locate, load, target id, expiry date present,
 * validation status, days left, CPU, user, password. The first check that fails shows a dialog and
 * returns, so isValid() stays false. loadLicense() parses the file into a LicenseManager2, and the
 * static check methods test a license already held elsewhere against a feature flag.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Checks the application's license file and keeps the loaded license data.
 */
public class LicenseChecker {
    /**
     * Warning window in days. A license with 0 to 10 days left produces a warning dialog but is
     * still accepted outside debug mode.
     */
    private final long warningDays = 10L;
    /**
     * Final, so it is assigned exactly once, in the static initializer; it is handed to
     * LicenseParser for every load.
     */
    private static final ProductType product;
    public static final boolean DEBUG = false;
    /**
     * Stays false unless the three-argument constructor reaches its last line.
     */
    private boolean licenseValid = false;
    private LicenseManager2 licenseData;
    // Matches license files in the license directory
    public static final FileFilter fileFilter;
    /**
     * Entries written by the static initializer and read only through message(); it holds 47
     * slots.
     */
    private static final String[] strings;

    // Decodes the string table at class load
    static {
        // Each chunk's length comes from the character just before it, except the first chunk,
        // which uses 17. Each chunk is XOR-decoded and interned, then stored in the next free slot
        // of decoded.
        String[] decoded = new String[47];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 17;
        int position = -1;
        outer:
        while (true) {
            // First pass key. The second pass in the inner loop uses 9 instead.
            int key = 5;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Masks cycle with period 7 over character positions, so position 7 reuses the
                    // mask of position 0.
                    switch (index % 7) {
                        case 0:
                            mask = 121;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 109;
                            break;
                        default:
                            mask = 8;
                            break;
                    }
                    // Each character is XORed with key ^ mask. For position 0 in the first pass
                    // that is 5 ^ 121 = 124.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                // stage is -1 for the first data pass and 0 for the second, so the default branch
                // handles the first pass.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // If more data remains, the next length is read and the switch is left so
                        // the inner loop decodes another chunk with key 9. Otherwise the three
                        // static finals are assigned and both loops end.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        product = ProductType.MYSURVEYPROJECT;
                        // The file filter needs the finished table, so it can only be created
                        // after strings is assigned.
                        fileFilter = new FileNamer(message(32));
                        break outer;
                    default:
                        decoded[count++] = value;
                        // While first-pass data remains, the outer loop restarts with key 5. When
                        // it runs out, the state is reset for a second data pass.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        // The char '1' is 49 as a number, so the second pass starts with a
                        // 49-character chunk.
                        chunkLength = '1';
                        position = -1;
                        break;
                }
                key = 9;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * No bounds check: index must be between 0 and 46, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static String message(int index) {
        return strings[index];
    }

    public boolean isValid() {
        return licenseValid;
    }

    private void setValid(boolean valid) {
        licenseValid = valid;
    }

    public LicenseManager2 getLicenseData(){
        return this.licenseData;
    }

    public void setLicenseData(LicenseManager2 licenseManager) {
        this.licenseData = licenseManager;
    }

    public LicenseChecker(Window parent, AppSettings appSettings, Options optionsObj) {
        // Debug mode changes three outcomes below: a null target id, the day-count text, and
        // rejection inside the warning window.
        boolean debugMode = AppInfo.isDebugMode();
        if (parent == null) {
            // A fresh JFrame anchors the dialogs when no window is given.
            parent = new JFrame();
        }
        setValid(false);
        File licenseFile;
        String error;
        // With checking disabled, every check is skipped and the license counts as valid.
        if (optionsObj.isLicenseCheckEnabled()) {
            // Locate license file
            Path path = optionsObj.getLicenseDirectory();
            // If several files match, only the first in the list returned by FileOps is used.
            licenseFile = findLicenseFile(path.toFile());
            if (licenseFile == null) {
                error = message(39) + message(44);
                error = error + path + message(2);
                JOptionPane.showMessageDialog(parent, error + message(18), message(16),
                        JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                return;
            }

            // Load license file
            licenseData = loadLicense(parent, licenseFile);

            // Check valid license loaded
            if (licenseData == null) {
                return;
            }

            // Check license is for the configured target
            if (licenseData.getTargetId() == null || !licenseData.getTargetId().equals(optionsObj.getTargetId())) {
                error = message(8);
                error += message(28);
                if (licenseData.getTargetId() == null) {
                    error += message(3);
                    if (!debugMode) {
                        JOptionPane.showMessageDialog(parent, error, message(24),
                                JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                        return;
                    }
                }
                error += licenseData.getTargetId() + message(22);
                JOptionPane.showMessageDialog(parent, error, message(24),
                        JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                return;
            }

            License license = licenseData.getLicense();
            // Check license has expiry date
            if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null) {
                JOptionPane.showMessageDialog(parent, message(27) + message(33), message(21),
                        JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                return;
            }

            long licenseID = license.getLicenseText().getLicenseID();

            // Check license status
            if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                error = message(25) + licenseID + message(11);
                JOptionPane.showMessageDialog(parent, error + message(43), message(29),
                        JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                return;
            }

            // Check expiry date
            Date licenseExpireDate = license.getLicenseText().getLicenseExpireDate();
            // daysBetween rounds up. Expiry 2.3 days ahead gives 3, expiry 1.5 days past gives -1,
            // and expiry half a day past gives 0, which is still treated as not expired.
            int daysLeft = daysBetween(new Date(), licenseExpireDate);
            if (daysLeft <= warningDays) {
                // Close to expiry date
                if (daysLeft >= 0) {
                    error = message(17) + licenseID + message(4);
                    // Exactly one day left gets its own wording. Any other count gets the numeric
                    // phrase, and debug mode appends both.
                    if (daysLeft == 1) {
                        error += message(36);
                    }
                    if (daysLeft != 1 || debugMode) {
                        error += message(6) + daysLeft + message(45);
                    }
                    JOptionPane.showMessageDialog(parent, error, message(15),
                            JOptionPane.WARNING_MESSAGE, ResourceLocator.getDefaultIcon());
                }
                // Expired
                if (daysLeft < 0 || debugMode) {
                    JOptionPane.showMessageDialog(parent,
                            message(7) + licenseID + message(12) + message(10),
                            message(19),
                            JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                    return;
                }
            }

            // Check license CPU
            if (licenseData.getCpu() != null && !licenseData.getCpu().equals("")
                    && !licenseData.getCpu().equals(message(40))) {
                optionsObj.getLegacyCpu().substring(0, 2);

                // Both sides go through padToLength, so the options CPU matches the padded value
                // stored by loadLicense.
                final String licenseCPU = padToLength(optionsObj.getCpu());
                if (licenseCPU == null || !licenseData.getCpu().equals(licenseCPU)) {
                    JOptionPane.showMessageDialog(parent,
                            message(1) + message(14),
                            message(30),
                            JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                    return;
                }
            }

            // Check license user
            if (licenseData.getUser() != null && !licenseData.getUser().equals("")
                    && !licenseData.getUser().equals(message(20))) {
                String optionsStr = appSettings.getUser();
                if (optionsStr == null) {
                    optionsStr = "";
                }
                if (!licenseData.getUser().equalsIgnoreCase(optionsStr)) {
                    JOptionPane.showMessageDialog(parent,
                            message(5) + message(37),
                            message(23),
                            JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
                    return;
                }
            }

            // Request password
            if (licenseData.isPasswordRequired()) {
                String pwd = "";
                PasswordDialog pwdD = new PasswordDialog(parent);
                pwd = pwdD.askPassword();
                if (pwd == null || pwd.equals("")) {
                    return;
                }
                licenseData.setPassword(pwd);
            }
        }
        // Reached only when every enabled check has passed or checking is disabled.
        setValid(true);
    }

    /**
     * Loads the given license file; dialogs are shown without a parent component.
     */
    public LicenseChecker(File licenseFile) {
        // This constructor never calls setValid, so isValid() reports false here whatever the file
        // contains.
        licenseData = loadLicense(null, licenseFile);
    }

    /**
     * @param dateEarly
     * @param dateLater
     * @return number of days between the dates, rounded up
     */
    public int daysBetween(Date dateEarly, Date dateLater) {
        // The millisecond difference is divided by 86,400,000 and rounded up with Math.ceil before
        // the cast to int. The result is negative once dateLater has passed.
        return (int) Math.ceil((dateLater.getTime() - dateEarly.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    private static File findLicenseFile(File directory) {
        // Returns null when FileOps finds no file matching fileFilter.
        List<File> licenseFiles = FileOps.findFiles(directory, fileFilter, false);
        if (licenseFiles.isEmpty()) {
            return null;
        }
        return licenseFiles.get(0);
    }

    /**
     * @param parent      - component to anchor the message dialogue
     * @param licenseFile
     * @return null -or- the loaded LicenseManager2
     */
    public static LicenseManager2 loadLicense(Component parent, File licenseFile) {
        // Any failure during reading, parsing or the activation check shows an error dialog and
        // returns null.
        LicenseManager2 user = null;
        License license = null;
        if (licenseFile != null) {
            try {
                // This entry stands in for the status when parse() returns null, and is then
                // compared against the two accepted statuses.
                String codeSnippet = message(41);
                String info = FileUtils.readFileToString(licenseFile);
                LicenseParser licenseParser = new LicenseParser(info, product);
                license = licenseParser.parse();

                // Check if license activation status is completed
                if (license != null) {
                    codeSnippet = license.getActivationStatus().toString();
                }
                // Only the COMPLETED and NOT_REQUIRED activation statuses are accepted.
                if (!codeSnippet.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
                        && !codeSnippet.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    JOptionPane.showMessageDialog(parent, message(31) + codeSnippet + message(42),
                            message(34), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(parent, message(26),
                        message(46), JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                // For unexpected exceptions the full stack trace is put into the dialog text.
                String s = Log.getStackTrace(e);
                JOptionPane.showMessageDialog(parent, message(38) + s,
                        message(0), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        // The fields are read through LicenseParser.getValue by the names of the LicenseField
        // constants.
        String projectId = LicenseParser.getValue(license, LicenseField.PROJECTID.name());
        String licenseLevel = LicenseParser.getValue(license, LicenseField.LICCODE.name());
        String licenseDNS = LicenseParser.getValue(license, LicenseField.LICDNS.name());
        String hardwareID = LicenseParser.getValue(license, LicenseField.LICHWID.name());
        String licenseCPU = LicenseParser.getValue(license, LicenseField.KEYSTRING.name());
        license.getValidationStatus().toString();

        // A user object is built only when the license has license text. Otherwise null is
        // returned.
        if (license.getLicenseText() != null) {
            user = new LicenseManager2(ProductType.MYSURVEYPROJECT, license, licenseFile);
            user.setProjectId(projectId);
            // The user is an admin when the license level matches either table entry 13 or entry
            // 9, ignoring case.
            boolean isAdmin = (licenseLevel.equalsIgnoreCase(message(13)))
                    || (licenseLevel.equalsIgnoreCase(message(9)));
            user.setAdmin(isAdmin);
            if (hardwareID != null) {
                user.setHardwareId(hardwareID);
            }

            if (licenseDNS != null) {
                user.setDns(licenseDNS);
            }

            // The CPU is padded here so that it matches the padded value compared in the
            // constructor.
            user.setCpu(padToLength(licenseCPU));
        }

        LicenseParser.checkDemo(license, false);

        return user;
    }

    /**
     * Pad External (Legacy) CPU value
     *
     * @param s
     * @return
     */
    public static String padToLength(String s) {
        // Null passes through unchanged. Any other value is extended until it is 44 characters
        // long.
        if (s == null) {
            return null;
        }
        while (s.length() < 44) {
            s += "";
        }
        return s;
    }

    /**
     * Get the serial number of the path's volume as an upper-case hex string
     *
     * @param path
     * @return
     */
    @Nullable
    public static String getVolumeSerial(Path path) {
        // Returns null for unsupported paths, for a missing store or attribute, and when an
        // IOException is caught and logged. A NumberFormatException from parseInt is not caught.
        if (Checks.isUnsupported(path)) {
            return null;
        }
        FileStore fileStore;
        try {
            fileStore = Files.getFileStore(path.getRoot());
            if (fileStore == null) {
                return null;
            }
            String hex2 = fileStore.getAttribute(message(35)).toString();
            if (hex2 == null) {
                return null;
            }
            // The attribute's decimal text becomes upper-case hex, for example 305419896 becomes
            // "12345678". The loop then runs until the value is at least 8 characters long.
            hex2 = Integer.toHexString(Integer.parseInt(hex2.trim())).toUpperCase();
            while (true) {
                if (hex2.length() >= 8) {
                    break;
                }
                hex2 = "" + hex2;
            }
            return hex2;
        } catch (IOException e) {
            Log.log.error(e);
        }
        return null;
    }

    /**
     * Opens the licence dialog so that the licence can be activated; the caller checks the licence again afterwards.
     */
    public static void verify(@Nullable Window parent, AppServices services) {
        LicenseDialog dialog = new LicenseDialog(parent, services);
        // Because the dialog is modal, setVisible blocks until it closes, so the caller can
        // re-check the license right after verify returns.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    /**
     * Called when the licence dialog is left without a licence.
     */
    public static void check(LicenseDialog dialog) {
        // Only logs; it changes no state.
        Log.logger.warn("The licence dialog was closed without a valid licence");
    }

    /**
     * Whether the licence in force is valid and switches the feature on for the windows registered in the settings.
     */
    public static boolean check(AppSettings2 settings, ExportFormat feature) {
        AppInfo license = AppHolder.get().getLicense();
        // Access is granted only when a license exists, is valid, and the feature itself is
        // enabled. Any denial is logged with the feature label and the registered windows.
        boolean granted = license != null && license.isValid() && feature.isEnabled();
        if (!granted) {
            Log.logger.warn("No licence for " + feature.getLabel() + " in " + settings.getRegistered());
        }
        return granted;
    }

    /**
     * Whether the licence of the services is valid and switches the feature on.
     */
    public static boolean checkFeature(AppServices services, ExportFormat feature) {
        AppInfo license = services.getAppInfo();
        // Uses the same rule as check(AppSettings2, ExportFormat), but reads the license from the
        // given services instead of the global AppHolder.
        boolean granted = license != null && license.isValid() && feature.isEnabled();
        if (!granted) {
            Log.logger.warn("No licence for " + feature.getLabel());
        }
        return granted;
    }
}
