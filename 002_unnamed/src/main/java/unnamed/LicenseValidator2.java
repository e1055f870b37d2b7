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

public class LicenseValidator2 {

    private final long graceDays = 10; // Days prior product expiration to notify users


    private static final ProductType productType;

    public static final boolean debugMode = false;

    private boolean validated = false;

    public boolean isValidated() {
        return validated;
    }

    private void setValidated(boolean validated) {
        this.validated = validated;
    }

    private LicenseManager2 license;

    public LicenseManager2 getLicense() {
        return license;
    }

    public void setLicense(LicenseManager2 license) {
        this.license = license;
    }


    /**
     * Search for a license file in folder then verifies validity. If no valid license file is found
     * an error message is shown to the user.
     */
    public LicenseValidator2(Window parent, BaseConfig config, ReportOptions options) {
        String manifestVersion = AppUtils.getAppVersion();
        if (parent == null) parent = new JFrame();
        setValidated(false);
        LicenseManager2 lic = null;
        if (options.isLicenseFileSet()) {
            // Check if a valid license file present in the folder
            Path licensePath = options.getLicenseFile();
            File licenseFile = findLicenseFile(licensePath.toFile());
            if (licenseFile == null) {
                String msg = strings[42] + strings[40] + licensePath + strings[29] + strings[4];

                JOptionPane.showMessageDialog(parent, msg, strings[9], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            // Load license parameters from the license file and check common field values
            lic = license = loadLicense(parent, licenseFile);
            if (lic == null) {
                // No license found, error message already displayed by loadLicense
                return;
            }

            // Does license correspond to current product id
            if (lic.getServerUrl() == null || !lic.getServerUrl().equals(options.getProductId())) {
                String msg = strings[14] + strings[22];
                if (lic.getServerUrl() == null) {
                    msg += strings[2];
                    if (manifestVersion != null) {
                        JOptionPane.showMessageDialog(parent, msg, strings[1], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                        return;
                    }
                }
                msg += lic.getServerUrl() + strings[28];
                JOptionPane.showMessageDialog(parent, msg, strings[1], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            // Check if license has corrupted expire date

            License x = lic.getLicense();
            if (x.getLicenseText() == null || x.getLicenseText().getLicenseExpireDate() == null) {
                JOptionPane.showMessageDialog(parent, strings[41] + strings[19], strings[35], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            // Fetch license ID for future use
            long licenseID = x.getLicenseText().getLicenseID();

            // Check if the license file is indeed a valid file

            if (!x.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                String msg = strings[31] + licenseID + strings[25];
                JOptionPane.showMessageDialog(parent, msg + strings[12], strings[10], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            Date expireDate = x.getLicenseText().getLicenseExpireDate();

            // License expire check
            // Check if license is about to expire (expire warning)
            Date now = new Date();
            int daysToExpire = daysBetween(now, expireDate);

            if (daysToExpire <= graceDays) {
                // License is about to expire or has already expired
                if (daysToExpire >= 0) {

                    // License will expire in the future - display warning
                    String msg = strings[0] + licenseID + strings[16];
                    if (daysToExpire == 1) msg += strings[13];
                    if (daysToExpire != 1 || manifestVersion == null) msg += strings[26] + daysToExpire + strings[33];
                    JOptionPane.showMessageDialog(parent, msg, strings[24], JOptionPane.WARNING_MESSAGE, ResourceLocator.getFallbackIcon());
                }
                if (daysToExpire < 0 || manifestVersion == null) {
                    // License already expired
                    String msg = strings[15] + licenseID + strings[23];
                    JOptionPane.showMessageDialog(parent, msg + strings[39], strings[20], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // Machine ID verification
            if (lic.getMachineId() != null && !lic.getMachineId().equals("") && !lic.getMachineId().equals(strings[43])) {
                options.getActivationSalt().substring(0, 2);
                String volumeSerial = getVolumeSerial(options.getDataPath());
                if (volumeSerial == null || !lic.getMachineId().equals(volumeSerial)) {
                    // Machine ID must match the volume serial number
                    JOptionPane.showMessageDialog(parent, strings[18] + strings[21], strings[32], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // User name verification
            if (lic.getActivationKey() != null && !lic.getActivationKey().equals("") && !lic.getActivationKey().equals(strings[34])) {
                String user = config.getUserName();
                if (user == null)
                    user = "";
                if (!lic.getActivationKey().equalsIgnoreCase(user)) {
                    JOptionPane.showMessageDialog(parent, strings[45] + strings[11], strings[38], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            if (lic.isQuiet()) {
                // License is quiet - prompt for a password
                String password = "";
                PasswordDialog dlg = new PasswordDialog(parent);
                password = dlg.askPassword();
                if (password == null || password.equals("")) return;
                // Password entered and user clicked ok
                lic.setProductVersion(password);
            }
        }

        setValidated(true);
    }


    /**
     * Loads the license from the given file without validating it.
     */
    public LicenseValidator2(File licenseFile) {
        this.license = loadLicense(null, licenseFile);
    }


    // Number of days between two dates
    public int daysBetween(Date date1, Date date2) {
        long diff = (date2.getTime() - date1.getTime());
        return (int) Math.ceil((diff) / (24 * 60 * 60 * 1000.0));
    }


    public static final Codec codec;

    /**
     * Search the given path for files that match the file
     * resolver pattern. If a file is found that matches the pattern, return it.
     */
    private static File findLicenseFile(File path){
        List<File> files = PathUtils.findFiles(path, codec, false);
        return files.isEmpty() ? null : files.get(0);
    }


    /**
     * Attempt to load a license from the given file.
     * @return returns a copy of the license if the file content contains
     * a valid license.
     */
    public static LicenseManager2 loadLicense(Component parent, File licenseFile) {
        License license = null;
        if (licenseFile != null) {
            String status = strings[17];
            try {
                license = new LicenseParser(FileUtils.readFileToString(licenseFile), productType).parse();
                if (license != null) status = license.getActivationStatus().toString();
                if (!status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    JOptionPane.showMessageDialog(parent, strings[27] + status + strings[3], strings[8], JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(parent, strings[6], strings[46], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception ex) {
                String s = Log2.stackTraceOf(ex);
                JOptionPane.showMessageDialog(parent, strings[7] + s, strings[44], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        // License exists
        LicenseManager2 lic = null; // Set after we verify all fields are OK
        String product = LicenseParser.getField(license, LicenseField.PROJECTID.name());
        String licCode = LicenseParser.getField(license, LicenseField.LICCODE.name());
        String licDns = LicenseParser.getField(license, LicenseField.LICDNS.name());
        String licHwid = LicenseParser.getField(license, LicenseField.LICHWID.name());
        String licKey = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
        license.getValidationStatus().toString();
        // Fill in the license manager fields (some may not be set)
        if (license.getLicenseText() != null) {
            lic = new LicenseManager2(ProductType.MYSURVEYPROJECT, license, licenseFile);
            lic.setServerUrl(product);
            lic.setQuiet(licCode.equalsIgnoreCase(strings[30]) || licCode.equalsIgnoreCase(strings[5]));
            if (licHwid != null) lic.setMachineId(licHwid);
            if (licDns != null) lic.setActivationKey(licDns);
            lic.setLicenseKey(padKey(licKey));
        }
        LicenseParser.release(license, false);
        return lic;
    }


    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[47];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0016';
        int pos = -1;
        int key = 114;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Continue with the second encoded block
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '?';
            pos = -1;
            key = 45;
            secondPart = true;
        }
        strings = decoded;
        productType = ProductType.MYSURVEYPROJECT;
        codec = new FileNameResolver(strings[36]);
    }


    // Pads the key to a minimum length of 44 characters
    public static String padKey(String key) {
        if (key == null) return null;
        while (key.length() < 44) {
            key = new StringBuilder().append(key).append("").toString();
        }
        return key;
    }


    // Return volume serial number of the root of the given path
    @Nullable public static String getVolumeSerial(Path rootPath){
        String manifestVersion = AppUtils.getAppVersion();
        String volumeSerialNumber = null;
        if(CollectionUtil.isNullOrEmpty(rootPath)) return null;
        try {
            FileStore fileStore = Files.getFileStore(rootPath.getRoot());
            if (fileStore == null) return null;
            String serialNum = fileStore
                        .getAttribute(strings[37])
                        .toString();
            if (serialNum == null) return null; // Cannot determine serial number
            serialNum = serialNum.trim(); // get rid of whitespaces
            int number = Integer.parseInt(serialNum);
            volumeSerialNumber = Integer.toHexString(number).toUpperCase();
            if (manifestVersion == null) volumeSerialNumber = "" + volumeSerialNumber;
            while (volumeSerialNumber.length() < 8) volumeSerialNumber = "" + volumeSerialNumber;
        } catch (IOException ex1) {
            Log2.logger.error(ex1);
            return null;
        }
        return volumeSerialNumber;
    }
}
