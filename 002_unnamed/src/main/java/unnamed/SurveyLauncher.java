/*
 * Starts the desktop application and carries it from the command line to a running project. main
 * hands a new instance to AppBase.launch, which calls createLauncher to pick a context and runMain
 * to drive startup. runMain reads build information and two early switches, then runProject parses
 * options into a map and goes through these steps in order: lock file, workspace, jar, language,
 * licence, project loading and security, saving the configuration, and export, before
 * context.execute takes over. Static state ties the steps together: the STRINGS table supplies
 * every option key and message, lockFile is set by acquireLock and removed by releaseLock, and
 * remoteMode and skipPostProcess are set while parsing and read later.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import app.settings.BenchUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/**
 * Protected hooks (isLicenceValid, createDefaultLicence, attachContext, isRemoteAllowed,
 * onAppReady, logStartup, getAppId, ensureLogDir) let a subclass change licence handling, remote
 * handling and logging without touching the startup sequence in runProject.
 */
public class SurveyLauncher
extends AppBase {
    /**
     * Public option keys are filled from fixed STRINGS indices in the static block, but
     * parseOptions and runProject compare against STRINGS entries directly, so reassigning one of
     * these constants does not change how arguments are parsed.
     */
    public static final String ARG_PROJECT_FILE;
    public static final String OPTION_92;
    public static final String OPTION_176;
    public static final String OPTION_194;
    public static final String OPTION_147;
    public static final String OPTION_108;
    public static final String OPTION_114;
    public static final String OPTION_SWITCH;
    public static final String ARG_PROCESS_MODE;
    public static final String OPTION_181;
    public static final String ARG_SKIP_EXPORT;
    public static final String ARG_LOG_LEVEL;
    public static final String OPTION_TOGGLE;
    public static final String OPTION_70;
    public static final String ARG_OUTPUT;
    public static final String ARG_LICENCE_KEY;
    public static final String ARG_CREATE_PROJECT;
    /**
     * Same entry as STRINGS[117], the key runProject reads for context.setBooleanFlag and the text
     * parseRemainingArgs looks for in a preceding argument.
     */
    private static final String ARG_BOOLEAN_FLAG;
    /**
     * Set once from ResourceLocator.getJarName during class initialisation; ensureJarPresent
     * appends it to the configured root path and also searches for it in a system property.
     */
    private static String jarFileName;
    /**
     * Set by runProject from the option under STRINGS[41]; when true, exportProject returns before
     * building any archive.
     */
    private static boolean skipPostProcess;
    /**
     * Created lazily by getRemoteClient; runRemoteCommand, runProject and shutdown all reach it
     * through that method.
     */
    protected static RemoteClient remoteClient;
    /**
     * Recorded by the constructor so the static registerApp and shutdown can dispatch to the
     * running launcher; registerApp needs a launcher to have been constructed first.
     */
    private static SurveyLauncher instance;
    /**
     * Turned on by parseOptions when it sees the STRINGS[160] argument and never turned off;
     * isRemoteAllowed reads it after parsing.
     */
    private static boolean remoteMode;
    /**
     * Its extension is the suffix shared by every lock file, used both to build a file name in
     * lockFileFor and to find lock files in cleanStaleFiles.
     */
    public static final Codec LOCK_CODEC;
    /**
     * Path of this process's lock file, set by acquireLock; stays null until a lock has been
     * attempted, which makes releaseLock return false.
     */
    protected static File lockFile;
    /**
     * Every message, option key and resource name in the class is read from this table by index,
     * so its order must match the indices used throughout.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table: each chunk is XOR-ed with a per-part key and a position mask.
        String[] decoded = new String[195];
        // Next free slot in decoded; each finished chunk takes one slot, in order.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; the length of each later chunk is read from the character
        // right after the previous chunk.
        char chunkLength = '\f';
        int position = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters within a chunk and is combined with the
                // current part's key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so entries compared with equals in parseOptions and elsewhere also share
            // one instance per distinct text.
            decoded[count++] = new String(chars).intern();
            // Skips past the chunk; if data remains, the character at the new position gives the
            // next chunk length and the loop continues with that chunk.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second part is decoded with its own data, first chunk length and key; once it is
            // used up the loop ends.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '+';
            position = -1;
            key = 84;
            lastPart = true;
        }
        // The named constants below are plain lookups into the finished table, so they must be
        // assigned after decoding completes.
        STRINGS = decoded;
        OPTION_194 = STRINGS[194];
        OPTION_114 = STRINGS[114];
        OPTION_108 = STRINGS[108];
        OPTION_70 = STRINGS[70];
        ARG_PROJECT_FILE = STRINGS[76];
        OPTION_TOGGLE = STRINGS[38];
        OPTION_176 = STRINGS[176];
        ARG_LICENCE_KEY = STRINGS[140];
        ARG_BOOLEAN_FLAG = STRINGS[117];
        OPTION_147 = STRINGS[147];
        ARG_PROCESS_MODE = STRINGS[81];
        ARG_LOG_LEVEL = STRINGS[188];
        OPTION_SWITCH = STRINGS[118];
        ARG_SKIP_EXPORT = STRINGS[41];
        OPTION_181 = STRINGS[181];
        OPTION_92 = STRINGS[92];
        ARG_OUTPUT = STRINGS[17];
        ARG_CREATE_PROJECT = STRINGS[34];
        jarFileName = ResourceLocator.getJarName();
        skipPostProcess = false;
        LOCK_CODEC = new NamedCodec(STRINGS[177]);
    }

    /**
     * Each construction replaces the recorded instance, so the last launcher built is the one
     * registerApp and shutdown use.
     */
    protected SurveyLauncher() {
        instance = this;
    }

    public static void main(String[] args) {
        AppBase.launch(new SurveyLauncher(), args);
    }

    /**
     * SUCCESS returns without calling System.exit. Any other code ends the JVM with the enum
     * ordinal as the exit status, so reordering ExitCode constants changes the codes seen by the
     * calling process. Only USER_ABORT, LICENCE_REJECTED and NOTALLOAWED_BYADMIN delete the lock
     * file here before exiting.
     */
    @Override
    protected void exitWithCode(ExitCode mainResult) {
        if (mainResult != ExitCode.SUCCESS) {
            if (mainResult == ExitCode.USER_ABORT || mainResult == ExitCode.LICENCE_REJECTED || mainResult == ExitCode.NOTALLOAWED_BYADMIN) {
                SurveyLauncher.releaseLock();
            }
            System.exit(mainResult.ordinal());
        }
    }

    @Override
    protected AppContext2 createLauncher(String[] args) {
        this.ensureLogDir();
        if (HeadlessApp.isHeadless(args)) {
            return new HeadlessApp();
        }
        Supplier<AppContext2> defaultFactory = AppContext2::new;
        Supplier<AppContext2> factory = AppFactory.find(args);
        if (factory != null) {
            return factory.get();
        }
        return defaultFactory.get();
    }

    /**
     * In debug mode build information comes from three property resources, and a successful read
     * skips the jar manifest. Otherwise the manifest is read from the jar at this class's code
     * source location. If that location is not a readable jar, the IOException is only logged at
     * debug level and startup goes on without manifest data.
     */
    @Override
    protected ExitCode runMain(AppContext context, String[] args) {
        context.prepare();
        String marker = AppInfo2.getMarker();
        Path config = null;
        boolean skipManifest = false;
        if (DebugFlags.isDebug()) {
            try {
                Properties appMf = new Properties();
                appMf.load(this.getClass().getClassLoader().getResourceAsStream(STRINGS[133]));
                Properties javaMf = new Properties();
                javaMf.load(AppContext.class.getClassLoader().getResourceAsStream(STRINGS[31]));
                Properties runtimeMf = new Properties();
                runtimeMf.load(this.getClass().getClassLoader().getResourceAsStream(STRINGS[171]));
                BuildInfo.readBuildInfo(javaMf, appMf, runtimeMf);
                skipManifest = true;
            }
            catch (IOException e1) {
                Log2.logger.debug(Log2.stackTrace(e1));
                skipManifest = marker != null;
            }
        }
        if (!skipManifest) {
            try {
                URI path = SurveyLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(STRINGS[63] + String.valueOf(path));
                File f = Paths.get(path).toFile();
                System.out.println(STRINGS[173] + String.valueOf(f) + "");
                try (JarFile jar = new JarFile(f);){
                    BuildInfo.readManifest(jar.getManifest());
                }
                catch (IOException e2) {
                    Log2.logger.debug(Log2.stackTrace(e2));
                }
            }
            catch (URISyntaxException e3) {
                Log2.logger.debug(Log2.stackTrace(e3));
            }
        }
        System.out.println(STRINGS[71] + String.join((CharSequence)STRINGS[125], args));
        // Early scan for two switches: STRINGS[96] takes the next argument as a configuration
        // path, whose parent later becomes the work directory, and STRINGS[106] prints description
        // and build date and ends startup with SUCCESS before any project work.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                String currArg = args[i].toLowerCase();
                if (currArg.equals(STRINGS[96])) {
                    System.out.println(STRINGS[95]);
                    config = Paths.get(args[++i], new String[0]).toAbsolutePath();
                } else if (currArg.equals(STRINGS[106])) {
                    System.out.println(STRINGS[61] + BuildInfo.getDescription() + STRINGS[111] + BuildInfo.getBuildDate());
                    return ExitCode.SUCCESS;
                }
            }
        }
        System.out.println(STRINGS[5]);
        // Starts the timer that runProject logs through Log2.logElapsed just before handing
        // control to execute.
        Log2.startTime = Log2.now();
        try {
            // Any exception thrown during project startup is logged, shown in an error dialog with
            // the stack trace, and turned into FAILED instead of escaping to the caller.
            return this.runProject(context, args, config);
        }
        catch (Exception e) {
            if (Log2.logger != null) {
                Log2.logger.error(Log2.stackTrace(e));
                // When a logger exists the trace goes to the log, and to stderr as well only when
                // no marker is set; without a logger stderr is the only output.
                if (marker == null) {
                    System.err.println(Log2.stackTrace(e));
                }
            } else {
                System.err.println(Log2.stackTrace(e));
            }
            context.showErrorDialog(new Messages(STRINGS[69], Log2.stackTrace(e)), new Messages(STRINGS[59]), Severity.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    /**
     * Runs every startup step in a fixed order and returns at the first failed step with a
     * matching ExitCode. Once a licence profile exists, the failure returns go through finish so
     * the profile is released; the successful path returns whatever context.execute produces.
     */
    private ExitCode runProject(AppContext context, String[] args, Path workingDir) {
        AppUtils profile;
        String marker = AppInfo2.getMarker();
        // Must run before isRemoteAllowed, because parsing the argument STRINGS[160] is what sets
        // remoteMode.
        Map<String, String> opts = SurveyLauncher.parseArgs(args);
        AppConfig config = AppConfig.getInstance();
        if (opts.containsKey(STRINGS[117])) {
            boolean boolFlag = Boolean.parseBoolean(opts.get(STRINGS[117]));
            context.setBooleanFlag(boolFlag);
        }
        if (opts.containsKey(STRINGS[17])) {
            config.setOutputPath(opts.get(STRINGS[17]));
        }
        // A project file is created only in headless mode and only when both the create key and
        // the project file key are present.
        if (opts.containsKey(STRINGS[34]) && opts.containsKey(STRINGS[76]) && HeadlessApp.isHeadless(args)) {
            Project.create(Paths.get(opts.get(STRINGS[76]), new String[0]), ReportOptions.class, ReportOptions.DEFAULT_OPTIONS);
        }
        Messages2.init();
        AppearanceFactory.applyDefaults();
        Log2.logger.info(STRINGS[164]);
        // When remote handling says startup should not go on, the method returns SUCCESS without
        // taking the lock or loading a licence.
        if (!this.isRemoteAllowed(opts)) {
            Log2.logger.info(STRINGS[100]);
            return ExitCode.SUCCESS;
        }
        // Taken before any project checks; stale lock files from processes that are no longer
        // running are removed here, and the user may be asked to start in safe mode.
        SurveyLauncher.acquireLock(config, context);
        ThemeManager.setThemeByName(ThemeManager.getThemeName());
        this.configureWorkspace(workingDir, config);
        config.storePath(config.getBaseDir(), STRINGS[42]);
        if (DebugFlags.isDebug()) {
            config.storePath(config.getBaseDir(), STRINGS[78]);
        }
        // Maps to NOTALLOAWED_BYADMIN, one of the three codes for which exitWithCode also deletes
        // the lock file.
        if (!this.checkProjectPath(context, config)) {
            return ExitCode.NOTALLOAWED_BYADMIN;
        }
        if (!this.ensureJarPresent(context, config)) {
            return ExitCode.FAILED;
        }
        config.finalizeConfig();
        // A language is chosen only when none is stored. With an embedded configuration a dialog
        // is shown and a confirmed choice is stored. When no dialog was shown, a LanguageComboBox
        // preset to the JVM default language supplies the stored value.
        if (CollectionUtil.isEmpty(BaseConfig.getLanguageSetting())) {
            String defLang = Locale.getDefault().getLanguage();
            boolean languageChosen = false;
            if (config.hasEmbedded()) {
                LanguageDialog dialog = new LanguageDialog(null, null, defLang);
                dialog.setVisible(true);
                languageChosen = true;
                if (dialog.confirmed) {
                    BaseConfig.setLanguageSetting(dialog.selectedLanguage);
                    languageChosen = marker != null;
                }
            }
            if (!languageChosen) {
                LanguageComboBox picker = new LanguageComboBox();
                picker.setLanguage(defLang);
                BaseConfig.setLanguageSetting(picker.getSelectedLanguage());
            }
        }
        // The stored language becomes the JVM default and is then passed to message, parameter and
        // format helpers; resetFormats runs after Locale.setDefault so any rebuilt formats use the
        // new default.
        Locale locale = new Locale(AppConfig.getLanguageCode());
        Locale.setDefault(locale);
        Messages2.setLocale(locale);
        ParameterEvents.setLocale(locale);
        CollectionUtil.resetFormats();
        ParameterEvents.refreshLocale(locale);
        System.out.println(STRINGS[128] + locale.getLanguage());
        String accountMode = config.getUserName();
        System.out.println(STRINGS[82] + accountMode);
        System.out.println(STRINGS[33] + config.getHostName());
        String projectName = config.getProjectName();
        System.out.println(STRINGS[113] + projectName);
        System.out.println(STRINGS[0] + System.getenv(STRINGS[187]));
        System.out.println(STRINGS[9] + config.getProjectName());
        String projectPath = config.getAccount();
        // Built from the user name and account; attachContext lets it load from the configuration
        // before the licence is checked.
        ProfileRegistry registry = new ProfileRegistry(accountMode, projectPath);
        this.attachContext(config, registry);
        // Both a missing profile and one that reports itself invalid end startup with
        // LICENCE_REJECTED.
        if ((profile = this.loadLicence(config, opts)) == null) return ExitCode.LICENCE_REJECTED;
        if (!profile.isValid()) {
            return ExitCode.LICENCE_REJECTED;
        }
        Project project = null;
        // A new install gets a DefaultProject without a dialog; otherwise the user picks one, and
        // a null result counts as a user abort.
        project = AppContext.getState().isNewInstall() ? new DefaultProject() : context.showProjectDialog(opts, config, registry);
        if (project == null) {
            Log2.logger.warn(STRINGS[19]);
            return this.finish(ExitCode.USER_ABORT, profile);
        }
        // Parsed with Boolean.valueOf, so any value other than a case-insensitive true turns
        // post-processing back on.
        if (opts.containsKey(STRINGS[41])) {
            skipPostProcess = Boolean.valueOf(opts.get(STRINGS[41]));
        }
        // Pattern-matching instanceof both checks and binds cfg; any loaded object that is not
        // ReportOptions, including null, ends with NO_PROJECT.
        if (!(AppContext3.load(project, config, registry) instanceof ReportOptions cfg)) {
            Log2.logger.info(STRINGS[18]);
            Log2.logger.error(STRINGS[119]);
            context.showErrorDialog(new Messages(STRINGS[165]), new Messages(STRINGS[146]), Severity.ERROR, null);
            return this.finish(ExitCode.NO_PROJECT, profile);
        }
        PreferenceStore prefs = cfg.getPreferences();
        // A project without preferences, or whose preferences do not allow the configured account,
        // ends with PROJECT_SECURITY.
        if (prefs == null) {
            context.showErrorDialog(new Messages(STRINGS[44]), new Messages(STRINGS[123]), Severity.ERROR, ResourceLocator.getAppIcon());
            return this.finish(ExitCode.PROJECT_SECURITY, profile);
        }
        if (!prefs.isAllowed(config.getAccount())) {
            context.showErrorDialog(new Messages(STRINGS[50]), new Messages(STRINGS[75]), Severity.ERROR, ResourceLocator.getFallbackIcon());
            return this.finish(ExitCode.PROJECT_SECURITY, profile);
        }
        config.setValue(STRINGS[155], (Object)prefs);
        config.setValue(STRINGS[120], (Object)prefs.getItems());
        config.setValue(cfg.getKeyName(), STRINGS[134]);
        // When the registry already knows this project, its entry takes the current id and a fresh
        // date, and that date is copied back into the options.
        BookInfo file = registry.findEntry(projectName, cfg);
        if (file != null) {
            file.setName(cfg.getId());
            file.resetDate();
            cfg.setDate(file.getDate());
        }
        Level logLevel = Level.INFO;
        // Without the option the default STRINGS[158] is compared, and only the value STRINGS[178]
        // switches to DEBUG and sets AppContext.debug.
        String levelFlag = opts.getOrDefault(STRINGS[188], STRINGS[158]);
        if (levelFlag.equals(STRINGS[178])) {
            logLevel = Level.DEBUG;
            AppContext.debug = true;
        }
        AppContext.setLogLevel(logLevel);
        // Uses the level just chosen, so the report and AppContext agree on verbosity.
        Path reportPath = DiagnosticReporter.createReport(registry, config, cfg, logLevel);
        Log2.logger.info(STRINGS[85] + String.join((CharSequence)STRINGS[52], args));
        Log2.logger.info(STRINGS[86] + AppContext.getRuntimeInfo().toString());
        this.applyFlags(opts);
        this.verifyJavaPath(opts);
        // The configuration is finished and saved before the registry XML is written to the lock
        // directory and before export, which reads output settings from it.
        this.finishProject(config, registry, cfg, reportPath);
        Path workDir = config.getLockPath();
        registry.saveXml(cfg, false, config.getProjectName(), workDir);
        AppFileChooser.setDefaultDirectory(config.getOutputDir(cfg, false).toFile());
        this.exportProject(args, config, registry, cfg);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        // A process already running on this project path stops startup with DUPLICATE_PROJECT.
        if (AppConfig.isProcessRunning(config.getProjectPath(false))) {
            context.showErrorDialog(new Messages(STRINGS[157]), new Messages(STRINGS[180]), Severity.ERROR, ResourceLocator.getAppIcon());
            return this.finish(ExitCode.DUPLICATE_PROJECT, profile);
        }
        ExitCode result = this.validateLicence(context, config, profile, cfg);
        if (result != ExitCode.SUCCESS) {
            return this.finish(result, profile);
        }
        Log2.logger.info(STRINGS[136]);
        // Logs the time spent since runMain started the timer, then restarts it so later timings
        // cover only execution.
        Log2.logElapsed(STRINGS[182], Log2.startTime);
        Log2.startTime = Log2.now();
        ExitCode exit = context.execute(config, project, opts);
        // Only after a successful run on an AppContext2 is the remote client given the base
        // application.
        if (exit == ExitCode.SUCCESS && context instanceof AppContext2) {
            SurveyLauncher.getRemoteClient().setApp(((AppContext2)context).getBaseApp());
        }
        return exit;
    }

    /**
     * Tries sources in order: an activation text file in the base directory, then a key from the
     * options or a second file, then the default licence. Each created profile is stored in the
     * configuration. A null result, which only createDefaultLicence produces, is treated by
     * runProject as rejection.
     */
    private AppUtils loadLicence(AppConfig config, Map<String, String> opts) {
        String marker = AppInfo2.getMarker();
        AppUtils tracker = null;
        String text = this.readLicenceText(config);
        if (!CollectionUtil.isEmpty(text)) {
            tracker = new AppUtils(config, text);
            config.setProfile(tracker);
        }
        if (tracker == null || !tracker.isValid()) {
            String licenceKey = this.readLicenceKey(config, opts);
            if (licenceKey != null) {
                tracker = this.createLicence(config, licenceKey);
                if (marker != null) {
                    return tracker;
                }
            }
            // Replaces whatever the earlier steps built, so the default licence decides the
            // outcome unless an earlier return was taken.
            tracker = this.createDefaultLicence(config);
        }
        return tracker;
    }

    /**
     * Null configuration or a read failure gives null; failures are logged only at debug level, so
     * a missing file is silent at normal levels.
     */
    private String readLicenceText(AppConfig config) {
        if (config != null) {
            Path activationCodePath = config.getBaseDir().resolve(STRINGS[4]);
            try {
                String activationCode = PathUtils.readText(activationCodePath);
                Log2.logger.info(STRINGS[66]);
                return activationCode;
            }
            catch (IOException e2) {
                Log2.logger.debug(e2.getMessage());
            }
        }
        return null;
    }

    /**
     * Releases the licence profile before passing the exit code through; all the early exits after
     * the licence is loaded go through here.
     */
    private ExitCode finish(ExitCode result, AppUtils profile) {
        if (profile != null) {
            profile.release();
        }
        return result;
    }

    /**
     * A key given on the command line under STRINGS[140] wins over the key file STRINGS[2] in the
     * base directory; an unreadable file gives null.
     */
    private String readLicenceKey(AppConfig config, Map<String, String> opts) {
        if (opts.containsKey(STRINGS[140])) {
            return opts.get(STRINGS[140]);
        }
        try {
            String activationCode = PathUtils.readText(config.getBaseDir().resolve(STRINGS[2]));
            Log2.logger.info(STRINGS[186]);
            return activationCode;
        }
        catch (IOException e2) {
            Log2.logger.debug(e2.getMessage());
            return null;
        }
    }

    /**
     * The launcher class is always recorded; the work directory changes only when runMain found a
     * configuration path, and then it is that path's parent directory.
     */
    private void configureWorkspace(@Nullable Path overlayPath, @NotNull AppConfig config) {
        config.setLauncherClass(SurveyLauncher.class);
        if (overlayPath != null) {
            config.setWorkDir(overlayPath.getParent().toString());
        }
    }

    /**
     * Looks first for root path plus jar name. If that file is missing, it searches a system
     * property, with STRINGS[14] replaced by spaces, for the jar name. The text before the
     * character preceding that name, followed by the jar name, becomes the second candidate. If
     * neither file exists, an error message is shown and false is returned.
     */
    private boolean ensureJarPresent(AppContext context, AppConfig config) {
        String jarName = config.getRootPath() + jarFileName;
        File file = new File(jarName);
        boolean jarFound = file.exists();
        if (!jarFound) {
            System.err.println(STRINGS[27] + jarName);
            String classpath = System.getProperty(STRINGS[166]).replace(STRINGS[14], " ");
            if (classpath.contains(jarFileName)) {
                String newPath = classpath.substring(0, classpath.indexOf(jarFileName) - 1) + "" + jarFileName;
                file = new File(newPath);
                jarFound = file.exists();
            }
        }
        if (!jarFound) {
            context.showMessage(new Messages(STRINGS[137], file.getAbsolutePath()), new Messages(STRINGS[180]), Severity.ERROR, null);
            return false;
        }
        return true;
    }

    /**
     * Resets the default BenchUtil unless option STRINGS[26] equals STRINGS[158]; when the option
     * is absent the default STRINGS[7] is compared instead.
     */
    private void applyFlags(Map<String, String> opts) {
        if (!opts.getOrDefault(STRINGS[26], STRINGS[7]).equals(STRINGS[158])) {
            BenchUtil.getDefault().reset();
        }
    }

    /**
     * Empty when the platform does not report the command of the current process.
     */
    public static Optional<String> getProcessCommand() {
        return ProcessHandle.current().info().command();
    }

    /**
     * Runs the STRINGS[144] command against the current JVM's executable and logs its output. When
     * that output is empty and the STRINGS[81] option is absent or equal to STRINGS[158], a second
     * command is run on the same executable. Any exception is logged and startup continues.
     */
    private void verifyJavaPath(Map<String, String> opts) {
        String marker = AppInfo2.getMarker();
        boolean jusePortable = opts.getOrDefault(STRINGS[81], STRINGS[158]).equals(STRINGS[158]);
        String javaPath = SurveyLauncher.getProcessCommand().get();
        Log2.logger.info(STRINGS[121], (Object)javaPath);
        try {
            String log = ProcessUtils.run(STRINGS[144], javaPath);
            if (CollectionUtil.isEmpty(log)) {
                Log2.logger.info(STRINGS[13]);
                if (!jusePortable) {
                    return;
                }
                Log2.logger.info(STRINGS[11]);
                ProcessUtils.run(STRINGS[143], javaPath, STRINGS[24]);
                Log2.logger.info(STRINGS[142], (Object)javaPath);
                if (marker != null) {
                    return;
                }
            }
            Log2.logger.info(STRINGS[49], (Object)log);
        }
        catch (Exception e2) {
            Log2.logger.error(STRINGS[62], Log2.stackTrace(e2));
        }
    }

    /**
     * The model is set before a location is added, and the theme is applied after refresh so it
     * reflects the refreshed configuration. The project path changes only when a report path
     * exists, and save runs last so all of these changes are written.
     */
    private void finishProject(AppConfig config, ProfileRegistry model, ReportOptions cfg, Path workPath) {
        config.setModel(model);
        if (!config.isDefined()) {
            config.addLocation((Location)cfg);
        }
        config.isFileValid();
        config.refresh();
        ThemeManager.setThemeByName(config.getThemeName());
        if (!CollectionUtil.isMissing(workPath)) {
            config.setProjectPath(workPath);
        }
        config.setLocation((Location)cfg);
        config.save();
    }

    /**
     * Runs the licence and feature checks in order and stops at the first failure with its own
     * message and LICENCE_REJECTED. Secured and protected projects both need
     * ProtectedProjectReading. A restricted context needs MSCREATOR. SUCCESS means every check
     * passed.
     */
    private ExitCode validateLicence(AppContext ctx, AppConfig config, AppUtils profile, ReportOptions cfg) {
        Log2.logger.info(STRINGS[130]);
        if (DeviceType.EVAL.isEnabled()) {
            DeviceType.EVAL.setEnabled(true);
        }
        if (!this.isLicenceValid(profile, cfg, config)) {
            ctx.showMessage(new Messages(STRINGS[156]), new Messages(STRINGS[141]), Severity.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (DeviceType.SMART_ONLY.isEnabled()) {
            ctx.showMessage(new Messages(STRINGS[102]), new Messages(STRINGS[43]), Severity.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (!DeviceType.ProtectedProjectReading.isEnabled() && cfg.isSecured()) {
            ctx.showMessage(new Messages(STRINGS[162]), new Messages(STRINGS[80]), Severity.ERROR, ResourceLocator.getFallbackIcon());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!DeviceType.ProtectedProjectReading.isEnabled() && cfg.isProtected()) {
            ctx.showMessage(new Messages(STRINGS[23]), new Messages(STRINGS[124]), Severity.ERROR, ResourceLocator.getFallbackIcon());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!DeviceType.MSCREATOR.isEnabled() && ctx.isRestricted()) {
            ctx.showMessage(new Messages(STRINGS[193]), new Messages(STRINGS[16]), Severity.ERROR, ResourceLocator.getFallbackIcon());
            return ExitCode.LICENCE_REJECTED;
        }
        return ExitCode.SUCCESS;
    }

    /**
     * The base check looks only at whether the profile is enabled; the options and configuration
     * are passed so subclasses can apply stricter rules.
     */
    protected boolean isLicenceValid(AppUtils profile, ReportOptions cfg, AppConfig config) {
        return profile.isEnabled();
    }

    /**
     * Builds the default product licence and returns it at once when enabled. For a CRYPTLEX
     * licence the activation dialog is shown and the state checked again. Null means it is still
     * not enabled.
     */
    protected AppUtils createDefaultLicence(AppConfig config) {
        AppUtils profile = new AppUtils(config, ProductType.MYSURVEYAPPLICATION);
        config.setProfile(profile);
        profile.setChecked(false);
        if (profile.isEnabled()) {
            return profile;
        }
        if (profile.getLicenceType() == LicenceType.CRYPTLEX) {
            ActivationDialogs.show(null, config);
        }
        if (profile.isEnabled()) {
            return profile;
        }
        return null;
    }

    /**
     * Builds a profile from an explicit key and stores it in the configuration; runProject checks
     * whether it is valid.
     */
    private AppUtils createLicence(AppConfig config, String licenseKey) {
        AppUtils profile = new AppUtils(config, ProductType.MYSURVEYAPPLICATION, licenseKey, true);
        config.setProfile(profile);
        return profile;
    }

    /**
     * Hook for subclasses; the base version loads the registry from the configuration.
     */
    protected void attachContext(AppConfig config, ProfileRegistry model) {
        model.loadFrom(config);
    }

    /**
     * No model path at all passes. An existing path is logged. A path that does not exist logs,
     * shows a warning with the profile and entries names, and returns false, which runProject
     * turns into NOTALLOAWED_BYADMIN.
     */
    private boolean checkProjectPath(AppContext ctx, AppConfig config) {
        String marker = AppInfo2.getMarker();
        Path profilePath = config.getModelPath();
        if (CollectionUtil.isMissing(profilePath) || profilePath.toFile().exists()) {
            if (CollectionUtil.isMissing(profilePath)) return true;
            Log2.logger.info(STRINGS[107] + String.valueOf(profilePath));
            if (marker != null) return true;
        }
        Log2.logger.info(STRINGS[15] + String.valueOf(profilePath));
        ctx.showMessage(new FileName(config.getProfileName()), new FileName(config.getEntriesName()), Severity.WARNING, null);
        Log2.logger.info(STRINGS[64]);
        return false;
    }

    /**
     * Packs the project file into an archive in the configured destination. It is skipped in debug
     * mode, when skipPostProcess is set, or when export is disabled. I/O failures are logged and
     * never stop startup.
     */
    private void exportProject(String[] args, AppConfig config, ProfileRegistry model, ReportOptions cfg) {
        String marker = AppInfo2.getMarker();
        if (DebugFlags.isDebug()) {
            return;
        }
        if (skipPostProcess) {
            Log2.logger.info(STRINGS[179]);
            return;
        }
        if (!config.isExportEnabled()) {
            Log2.logger.info(STRINGS[189]);
            return;
        }
        String nsfFileName = config.getFileName();
        Path astPath = Paths.get(config.getRootPath(), nsfFileName);
        try {
            // Archive name is a fixed prefix, the project's base name and a fixed suffix, so
            // repeated runs write to the same file name.
            final String zipFileName = STRINGS[105] + cfg.getBaseName() + STRINGS[109];
            Path defPath = Paths.get(System.getProperty(STRINGS[183]), STRINGS[184]);
            Path saveDir = null;
            boolean exported = false;
            try {
                saveDir = Paths.get(config.getDestination(cfg), new String[0]);
            }
            catch (Exception e2) {
                Log2.logger.error(STRINGS[1] + config.getDestination(cfg));
            }
            // exported means a usable directory exists; an unparseable or missing destination, or
            // a directory that cannot be created, falls back to the directory built from a system
            // property.
            if (!CollectionUtil.isMissing(saveDir)) {
                exported = true;
                if (!saveDir.toFile().exists()) {
                    exported = saveDir.toFile().mkdirs();
                }
            }
            if (!exported) {
                Log2.logger.error(STRINGS[55] + String.valueOf(saveDir) + STRINGS[167]);
                saveDir = defPath;
            }
            for (int i = 0; i < args.length; ++i) {
                // Argument STRINGS[58] followed by a value replaces the source path; when it
                // appears more than once the last one wins, and as the final argument it is
                // ignored.
                if (!STRINGS[58].equals(args[i]) || i >= args.length - 1) continue;
                astPath = Paths.get(args[++i], new String[0]);
            }
            Log2.logger.info(STRINGS[56] + String.valueOf(astPath) + STRINGS[175] + String.valueOf(saveDir));
            Path zipPath = saveDir.resolve(zipFileName);
            ArchiveBuilder zipBuilder = ArchiveBuilder.fromFile(astPath.toFile());
            zipBuilder.setBaseDir(astPath.getParent());
            zipBuilder.addMeta(STRINGS[150], cfg.getId().toString());
            zipBuilder.addPath(astPath);
            // The existing archive at the target path is opened only to log its size and entry
            // count before it is written.
            ArchiveBuilder pkgBuilder = ArchiveBuilder.open(zipPath);
            Log2.logger.info(STRINGS[46] + String.valueOf(astPath) + STRINGS[88] + String.valueOf(zipPath));
            if (pkgBuilder != null) {
                Log2.logger.info(STRINGS[8] + String.valueOf(pkgBuilder.getSize()) + STRINGS[172] + String.valueOf(pkgBuilder.getCount()));
            }
            if (!zipBuilder.writeTo(zipPath)) {
                Log2.logger.error(STRINGS[191]);
                if (marker != null) return;
            }
            Log2.logger.info(STRINGS[103]);
            return;
        }
        catch (IOException ex) {
            Log2.logger.error(STRINGS[110]);
            Log2.logger.error(Log2.stackTrace(ex));
            return;
        }
    }

    /**
     * The file name is the process id followed by the codec extension, for example process 4321
     * gives 4321 plus that extension inside the lock directory.
     */
    public static File lockFileFor(Path workDir) {
        return workDir.resolve(SystemProbe.getProcessId() + LOCK_CODEC.getExtension()).toFile();
    }

    /**
     * Lock files are matched by extension and each base name is taken as a process id. Files whose
     * process is no longer running are deleted, and the method returns true if any were found,
     * even when a delete failed. A missing directory or a failed listing returns false. In debug
     * mode deletions are logged as an error and false is returned.
     */
    public static boolean cleanStaleFiles(Path workDir) {
        if (CollectionUtil.isMissing(workDir) || !workDir.toFile().exists()) {
            Log2.logger.warn(STRINGS[21]);
            return false;
        }
        File[] files = workDir.toFile().listFiles((f, name) -> name.toLowerCase().endsWith(LOCK_CODEC.getExtension()));
        if (files == null) {
            Log2.logger.warn(STRINGS[127]);
            return false;
        }
        boolean deletion = false;
        for (File f2 : files) {
            String pidToCheck = FilenameUtils.getBaseName(f2.getName());
            if (!SystemProbe.isProcessRunning(pidToCheck)) {
                Log2.logger.warn(STRINGS[25] + String.valueOf(f2));
                if (!f2.delete()) {
                    Log2.logger.error(STRINGS[116] + String.valueOf(f2));
                }
                deletion = true;
            }
        }
        if (DebugFlags.isDebug() && deletion) {
            Log2.logger.error(STRINGS[112]);
            return false;
        }
        return deletion;
    }

    /**
     * When stale locks were removed and safe mode is off, the user is asked whether to turn safe
     * mode on. The lock file is then created and a shutdown action is registered to release it.
     * When creation fails, false is returned and no shutdown action is registered.
     */
    private static boolean acquireLock(AppConfig config, AppContext ctx) {
        Path workDir = config.getLockPath();
        boolean stale = SurveyLauncher.cleanStaleFiles(workDir);
        if (stale && !DeviceType.SafeMode.isEnabled()) {
            boolean answer = ctx.askMessage(new Messages(STRINGS[73]), new Messages(STRINGS[45]), Severity.QUESTION);
            if (answer) {
                DeviceType.SafeMode.setEnabled(true);
            }
        }
        lockFile = SurveyLauncher.lockFileFor(workDir);
        Log2.logger.debug(STRINGS[20] + String.valueOf(lockFile));
        if (!PathUtils.createLockFile(lockFile)) {
            Log2.logger.error(STRINGS[74]);
            return false;
        }
        AppContext.registerShutdown(app -> SurveyLauncher.releaseLock(), new HelpPanel(STRINGS[132]));
        return true;
    }

    /**
     * Logs before the null check, so the attempt is recorded even when no lock was ever taken.
     * Null returns false, an already missing file counts as released, and otherwise the result of
     * the delete is returned.
     */
    public static boolean releaseLock() {
        Log2.logger.info(STRINGS[89] + String.valueOf(lockFile));
        if (lockFile == null) {
            return false;
        }
        if (!lockFile.exists()) {
            return true;
        }
        return lockFile.delete();
    }

    /**
     * True means runProject should continue; outside remote mode startup always continues.
     */
    protected boolean isRemoteAllowed(Map<String, String> opts) {
        if (remoteMode) {
            return this.runRemoteCommand(opts);
        }
        return true;
    }

    /**
     * If a remote instance is active the options are sent to it. When it reports that it starts
     * the project, this process stops with false. Otherwise this process polls every 500 ms until
     * the remote side is inactive. A RemoteException means startup continues; an interruption
     * restores the interrupt flag and stops startup.
     */
    private boolean runRemoteCommand(Map<String, String> opts) {
        String marker = AppInfo2.getMarker();
        try {
            if (SurveyLauncher.getRemoteClient().isActive()) {
                System.out.println(STRINGS[104]);
                boolean isStartProject = SurveyLauncher.getRemoteClient().call(opts);
                if (isStartProject) {
                    return false;
                }
                do {
                    Thread.sleep(500L);
                } while (SurveyLauncher.getRemoteClient().isActive());
                if (marker != null) {
                    return true;
                }
            }
            System.out.println(STRINGS[131]);
        }
        catch (RemoteException e) {
            return true;
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log2.logger.error(STRINGS[57]);
            return false;
        }
        return true;
    }

    /**
     * Created on first use and reused afterwards; shutdown therefore creates a client if none
     * existed before stopping it.
     */
    protected static RemoteClient getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteClient();
        }
        return remoteClient;
    }

    /**
     * No arguments give an empty map. A single argument naming an existing file is stored under
     * STRINGS[77]. Anything else goes through full option parsing.
     */
    private static Map<String, String> parseArgs(String[] args) {
        HashMap<String, String> opts = new HashMap<String, String>();
        if (CollectionUtil.isEmpty(args)) {
            return opts;
        }
        if (args.length == 1 && Paths.get(args[0], new String[0]).toFile().exists()) {
            opts.put(STRINGS[77], args[0]);
            return opts;
        }
        return SurveyLauncher.parseOptions(args);
    }

    /**
     * Arguments are lowercased before matching, and unknown ones are ignored. Handlers that
     * consume values return the index of the last element they used so the loop's increment moves
     * past it. A repeated option overwrites the earlier value in the map.
     */
    private static Map<String, String> parseOptions(String[] args) {
        HashMap<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i].toLowerCase();
            if (arg.equals(STRINGS[76]) || arg.equals(STRINGS[72]) || arg.equals(STRINGS[28]) || arg.equals(STRINGS[93]) || arg.equals(STRINGS[60])) {
                i = SurveyLauncher.parseSpecialFlag(args, opts, i);
            } else if (arg.equals(STRINGS[185]) || arg.equals(STRINGS[90])) {
                opts.put(STRINGS[30], STRINGS[178]);
            } else if (arg.equals(STRINGS[170])) {
                opts.put(STRINGS[37], STRINGS[178]);
            } else if (arg.equals(STRINGS[138]) || arg.equals(STRINGS[97]) || arg.equals(STRINGS[47]) || arg.equals(STRINGS[35]) || arg.equals(STRINGS[39])) {
                i = SurveyLauncher.parseNameArg(args, opts, i);
            } else if (arg.equals(STRINGS[67])) {
                i = SurveyLauncher.parseFolderArg(args, opts, i);
            } else if (arg.equals(STRINGS[160])) {
                remoteMode = true;
            } else if (arg.equals(STRINGS[12])) {
                DeviceType.POCFeatures.setEnabled(true);
            } else if (arg.equals(STRINGS[168])) {
                DeviceType.SafeMode.setEnabled(true);
            } else if (arg.equals(STRINGS[122])) {
                StartupFlag.setEnabled(true);
            } else if (arg.equals(STRINGS[148])) {
                i = SurveyLauncher.parseDoubleArgs(args, opts, i);
            } else if (arg.equals(STRINGS[192])) {
                opts.put(STRINGS[118], STRINGS[178]);
            } else if (arg.equals(STRINGS[163])) {
                opts.put(STRINGS[99], STRINGS[178]);
            } else if (arg.equals(STRINGS[94])) {
                opts.put(STRINGS[32], STRINGS[178]);
            } else if (arg.equals(STRINGS[98])) {
                i = SurveyLauncher.parseTripleDouble(args, opts, i);
            } else if (arg.equals(STRINGS[152]) || arg.equals(STRINGS[68])) {
                i = SurveyLauncher.parseCountArg(args, opts, i);
            } else if (arg.equals(STRINGS[6]) || arg.equals(STRINGS[174])) {
                i = SurveyLauncher.parseFileArg(args, opts, i);
            } else if (arg.equals(STRINGS[135]) || arg.equals(STRINGS[87])) {
                opts.put(STRINGS[126], STRINGS[178]);
            } else if (arg.equals(STRINGS[83]) || arg.equals(STRINGS[129]) || arg.equals(STRINGS[101])) {
                opts.put(STRINGS[38], STRINGS[178]);
            } else if (arg.equals(STRINGS[48]) || arg.equals(STRINGS[10])) {
                i = SurveyLauncher.parseStringArg(args, opts, i);
            } else if (arg.equals(STRINGS[36])) {
                i = SurveyLauncher.parseRemainingArgs(args, opts, i);
            }
        }
        return opts;
    }

    /**
     * Stores the next argument as the licence key read later by readLicenceKey; the returned index
     * points at that consumed value.
     */
    private static int parseStringArg(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            opts.put(STRINGS[140], args[++i]);
            if (marker != null) return i;
        }
        opts.put(STRINGS[140], "");
        return i;
    }

    /**
     * Stores the next argument under the output key that runProject passes to
     * config.setOutputPath; with no following argument a message naming the flag is printed.
     */
    private static int parseFileArg(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            String path = args[++i];
            opts.put(STRINGS[17], path);
            if (marker != null) return i;
        }
        System.out.println(CollectionUtil.format(STRINGS[91], new Object[]{args[i]}));
        return i;
    }

    /**
     * Stores the following argument under STRINGS[65]; without one only a message naming the flag
     * is printed.
     */
    private static int parseCountArg(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            String value = args[++i];
            opts.put(STRINGS[65], "" + value);
            if (marker != null) return i;
        }
        System.out.println(CollectionUtil.format(STRINGS[51], new Object[]{args[i]}));
        return i;
    }

    /**
     * Needs three following arguments. Each is parsed, rounded with CollectionUtil.round(x, 5) and
     * formatted with STRINGS[40] into one value under STRINGS[139]. It always returns i + 3: with
     * the flag at index 2 of six arguments, indices 3 to 5 are read and parsing resumes after
     * index 5. With only five arguments nothing is stored and the loop still skips to the end.
     * Parse errors are printed to stderr.
     */
    private static int parseTripleDouble(String[] args, Map<String, String> opts, int i) {
        try {
            if (i < args.length - 3) {
                double argument1 = CollectionUtil.parseDouble(args[i + 1].replace("", ""));
                double argument2 = CollectionUtil.parseDouble(args[i + 2].replace("", ""));
                double argument3 = CollectionUtil.parseDouble(args[i + 3].replace("", ""));
                opts.put(STRINGS[139], String.format(STRINGS[40], Double.valueOf(CollectionUtil.round(argument1, 5)), Double.valueOf(CollectionUtil.round(argument2, 5)), Double.valueOf(CollectionUtil.round(argument3, 5))));
            }
        }
        catch (Throwable ex) {
            System.err.print(Log2.stackTrace(ex));
            System.err.println();
        }
        return i + 3;
    }

    /**
     * Same scheme with two following values, formatted with STRINGS[190] under STRINGS[151]; it
     * always returns i + 2, whether or not the values were stored.
     */
    private static int parseDoubleArgs(String[] args, Map<String, String> opts, int i) {
        try {
            if (i < args.length - 2) {
                double argument1 = CollectionUtil.parseDouble(args[i + 1].replace("", ""));
                double argument2 = CollectionUtil.parseDouble(args[i + 2].replace("", ""));
                opts.put(STRINGS[151], String.format(STRINGS[190], Double.valueOf(CollectionUtil.round(argument1, 5)), Double.valueOf(CollectionUtil.round(argument2, 5))));
            }
        }
        catch (Throwable ex) {
            System.err.print(Log2.stackTrace(ex));
            System.err.println();
        }
        return i + 2;
    }

    /**
     * Stores the next argument under STRINGS[29]; without one a message naming the flag is
     * printed.
     */
    private static int parseFolderArg(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            opts.put(STRINGS[29], args[++i]);
            if (marker != null) return i;
        }
        System.out.println(CollectionUtil.format(STRINGS[153], new Object[]{args[i]}));
        return i;
    }

    /**
     * Stores the next argument under STRINGS[159]; without one a message naming the flag is
     * printed.
     */
    private static int parseNameArg(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            String name = args[++i];
            opts.put(STRINGS[159], name);
            if (marker != null) return i;
        }
        System.out.println(CollectionUtil.format(STRINGS[22], new Object[]{args[i]}));
        return i;
    }

    /**
     * Besides the project file key, it sets STRINGS[41] to STRINGS[178], which runProject reads
     * through Boolean.valueOf to decide skipPostProcess.
     */
    private static int parseSpecialFlag(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        if (i < args.length - 1) {
            String value = args[++i];
            opts.put(STRINGS[76], value);
            opts.put(STRINGS[41], STRINGS[178]);
            if (marker != null) return i;
        }
        System.out.println(CollectionUtil.format(STRINGS[79], new Object[]{args[i]}));
        return i;
    }

    /**
     * Walks the whole argument array, not only what follows i. Paths whose preceding marker
     * argument contains STRINGS[117] are collected and handed to DefaultProject.setCustomDirs. It
     * returns i unchanged, so parseOptions still processes the remaining arguments itself.
     */
    private static int parseRemainingArgs(String[] args, Map<String, String> opts, int i) {
        String marker = AppInfo2.getMarker();
        opts.put(STRINGS[149], STRINGS[154]);
        List<Path> customDirs = new ArrayList<Path>();
        String previous = null;
        for (String str : args) {
            if (str.startsWith("") || str.equals(STRINGS[145])) {
                previous = str;
                if (marker != null) continue;
            }
            if (previous != null && previous.contains(STRINGS[117])) {
                customDirs.add(PathUtils.toPath(str, new String[0]));
            }
        }
        DefaultProject.setCustomDirs(customDirs);
        return i;
    }

    /**
     * Forwards to the recorded launcher's hook; the base hook does nothing.
     */
    public static void registerApp(AppContext2 app) {
        instance.onAppReady(app);
    }

    protected void onAppReady(AppContext2 app) {
    }

    /**
     * Stops the remote client first, then lets the recorded launcher log through logStartup when
     * one exists.
     */
    public static void shutdown() {
        SurveyLauncher.getRemoteClient().stop();
        if (instance != null) {
            instance.logStartup();
        }
    }

    protected void logStartup() {
        Log2.logger.info(STRINGS[161]);
    }

    /**
     * Used by ensureLogDir as the application name passed to Log2.initialize.
     */
    protected String getAppId() {
        return STRINGS[84];
    }

    /**
     * Builds the log directory from an environment variable and two fixed segments. If the
     * directory cannot be created, an error goes to stderr and logging is not initialised.
     * Otherwise logging starts at DEBUG and the diagnostic reporter is reset, and a null log path
     * is reported on stderr.
     */
    protected void ensureLogDir() {
        Path baseDir = Paths.get(System.getenv(STRINGS[3]), STRINGS[54], STRINGS[115]);
        File dir = baseDir.toFile();
        if (!dir.exists() && !dir.mkdirs()) {
            System.err.println(STRINGS[169] + String.valueOf(dir));
            return;
        }
        Path logPath = Log2.initialize(baseDir, this.getAppId(), Level.DEBUG);
        DiagnosticReporter.reset(null);
        if (logPath == null) {
            System.err.println(STRINGS[53]);
        }
    }
}
