/*
 * Loads, validates, activates and writes license4j licenses for a product, keeping the license
 * files in the configured data folder and telling the user what happened through Swing dialogs.
 * validateLicense drives startup: prepareLicenseFiles works out the two file locations and the
 * requested type, then readLicense parses the secondary file (or the file under the install path)
 * and falls back to the primary file when nothing was read. The validation status then decides
 * whether the activation wizard must run. The type from a file header, the type inside the license
 * and the requested type are kept in separate fields, and setCurrentType publishes the chosen one
 * through LicenseEvents. Message keys, log texts and file markers come from a static string table
 * built when the class loads.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Its fields carry state from prepareLicenseFiles to readLicense and on to the later activation
 * calls, so those calls must run on the same instance and in that order.
 */
public class LicenseManager2 {
    /**
     * The four public labels are assigned from fixed slots of the string table in the static
     * block, so they hold values only after class initialization completes.
     */
    public static final String LABEL_PRODUCT;
    public static final String LABEL_EDITION;
    public static final String LABEL_LICENSE;
    public static final String LABEL_VERSION;
    /**
     * Appended directly to the install path by hasAdvancedLicenseFile; no separator is inserted
     * between them.
     */
    private static String licenseFileSuffix;
    /**
     * Parsed with the build date format in readLicense; if parsing fails, the comparison there
     * uses the current time instead.
     */
    private static String buildDateString;
    private static Icon dialogIcon;
    /**
     * Owner of the write-error dialog in writeLicenseFile; set by validateLicense and
     * prepareLicenseFiles and null before either runs, in which case JOptionPane uses its default
     * frame.
     */
    private Component parentComponent = null;
    @SuppressWarnings("CanBeFinal")
    public boolean checkOnLoad = true;
    private License license;
    private File licenseFile = null;
    private ProductType productType;
    /**
     * Package-visible, so code in the package can assign it directly, which skips the change event
     * that setCurrentType fires.
     */
    LicenseType currentType = LicenseType.UNDEFINED;
    /**
     * False only when the data folder was missing and mkdirs failed.
     */
    private boolean folderReady = false;
    /**
     * Primary license file; readLicense reads it to fill storedLicenseString and as its fallback
     * source.
     */
    private File tempPrimary = null;
    /**
     * Secondary license file; readLicense tries it first, and activateLicense and the type
     * correction in readLicense rewrite it.
     */
    private File tempSecondary = null;
    /**
     * Null until hasAdvancedLicenseFile runs; readLicense reads it only in advanced mode.
     */
    private String licenseFilePath = null;
    private String customerName = "";
    /**
     * Path of the file the license text came from, used only in log lines.
     */
    private String sourceDescription = "";
    /**
     * loadedType comes from a file header, requestedType from prepareLicenseFiles or applyLicense,
     * and activeType is the one finally published through setCurrentType.
     */
    private LicenseType loadedType = null;
    private LicenseType requestedType = null;
    private LicenseType activeType = null;
    /**
     * Set true only when readLicense finds a generation date during a type mismatch; reset only by
     * parseLicense.
     */
    private boolean hasGenerationDate = false;
    /**
     * Not reset when a later mismatched license has no generation date, so in that case it keeps
     * the value from an earlier call.
     */
    private boolean generationAfterBuild = false;
    /**
     * Primary file content with its header removed by stripLicenseHeader.
     */
    private String storedLicenseString;
    private boolean quiet = false;
    private String productVersion = null;
    private String serverUrl = null;
    private String machineId = null;
    private String activationKey = null;
    private String licenseKey = null;
    /**
     * Once applyLicense sets it, writeLicenseFile returns true without writing; nothing shown sets
     * it back to false.
     */
    private boolean licenseAccepted;
    /**
     * Filled in the static block; every other member reaches its entries by fixed index, so a
     * change to the order of the packed data shifts every lookup.
     */
    private static final String[] STRINGS;

    static {
        // Room for 64 entries; a further part would throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[64];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first part's length is this initial value; each later part's length is the character
        // stored right after the previous part.
        char partLength = '\n';
        int pos = -1;
        // each part is prefixed by its length
        while (true) {
            // pos steps over the length character before each substring, which is why it starts at
            // -1.
            pos++;
            strings[count++] = decode(data.substring(pos, pos + partLength), 79);
            // The loop ends when the current part reaches the data length, so the data must end
            // exactly at a part boundary.
            if ((pos += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        // A second packed block is read the same way with its own starting length and key, and its
        // entries follow the first block's in the table.
        data = "";
        dataLength = ""
                .length();
        partLength = '\f';
        pos = -1;
        while (true) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + partLength), 35);
            if ((pos += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        STRINGS = strings;
        LABEL_LICENSE = STRINGS[52];
        LABEL_EDITION = STRINGS[55];
        LABEL_PRODUCT = STRINGS[13];
        LABEL_VERSION = STRINGS[44];
        licenseFileSuffix = STRINGS[62];
        buildDateString = STRINGS[41];
        // Loaded once at class initialization and shared by every dialog readLicense shows.
        dialogIcon = IconLoader.load(STRINGS[45], STRINGS[53], 24);
    }

    /**
     * XORs each character with the key combined with a mask that cycles through seven values by
     * character position, so the same text packs differently under each key. The do-while touches
     * index 0 before testing the length, so the part must be non-empty; the result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    //-    region Properties
    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public ProductType getProductType() {
        return productType;
    }

    public LicenseType getCurrentType() {
        return currentType;
    }

    /**
     * Every published type change passes through here; the event fires even when the new value
     * equals the old one.
     */
    public void setCurrentType(LicenseType currentType) {
        this.currentType = currentType;
        LicenseEvents.fireTypeChanged(this.currentType);
    }

    public boolean isFolderReady() {
        return folderReady;
    }

    public File getPrimaryFile() {
        return tempPrimary;
    }

    public File getSecondaryFile() {
        return tempSecondary;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public LicenseType getRequestedType() {
        return requestedType;
    }

    public LicenseType getActiveType() {
        return activeType;
    }

    /**
     * Fires no event; activateLicense follows it with setCurrentType to publish the value.
     */
    public void setActiveType(LicenseType val) {
        activeType = val;
    }

    public boolean hasGeneratedDate() {
        return hasGenerationDate;
    }

    public String getStoredLicenseString() {
        return storedLicenseString;
    }

    //-    endregion Properties

    public LicenseManager2(ProductType productType, License license, File licenseFile) {
        this.productType = productType;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    public LicenseManager2(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Returns false straight away when the version check fails, before any wizard. Otherwise it
     * returns false when, after the optional wizard, the current type is null or UNDEFINED or the
     * profile is not activated. productUpgraded forces the wizard even for a valid license.
     */
    public boolean validateLicense(AppConfig config, boolean productUpgraded) {
        // A fresh JFrame is the parent of every dialog on this path, including write errors
        // reported later by writeLicenseFile.
        JFrame frame = new JFrame();
        parentComponent = frame;
        // Must run before readLicense because it sets requestedType and both file locations; its
        // return value is ignored here.
        prepareLicenseFiles(frame, config);
        boolean isValid = true;

        license = readLicense(frame);
        boolean requiresWizard = productUpgraded;
        if (license != null) {
            String licenseStr = license.getLicenseString();
            // A license without a string is logged with a fixed table entry in its place.
            if (licenseStr == null) {
                licenseStr = STRINGS[15];
            } else if (licenseStr.indexOf("") > -1) {
                licenseStr = licenseStr.substring(0, licenseStr.indexOf("") + 1);
            }
            AppLog.logger.info(STRINGS[42] + licenseStr);
            if (!AppUtils.checkVersion(config.getVersion()))
                return false;
            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                // A valid license still needs the wizard when activation is pending or no
                // activation days remain.
                if (license.isActivationRequired()
                        || license.getLicenseActivationDaysRemaining(null) == 0) {
                    requiresWizard = true;
                    AppLog.logger.info(STRINGS[50]);
                    JOptionPane.showMessageDialog(frame,
                            Messages2.get(STRINGS[7]),
                            Messages2.get(STRINGS[47]),
                            JOptionPane.WARNING_MESSAGE);
                }
            } else if (license.getValidationStatus() == null) {
                // A missing status counts as an error and also leads to the wizard.
                AppLog.logger.info(STRINGS[8]);
                JOptionPane.showMessageDialog(frame,
                        Messages2.get(STRINGS[21]),
                        Messages2.get(STRINGS[12]),
                        JOptionPane.ERROR_MESSAGE);
                requiresWizard = true;
            } else {
                String msg;
                String title;
                // check expiration
                if (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
                        || license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                    // Both expired states show the expiry date in a fixed pattern; the date comes
                    // from the license text, so a null text here would throw.
                    String dateText = new SimpleDateFormat(STRINGS[38])
                            .format(license.getLicenseText().getLicenseExpireDate());
                    msg = Messages2.get(STRINGS[18])
                            + " " + dateText
                            + STRINGS[57];
                    title = Messages2.get(STRINGS[54]);
                    AppLog.logger.info(STRINGS[19] + dateText);
                } else {
                    // Any other invalid status is named in the message and logged as is.
                    msg = Messages2.get(STRINGS[36])
                            + license.getValidationStatus() + "";
                    title = Messages2.get(STRINGS[14]);
                    AppLog.logger.info(msg);
                }
                AppLog.logger.info(STRINGS[26]);
                JOptionPane.showMessageDialog(frame,
                        msg + Messages2.get(STRINGS[30]),
                        title,
                        JOptionPane.WARNING_MESSAGE);
                requiresWizard = true; // to overwrite license
            }
        } else if (config.isLicenseRequired()) {
            requiresWizard = true; // to create license
        }
        if (requiresWizard) {
            // The check below reads getCurrentType() and the profile after this call returns, so
            // any change the wizard makes to them counts.
            ActivationDialogs.showWizard(frame, config);
        }
        boolean isActivated = config.getProfile().isActivated();
        if (getCurrentType() == null
                || getCurrentType() == LicenseType.UNDEFINED
                || !isActivated
                ) {
            isValid = false;
            AppLog.logger.info(STRINGS[46]);
        }
        return isValid;
    }

    // out:
    //  - requestedType;
    //  - folderReady;
    //  - tempPrimary;
    //  - tempSecondary
    public boolean prepareLicenseFiles(Component owner, AppConfig config) {
        this.parentComponent = owner;
        // Reset first so that only hasAdvancedLicenseFile, reached in the default branch, can
        // raise it.
        requestedType = LicenseType.UNDEFINED;
        // Both switch branches overwrite this initial value with the config's data path.
        Path folderPath = PathUtils.DEFAULT_FOLDER;
        String name;
        String nameSuffix = "";
        switch (getProductType()) {
            case MYSURVEYADMIN:
                // This product type uses its fixed file name and never looks for the advanced
                // license file, so requestedType stays UNDEFINED.
                name = ProductType.MYSURVEYADMIN.getFileName();
                folderPath = config.getDataFilePath();
                break;
            default:
                name = config.getRootName();
                folderPath = config.getDataFilePath();
                // Besides its result, this call sets licenseFilePath and possibly requestedType,
                // which readLicense depends on.
                if (hasAdvancedLicenseFile(config)) {
                    nameSuffix = STRINGS[28];
                }
                break;
        }
        File licDir = folderPath.toFile();
        folderReady = true;
        if (!licDir.exists()) {
            if (!licDir.mkdirs()) {
                JOptionPane.showMessageDialog(owner,
                        Messages2.get(STRINGS[16]) + folderPath,
                        Messages2.get(STRINGS[5]), JOptionPane.ERROR_MESSAGE);
                folderReady = false;
            }
        }
        // Both files share base name and suffix and differ only in the table entry appended last;
        // the advanced suffix, when present, sits between the base name and that entry.
        tempPrimary = folderPath.resolve(name + nameSuffix + STRINGS[0]).toFile();
        tempSecondary = folderPath.resolve(name + nameSuffix + STRINGS[32]).toFile();

        return isFolderReady();
    }

    // sets licenseFilePath and, if that file exists, requestedType
    public boolean hasAdvancedLicenseFile(AppConfig config) {
        licenseFilePath = config.getInstallPath() + licenseFileSuffix;
        if (new File(licenseFilePath).exists()) {
            // requestedType is raised only when the file exists; otherwise it keeps the value
            // prepareLicenseFiles reset it to.
            requestedType = LicenseType.EDFAVANCEE;
            return true;
        }
        return false;
    }

    // reads tempSecondary (or the advanced license file), falls back to tempPrimary
    public License readLicense(Component owner) {
        try {
            boolean readResult = false;
            String licString = "";
            sourceDescription = "";
            boolean isEditor = false;
            // Advanced mode reads the file under the install path and skips the type-mismatch
            // handling below.
            if (LicenseType.isAdvanced(requestedType)) {
                isEditor = true;
                readResult = true;
                sourceDescription = licenseFilePath;
                licString = FileUtils.readFileToString(new File(licenseFilePath));
                activeType = requestedType;
                // A secondary file that starts with the marker supplies only the type and keeps
                // the advanced file's text; one without it replaces that text.
                if (tempSecondary.exists()) {
                    String hiddenLic = FileUtils.readFileToString(tempSecondary);
                    loadedType = LicenseType.EDFSTANDARD;
                    if (hiddenLic.startsWith(STRINGS[59])) {
                        loadedType = LicenseType.fromHeader(hiddenLic);
                        // revert to the standard license type
                        if (!LicenseType.isAdvanced(loadedType))
                            loadedType = LicenseType.EDFSTANDARD;
                    } else {
                        licString = hiddenLic;
                    }
                    activeType = loadedType;
                    AppLog.logger.info(STRINGS[3] + activeType.getLabel()
                            + STRINGS[29] + sourceDescription);
                }
            } else {
                // Standard mode: without a secondary file readResult stays false and control falls
                // through to the primary-file fallback.
                loadedType = LicenseType.UNDEFINED;
                sourceDescription = tempSecondary.getAbsolutePath();
                if (tempSecondary.exists()) {
                    readResult = true;
                    String licData = FileUtils.readFileToString(tempSecondary);

                    if (licData.startsWith(STRINGS[59])) {
                        loadedType = LicenseType.fromHeader(licData);
                        // The license text starts four characters past the start of the last
                        // marker occurrence; when nothing follows, the text is empty and no
                        // license is parsed.
                        int index = licData.lastIndexOf(STRINGS[59]);
                        // extract license string to parse
                        if (licData.length() > index + 4) {
                            licString = licData.substring(index + 4);
                        } else {
                            licString = "";
                        }
                    } else {
                        licString = licData;
                    }
                    activeType = loadedType;
                    AppLog.logger.info(STRINGS[23] + activeType.getLabel()
                            + STRINGS[37] + sourceDescription);
                }
            }
            if (readResult) {
                if (licString.startsWith("")) {
                    // Splits on single spaces; with more than four tokens and a second token equal
                    // to the fixed entry, tokens three and four form customerName, so tokens a, b,
                    // Ann, Lee, x give Ann Lee.
                    String[] parts = licString.split(" ");
                    if (parts.length > 4
                            && parts[1].equals(STRINGS[60])) {
                        customerName = parts[2] + " " + parts[3];
                    }
                }
                // Empty text yields a null license without calling the parser.
                if (licString.equals("")) {
                    license = null;
                } else {
                    license = new LicenseParser(licString, productType).parse(false);
                    // Outside advanced mode, the type found inside the license is compared with
                    // the type taken from the file header.
                    if (!isEditor) {
                        LicenseType licenseType = LicenseParser.getLicenseType(license);
                        if (licenseType != activeType) {
                            if (licenseType != null) {
                                String msg = STRINGS[22] + activeType.getLabel()
                                        + STRINGS[10] + licenseType.getLabel() + "";
                                AppLog.logger.error(msg);
                            } else {
                                AppLog.logger.error(STRINGS[9]);
                            }
                            // Without license text there is no generation date to check, so only
                            // the raw string is logged and no dialog is shown.
                            if (license == null || license.getLicenseText() == null) {
                                AppLog.logger.error(STRINGS[48]
                                        + licString);
                            } else {
                                // check creationDate
                                Long dateMilli = license.getLicenseText().getLicenseGenerationDateTime();
                                if (dateMilli != null) {
                                    Date creationDate = new Date(dateMilli);
                                    AppLog.logger.error(STRINGS[34] + creationDate);
                                    Date appDate = new Date();
                                    try {
                                        String buildDate = buildDateString;
                                        // If the build date cannot be parsed, appDate keeps the
                                        // current time, so the license is compared against now.
                                        appDate = DateFormats.getBuildDateFormat().parse(buildDate);
                                    } catch (ParseException e) {
                                        AppLog.logger.error(STRINGS[39] + buildDateString);
                                    }
                                    hasGenerationDate = true;
                                    // A license generated after the build wins: its type replaces
                                    // the header type and the secondary file is rewritten with the
                                    // new header, unless applyLicense already ran. Otherwise the
                                    // header type stays and only an information dialog appears.
                                    if (creationDate.compareTo(appDate) > 0) {
                                        generationAfterBuild = true;
                                    } else {
                                        generationAfterBuild = false;
                                    }
                                }
                                if (generationAfterBuild) {
                                    String msg = MessageFormat.format(Messages2.get(
                                            STRINGS[35]), activeType, licenseType);
                                    String title = Messages2.get(STRINGS[20]);
                                    JOptionPane.showMessageDialog(owner, msg, title,
                                            JOptionPane.WARNING_MESSAGE, dialogIcon);
                                    String info = MessageFormat.format(STRINGS[56],
                                            activeType, licenseType);
                                    AppLog.logger.error(info);
                                    activeType = licenseType;
                                    writeLicenseFile(tempSecondary, activeType.getLabel(), license.getLicenseString());
                                } else {
                                    String title = Messages2.get(STRINGS[6]);
                                    String msg = Messages2.get(STRINGS[4]);
                                    JOptionPane.showMessageDialog(owner, msg, title,
                                            JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                                }
                            }
                        }
                    }
                    // The primary file is read here only to fill storedLicenseString; it does not
                    // change the parsed license.
                    if (tempPrimary.exists()) {
                        String tempString = FileUtils.readFileToString(tempPrimary);
                        storedLicenseString = stripLicenseHeader(tempString);
                    }
                }
                // With no license, a requested type other than UNDEFINED is dropped together with
                // activeType; when requestedType was already UNDEFINED, activeType keeps the
                // header type and that is what gets published.
                if (license == null) {
                    setLicense(null);
                    if (requestedType != LicenseType.UNDEFINED) {
                        requestedType = LicenseType.UNDEFINED;
                        activeType = LicenseType.UNDEFINED;
                    }
                    setCurrentType(activeType);
                } else {
                    // The type is published before checkLicense runs, and the license is stored
                    // last.
                    setCurrentType(activeType);
                    LicenseParser.checkLicense(license, checkOnLoad);
                    setLicense(license);
                }
                return license;
            }
        } catch (IOException e) {
            AppLog.logger.warn(e);
        }
        // The primary file supplies both header type and license text. When it does not exist, the
        // license field is returned unchanged, which may be the constructor's license or one read
        // earlier.
        try {
            if (tempPrimary.exists()) {
                String tempString = FileUtils.readFileToString(tempPrimary);
                loadedType = LicenseType.fromHeader(tempString);
                activeType = loadedType;
                storedLicenseString = stripLicenseHeader(tempString);
                AppLog.logger.info(STRINGS[43] + activeType.getLabel()
                        + STRINGS[37] + tempPrimary);
                // Unlike phase one, the result is not passed through checkLicense.
                license = new LicenseParser(storedLicenseString, 3, LicenseParser.PUBLIC_KEY,
                        getProductType()).parse();
                setCurrentType(activeType);
            }
            return license;
        } catch (IOException e) {
            // A read failure yields null while the license field keeps its earlier value.
            AppLog.logger.error(e);
            return null;
        }
    }

    /**
     * Sets all three type views at once and publishes the type; after this, writeLicenseFile no
     * longer writes for this instance.
     */
    public void applyLicense(License license, LicenseType type) {
        this.license = license;
        requestedType = type;
        activeType = type;
        loadedType = type;
        setCurrentType(type);
        licenseAccepted = true;
    }

    // skipped once a license has been applied
    public boolean writeLicenseFile(File file, String typeLabel, String content) {
        // Reports true when skipped, so callers cannot tell a skipped write from a real one.
        if (licenseAccepted)
            return true;
        File outFile = file;
        // Append is false, so the file is replaced: one header line from formatLicenseMarker, then
        // the content with no trailing newline.
        try (FileWriter fileWriter = new FileWriter(outFile, false)) {
            PrintWriter writer = new PrintWriter(fileWriter);
            String header = formatLicenseMarker(typeLabel);
            writer.println(header);
            writer.print(content);
            writer.close();
            AppLog.logger.info(STRINGS[11] + typeLabel
                    + STRINGS[24] + file.getAbsolutePath());
        } catch (IOException e) {
            AppLog.logger.error(STRINGS[33]
                    + typeLabel + STRINGS[27] + file.getAbsolutePath());
            AppLog.logger.error(e);
            String message = Messages2.get(STRINGS[63]) + "\n" + file.getAbsolutePath();
            // Shown over parentComponent, and the method then reports false.
            JOptionPane.showMessageDialog(parentComponent,
                    message,
                    Messages2.get(STRINGS[51]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Wraps the type label between two fixed table entries; readers detect a header by its leading
     * marker and get the type back through LicenseType.fromHeader.
     */
    public static String formatLicenseMarker(String typeLabel) {
        return STRINGS[17] + typeLabel + STRINGS[2];
    }

    /**
     * Skips as many leading characters as the start marker has, without checking that src begins
     * with it, and returns text up to the first end token after that; if no end token follows,
     * indexOf gives -1 and substring throws.
     */
    public static String extractLicenseBody(String src) {
        String marker = STRINGS[58];
        int index = marker.length();
        return src.substring(index, src.indexOf(STRINGS[40], index));
    }

    /**
     * Null yields an empty string and text without the header comes back whole; with the header,
     * the text after the last marker is returned using the same four-character offset as
     * readLicense.
     */
    public String stripLicenseHeader(String tempString) {
        String result = "";
        if (tempString != null) {
            String header = STRINGS[25];
            if (tempString.startsWith(header)) {
                String marker = STRINGS[59];
                int index = tempString.lastIndexOf(marker);
                // extract license string to parse
                if (tempString.length() > index + 4) {
                    result = tempString.substring(index + 4);
                } else {
                    result = "";
                }
            } else {
                result = tempString;
            }
        }
        return result;
    }

    //- region Properties

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }


    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }


    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }


    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    //- endregion Properties

    public String getUserField(UserField field) {
        if (license == null)
            return "";
        LicenseText text = license.getLicenseText();
        if (text == null)
            return "";

        String result = "";
        switch (field) {
            case USER_NAME: {
                result = text.getUserFullName() != null ? text.getUserFullName() : "";
                break;
            }
            case USER_MAIL: {
                result = text.getUserEMail() != null ? text.getUserEMail() : "";
                break;
            }
            case USER_COMPANY: {
                result = text.getUserCompany() != null ? text.getUserCompany() : "";
                break;
            }
            default:
                break;
        }
        return result;
    }


    /**
     * Resets hasGenerationDate and activeType before parsing and does not store the result in the
     * license field; a null argument throws at trim.
     */
    public License parseLicense(String licenseString) {
        hasGenerationDate = false;
        activeType = LicenseType.UNDEFINED;
        licenseString = licenseString.trim();
        // Same parser arguments as the primary-file fallback in readLicense.
        LicenseParser lp = new LicenseParser(licenseString, 3,
                LicenseParser.PUBLIC_KEY, getProductType());
        return lp.parse();
    }

    /**
     * Does nothing without a license, or when auto activation neither completed nor turned out
     * unnecessary.
     */
    public void activateLicense() {
        License lic = getLicense();
        License autoLic;
        if (lic != null) {
            autoLic = LicenseValidator.autoActivate(lic);
            if (autoLic.isActivationCompleted() || !autoLic.isActivationRequired()) {
                setLicense(autoLic);
                LicenseType licenseType = LicenseParser.getLicenseType(autoLic);
                // The license's own type overrides activeType when the two differ, before the type
                // is published.
                if (licenseType != getActiveType()) {
                    AppLog.logger.error(STRINGS[49]
                            + getActiveType().getLabel()
                            + STRINGS[61] + licenseType.getLabel() + "");
                    AppLog.logger.error(STRINGS[31]
                            + licenseType.getLabel());
                    setActiveType(licenseType);
                }
                setCurrentType(getActiveType());
                // A completed activation writes the activated license string, which license holds
                // after setLicense above; otherwise the fixed table entry is written as the body.
                String licString = STRINGS[1];
                if (autoLic.isActivationCompleted()) {
                    licString = license.getLicenseString();
                }
                // Rewrites the secondary file under the active type's header, unless applyLicense
                // already ran.
                writeLicenseFile(getSecondaryFile(), getActiveType().getLabel(), licString);
                LicenseParser.checkLicense(license, checkOnLoad);
            }
        }
    }

    /**
     * Activation parameters supplied by callers; getTargetId and isPasswordRequired return
     * projectId and admin under other names.
     */
    private String projectId;
    private boolean admin;
    private String hardwareId;
    private String dns;
    private String cpu;
    private String password;

    public ProductType getProduct() {
        return getProductType();
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTargetId() {
        return projectId;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * Returns the admin flag set through setAdmin.
     */
    public boolean isPasswordRequired() {
        return admin;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * Returns the registered-to name, or null when there is no license or license text.
     */
    public String getUser() {
        if (license == null || license.getLicenseText() == null) {
            return null;
        }
        return license.getLicenseText().getUserRegisteredTo();
    }
}
