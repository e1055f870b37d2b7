package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import features.FeatureSwitch;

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

public class Launcher2 extends Processor {
   private static Launcher2 app;
   private static boolean remoteServer;
   protected static SurveyViewerRegistrar remote;
   public static final String keyA;
   public static final String keyC;
   public static final String keyD;
   public static final String keyE;
   private static String suffix;
   private static boolean ignoreExport = false;
   public static final String keyG;
   public static final String keyH;
   public static final String keyI;
   public static final Filter fileType;
   public static final String keyL;
   public static final String keyM;
   public static final String keyN;
   public static final String keyO;
   public static final String keyP;
   public static final String keyQ;
   public static final String keyR;
   public static final String keyS;
   private static final String keyT;
   public static final String keyU;
   public static final String keyF;
   protected static File lockFile;
   private static final String[] strings;

   protected static SurveyViewerRegistrar getRemote() {
      if (remote == null) {
         remote = new SurveyViewerRegistrar();
      }

      return remote;
   }

   protected Launcher2() {
      app = this;
   }

   public static void main(String[] args) {
      Environment5.setLaunchArgs(args);
      Processor.process(new Launcher2(), args);
   }

   @Override
   protected void apply(Program result) {
      if (result != Program.SUCCESS) {
         if (result == Program.USER_ABORT || result == Program.LICENCE_REJECTED || result == Program.NOTALLOAWED_BYADMIN) {
            releaseLock();
         }

         System.exit(result.ordinal());
      }

   }

   @Override
   protected AppContext parse(String[] args) {
      this.prepareLogDirectory();
      if (GuiContext.isGuiRequested(args)) {
         return new GuiContext();
      }

      Supplier<AppContext> defaultContext = AppContext2::new;
      Supplier consoleContext = ConsoleUi.create(args);
      if (consoleContext != null) {
         return (AppContext)consoleContext.get();
      }

      return defaultContext.get();
   }

   @Override
   protected Program build(AppState state, String[] args) {
      state.prepare();
      Path projectPath = null;
      if (Debug.isEnabled()) {
         try {
            Properties versionProperties = new Properties();
            versionProperties.load(this.getClass().getClassLoader().getResourceAsStream(strings[52]));
            Properties baseProperties = new Properties();
            baseProperties.load(AppState.class.getClassLoader().getResourceAsStream(strings[137]));
            Properties extraProperties = new Properties();
            extraProperties.load(this.getClass().getClassLoader().getResourceAsStream(strings[184]));
            BuildInfo.loadVersion(baseProperties, versionProperties, extraProperties);
         } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      } else {
         try {
            URI location = Launcher2.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            System.out.println(strings[106] + location);
            File jar = Paths.get(location).toFile();
            System.out.println(strings[114] + jar + "");

            try (JarFile jarFile = new JarFile(jar)) {
               BuildInfo.readManifest(jarFile.getManifest());
            } catch (IOException e) {
               Log.logger.debug(Log.stackTrace(e));
            }
         } catch (URISyntaxException e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      System.out.println(strings[160] + String.join(strings[110], args));
      if (args != null && args.length > 0) {
         for(int index = 0; index < args.length; ++index) {
            String arg = args[index].toLowerCase();
            if (arg.equals(strings[147])) {
               System.out.println(strings[129]);
               projectPath = Paths.get(args[++index]).toAbsolutePath();
            } else if (arg.equals(strings[175])) {
               System.out.println(strings[98] + BuildInfo.getSummary() + strings[96] + BuildInfo.getBuildDate());
               return Program.SUCCESS;
            }
         }
      }

      System.out.println(strings[93]);
      Log.sessionId = Log.newSessionId();

      try {
         return this.execute(state, args, projectPath);
      } catch (Exception e) {
         if (Log.logger != null) {
            Log.logger.error(Log.stackTrace(e));
         } else {
            System.err.println(Log.stackTrace(e));
         }

         state.showMessage(new Messages(strings[53], Log.stackTrace(e)), new Messages(strings[101]), MessageLevel.ERROR, null);
         return Program.FAILED;
      }
   }

   private Program execute(AppState state, String[] args, Path projectPath) {
      Map<String, String> options = parseArgs(args);
      AppServices services = AppServices.getInstance();
      if (options.containsKey(keyT)) {
         state.setVerbose(Boolean.parseBoolean(options.get(keyT)));
      }

      if (options.containsKey(keyO)) {
         services.setOutputDir(options.get(keyO));
      }

      if (options.containsKey(keyU) && options.containsKey(keyA) && GuiContext.isGuiRequested(args)) {
         Path projectFile = Paths.get(options.get(keyA));
         Group2.register(projectFile, Edition2.class, Edition2.OUTPUT_KEY);
      }

      Messages2.init();
      Startup.reset();
      Log.logger.info(strings[161]);
      if (!this.checkRemote(options)) {
         Log.logger.info(strings[95]);
         return Program.SUCCESS;
      }

      acquireLock(services, state);
      ThemeManager.setThemeByName(ThemeManager.getThemeName());
      this.setupProjectPath(projectPath, services);
      services.setPathKey(services.getHomeDir(), strings[126]);
      if (Debug.isEnabled()) {
         services.setPathKey(services.getHomeDir(), strings[33]);
      }

      if (!this.checkProjectDirectory(state, services)) {
         return Program.NOTALLOAWED_BYADMIN;
      }

      if (!this.checkExecutable(state, services)) {
         return Program.FAILED;
      }

      services.loadSettings();
      if (Checks.isEmpty(OutputDirs.getLanguage())) {
         String language = Locale.getDefault().getLanguage();
         if (services.isLanguageUnset()) {
            LanguageDialog dialog = new LanguageDialog(null, null, language);
            dialog.setVisible(true);
            if (dialog.accepted) {
               OutputDirs.setLanguage(dialog.selectedLanguage);
            }
         } else {
            LanguageComboBox comboBox = new LanguageComboBox();
            comboBox.setLanguage(language);
            OutputDirs.setLanguage(comboBox.getLanguage());
         }
      }

      Locale locale = new Locale(AppServices.getDefaultLanguage());
      Locale.setDefault(locale);
      Messages2.setLocale(locale);
      ParameterEvents.setLocale(locale);
      Checks.refresh();
      ParameterEvents.refreshLocale(locale);
      System.out.println(strings[165] + locale.getLanguage());
      String appName = services.getAppName();
      System.out.println(strings[83] + appName);
      System.out.println(strings[140] + services.getAppVersion());
      String variant = services.getVariant();
      System.out.println(strings[14] + variant);
      System.out.println(strings[89] + System.getenv(strings[15]));
      System.out.println(strings[30] + services.getVariant());
      String projectKey = services.getProjectKey();
      Profile profile = new Profile(appName, projectKey);
      this.initEnvironment(services, profile);
      PluginLoader plugins = PluginLoader.create(state);
      plugins.isPluginActive(CadReaderPlugin.class.getName());
      plugins.isPluginActive(CadExchangePlugin.class.getName());
      AppInfo license = this.loadLicense(services, options);
      if (license != null && license.isLicensed()) {
         Group2 group;
         if (AppState.getSession().isRunning()) {
            group = new DefaultGroup();
         } else {
            group = state.createGroup(options, services, profile);
         }

         if (group == null) {
            Log.logger.warn(strings[135]);
            return this.finish(Program.USER_ABORT, license);
         }

         if (options.containsKey(keyP)) {
            ignoreExport = Boolean.valueOf(options.get(keyP));
         }

         if (!(ProfileSource.find(group, services, profile) instanceof Edition2 edition)) {
            Log.logger.info(strings[156]);
            Log.logger.error(strings[192]);
            state.showMessage(new Messages(strings[136]), new Messages(strings[65]), MessageLevel.ERROR, null);
            return this.finish(Program.NO_PROJECT, license);
         }

         ProjectSecurity security = edition.getSecurity();
         if (security == null) {
            state.showMessage(new Messages(strings[174]), new Messages(strings[166]), MessageLevel.ERROR, ResourceLocator.getMainIcon());
            return this.finish(Program.PROJECT_SECURITY, license);
         }

         if (!security.allows(services.getProjectKey())) {
            state.showMessage(new Messages(strings[141]), new Messages(strings[78]), MessageLevel.ERROR, ResourceLocator.getDefaultIcon());
            return this.finish(Program.PROJECT_SECURITY, license);
         }

         services.putSecurity(strings[134], security);
         List entries = security.getEntries();
         services.putList(strings[45], entries);
         services.putString(edition.getOutputKey(), strings[18]);
         ModInfo modInfo = profile.findModInfo(variant, edition);
         if (modInfo != null) {
            modInfo.setRootPath(edition.getOutputDir());
            modInfo.updateTimestamp();
            edition.setLastModified(modInfo.getLastModified());
         }

         Level level = Level.INFO;
         if (options.getOrDefault(strings[145], strings[63]).equals(strings[113])) {
            AppState.debugEnabled = true;
            level = Level.DEBUG;
         }

         AppState.setLogLevel(level);
         Path reportPath = SystemDiagnostics.buildReportPath(profile, services, edition, level);
         Log.logger.info(strings[5] + String.join(strings[23], args));
         Log.logger.info(strings[90] + AppState.getWorkingDir().toString());
         this.setLoggingOption(options);
         this.updateCommandRegistry(options);
         this.setupProjectPathWithProfile(services, profile, edition, reportPath);
         ServiceRegistry.getInstance().register(Edition2.class, edition);
         Path outputRoot = services.getOutputRoot();
         profile.prepareOutput(edition, false, services.getVariant(), outputRoot);
         Path outputPath = services.resolveOutputPath(edition, false);
         FileChooser2.clearDirectory(outputPath.toFile());
         this.packageProject(args, services, profile, edition);
         DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
         symbols.setDecimalSeparator('.');
         symbols.setGroupingSeparator(' ');
         Path buildPath = services.resolveBuildPath(false);
         if (AppServices.isDuplicate(buildPath)) {
            state.showMessage(new Messages(strings[102]), new Messages(strings[51]), MessageLevel.ERROR, ResourceLocator.getMainIcon());
            return this.finish(Program.DUPLICATE_PROJECT, license);
         } else {
            Program featureResult = this.checkLicenseFeatures(state, services, license, edition);
            if (featureResult != Program.SUCCESS) {
               return this.finish(featureResult, license);
            } else {
               Log.logger.info(strings[112]);
               Log.record(strings[28], Log.sessionId);
               Log.sessionId = Log.newSessionId();
               Program result = state.run(services, group, options);
               if (result == Program.SUCCESS && state instanceof AppContext) {
                  getRemote().setCallback(((AppContext)state).getViewModel());
               }

               return result;
            }
         }
      } else {
         return Program.LICENCE_REJECTED;
      }
   }

   private AppInfo loadLicense(AppServices services, Map<String, String> options) {
      AppInfo license = null;
      String storedLicense = this.readLicenseFile(services);
      if (!Checks.isEmpty(storedLicense)) {
         license = new AppInfo(services, storedLicense);
         services.setLicense(license);
      }

      if (license == null || !license.isLicensed()) {
         String licenseKey = this.readLicenseFromInput(services, options);
         if (licenseKey != null) {
            license = this.createLicenseFromString(services, licenseKey);
         } else {
            license = this.createTrialLicense(services);
         }
      }

      return license;
   }

   private String readLicenseFile(AppServices services) {
      if (services != null) {
         Path homeDir = services.getHomeDir();
         Path licensePath = homeDir.resolve(strings[155]);

         try {
            String licenseText = FileOps.readText(licensePath);
            Log.logger.info(strings[77], "***");
            return licenseText;
         } catch (IOException e) {
            Log.logger.debug(e.getMessage());
         }
      }

      return null;
   }

   private Program finish(Program result, AppInfo license) {
      if (license != null) {
         license.release();
      }

      return result;
   }

   private String readLicenseFromInput(AppServices services, Map<String, String> options) {
      if (options.containsKey(keyR)) {
         return options.get(keyR);
      } else {
         try {
            Path homeDir = services.getHomeDir();
            Path keyPath = homeDir.resolve(strings[70]);
            String licenseKey = FileOps.readText(keyPath);
            Log.logger.info(strings[50]);
            return licenseKey;
         } catch (IOException e) {
            Log.logger.debug(e.getMessage());
            return null;
         }
      }
   }

   private void setupProjectPath(@Nullable Path projectPath, @NonNull AppServices services) {
      services.setLauncherClass(Launcher2.class);
      if (projectPath != null) {
         services.setRootDir(projectPath.getParent().toString());
      }

   }

   private boolean checkExecutable(AppState state, AppServices services) {
      String executablePath = services.getInstallDir() + suffix;
      File executable = new File(executablePath);
      boolean exists = executable.exists();
      if (!exists) {
         System.err.println(strings[131] + executablePath);
         String searchPath = System.getProperty(strings[21]).replace(strings[168], " ");
         if (searchPath.contains(suffix)) {
            String candidate = searchPath.substring(0, searchPath.indexOf(suffix) - 1) + "" + suffix;
            executable = new File(candidate);
            exists = executable.exists();
         }
      }

      if (!exists) {
         state.showAlert(new Messages(strings[2], executable.getAbsolutePath()), new Messages(strings[178]), MessageLevel.ERROR, null);
         return false;
      } else {
         return true;
      }
   }

   private void setLoggingOption(Map<String, String> options) {
      if (!options.getOrDefault(strings[29], strings[81]).equals(strings[63])) {
         FeatureSwitch.getInstance().enable();
      }

   }

   public static Optional<String> getCommandPath() {
      return ProcessHandle.current().info().command();
   }

   private void updateCommandRegistry(Map<String, String> options) {
      boolean register = options.getOrDefault(strings[80], strings[63]).equals(strings[63]);
      String command = getCommandPath().get();
      Log.logger.info(strings[61], command);

      try {
         String registered = Registry.load(strings[154], command);
         if (Checks.isEmpty(registered)) {
            Log.logger.info(strings[159]);
            if (!register) {
               return;
            }

            Log.logger.info(strings[150]);
            Registry.store(strings[64], command, strings[122]);
            Log.logger.info(strings[185], command);
            return;
         }

         Log.logger.info(strings[35], registered);
      } catch (Exception e) {
         Log.logger.error(strings[128], Log.stackTrace(e));
      }

   }

   private void setupProjectPathWithProfile(AppServices services, Profile profile, Edition2 edition, Path reportPath) {
      services.setProfile(profile);
      if (!services.hasAttachedProject()) {
         services.attachProject(edition);
      }

      services.prepareRun();
      services.reload();
      ThemeManager.setThemeByName(services.getThemeSetting());
      if (!Checks.isNull(reportPath)) {
         services.setProjectPath(reportPath);
      }

      services.setProject(edition);
      services.finishPrepare();
   }

   private Program checkLicenseFeatures(AppState state, AppServices services, AppInfo license, Edition2 edition) {
      Log.logger.info(strings[183]);
      if (ExportFormat.EVAL.isEnabled()) {
         ExportFormat.EVAL.setEnabled(true);
      }

      if (!this.isLicenseValid(license, edition, services)) {
         state.showAlert(new Messages(strings[188]), new Messages(strings[26]), MessageLevel.ERROR, null);
         return Program.LICENCE_REJECTED;
      } else if (ExportFormat.SMART_ONLY.isEnabled()) {
         state.showAlert(new Messages(strings[88]), new Messages(strings[51]), MessageLevel.ERROR, null);
         return Program.LICENCE_REJECTED;
      } else if (!ExportFormat.ProtectedProjectReading.isEnabled() && edition.isProtectedProject()) {
         state.showAlert(new Messages(strings[20]), new Messages(strings[48]), MessageLevel.ERROR, ResourceLocator.getDefaultIcon());
         return Program.LICENCE_REJECTED;
      } else if (!ExportFormat.ProtectedProjectReading.isEnabled() && edition.isReadOnly()) {
         state.showAlert(new Messages(strings[67]), new Messages(strings[186]), MessageLevel.ERROR, ResourceLocator.getDefaultIcon());
         return Program.LICENCE_REJECTED;
      } else if (!ExportFormat.MSCREATOR.isEnabled() && state.isMsCreatorBlocked()) {
         state.showAlert(new Messages(strings[139]), new Messages(strings[189]), MessageLevel.ERROR, ResourceLocator.getDefaultIcon());
         return Program.LICENCE_REJECTED;
      } else {
         return Program.SUCCESS;
      }
   }

   protected boolean isLicenseValid(AppInfo license, Edition2 edition, AppServices services) {
      return license.isValid();
   }

   protected AppInfo createTrialLicense(AppServices services) {
      AppInfo license = new AppInfo(services, ProductType.MYSURVEYAPPLICATION);
      services.setLicense(license);
      license.setOffline(false);
      if (license.isValid()) {
         return license;
      } else {
         if (license.getProtection() == ProtectionType.CRYPTLEX) {
            LicenseChecker.verify(null, services);
         }

         return license.isValid() ? license : null;
      }
   }

   private AppInfo createLicenseFromString(AppServices services, String licenseKey) {
      AppInfo license = new AppInfo(services, ProductType.MYSURVEYAPPLICATION, licenseKey, true);
      services.setLicense(license);
      return license;
   }

   protected void initEnvironment(AppServices services, Profile profile) {
      profile.bindSettings(services);
   }

   private boolean checkProjectDirectory(AppState state, AppServices services) {
      Path projectPath = services.getProjectPath();
      if (Checks.isNull(projectPath) || projectPath.toFile().exists()) {
         if (!Checks.isNull(projectPath)) {
            Log.logger.info(strings[138] + projectPath);
         }

         return true;
      }

      Log.logger.info(strings[6] + projectPath);
      state.showFileAlert(new FileName(services.getPathError()), new FileName(services.getPathHint()), MessageLevel.WARNING, null);
      Log.logger.info(strings[177]);
      return false;
   }

   private void packageProject(String[] args, AppServices services, Profile profile, Edition2 edition) {
      if (Debug.isEnabled()) {
         return;
      }

      if (ignoreExport) {
         Log.logger.info(strings[107]);
         return;
      }

      if (!services.isPackagingEnabled()) {
         Log.logger.info(strings[9]);
         return;
      }

      String packageName = services.getPackageName();
      Path source = Paths.get(services.getInstallDir(), packageName);

      try {
         String typeName = edition.getTypeName();
         String archiveName = strings[55] + typeName + strings[91];
         Path fallbackDir = Paths.get(System.getProperty(strings[125]), strings[4]);
         Path targetDir = null;
         boolean targetReady = false;

         try {
            targetDir = Paths.get(services.getOutputPath(edition));
         } catch (Exception e) {
            Log.logger.error(strings[97] + services.getOutputPath(edition));
         }

         if (!Checks.isNull(targetDir)) {
            targetReady = true;
            if (!targetDir.toFile().exists()) {
               targetReady = targetDir.toFile().mkdirs();
            }
         }

         if (!targetReady) {
            Log.logger.error(strings[164] + targetDir + strings[1]);
            targetDir = fallbackDir;
         }

         for(int index = 0; index < args.length; ++index) {
            if (strings[43].equals(args[index]) && index < args.length - 1) {
               ++index;
               source = Paths.get(args[index]);
            }
         }

         Log.logger.info(strings[32] + source + strings[22] + targetDir);
         Path archive = targetDir.resolve(archiveName);
         ArchiveBuilder writer = ArchiveBuilder.create(source.toFile());
         writer.setBaseDir(source.getParent());
         writer.setMeta(strings[94], edition.getOutputDir().toString());
         writer.addEntry(source);
         ArchiveBuilder existing = ArchiveBuilder.load(archive);
         Log.logger.info(strings[176] + source + strings[120] + archive);
         if (existing != null) {
            Log.logger.info(strings[62] + existing.getOriginalSize() + strings[17] + existing.getCompressedSize());
         }

         if (writer.save(archive)) {
            Log.logger.info(strings[173]);
         } else {
            Log.logger.error(strings[99]);
         }
      } catch (IOException e) {
         Log.logger.error(strings[179]);
         Log.logger.error(Log.stackTrace(e));
      }

   }

   public static File getLockFile(Path directory) {
      return directory.resolve(ProjectNames.prefix() + fileType.getSuffix()).toFile();
   }

   public static boolean cleanInvalidFiles(Path directory) {
      if (!Checks.isNull(directory) && directory.toFile().exists()) {
         File[] files = directory.toFile().listFiles((parent, name) -> {
            return name.toLowerCase().endsWith(fileType.getSuffix());
         });
         if (files == null) {
            Log.logger.warn(strings[19]);
            return false;
         } else {
            boolean removed = false;

            for(int index = 0; index < files.length; ++index) {
               File file = files[index];
               if (!ProjectNames.isValidName(FilenameUtils.getBaseName(file.getName()))) {
                  Log.logger.warn(strings[58] + file);
                  if (!file.delete()) {
                     Log.logger.error(strings[111] + file);
                  }

                  removed = true;
               }
            }

            if (Debug.isEnabled() && removed) {
               Log.logger.error(strings[69]);
               return false;
            } else {
               return removed;
            }
         }
      } else {
         Log.logger.warn(strings[74]);
         return false;
      }
   }

   private static boolean acquireLock(AppServices services, AppState state) {
      Path lockDir = services.getOutputRoot();
      if (cleanInvalidFiles(lockDir) && !ExportFormat.SafeMode.isEnabled() && state.askQuestion(new Messages(strings[119]), new Messages(strings[130]), MessageLevel.QUESTION)) {
         ExportFormat.SafeMode.setEnabled(true);
      }

      lockFile = getLockFile(lockDir);
      Log.logger.debug(strings[46] + lockFile);
      if (!FileOps.isValid(lockFile)) {
         Log.logger.error(strings[84]);
         return false;
      } else {
         // Removes the lock file when the application shuts down.
         AppState.registerHook((event) -> {
            releaseLock();
         }, new ReportMessage(strings[86]));
         return true;
      }
   }

   public static boolean releaseLock() {
      Log.logger.info(strings[59] + lockFile);
      if (lockFile == null) {
         return false;
      } else {
         return !lockFile.exists() ? true : lockFile.delete();
      }
   }

   protected boolean checkRemote(Map<String, String> options) {
      return remoteServer ? this.checkRemoteRunning(options) : true;
   }

   private boolean checkRemoteRunning(Map<String, String> options) {
      try {
         if (getRemote().registerViewer()) {
            System.out.println(strings[163]);
            if (getRemote().call(options)) {
               return false;
            }

            // Waits until the other instance is gone.
            do {
               Thread.sleep(500L);
            } while(getRemote().registerViewer());

            return true;
         }

         System.out.println(strings[171]);
         return true;
      } catch (RemoteException e) {
         return true;
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         Log.logger.error(strings[169]);
         return false;
      }
   }

   private static Map<String, String> parseArgs(String[] args) {
      Map<String, String> options = new HashMap<>();
      if (!Checks.isEmptyArray(args)) {
         if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
            options.put(strings[187], args[0]);
            return options;
         }

         return parseOptions(args);
      }

      return options;
   }

   private static Map<String, String> parseOptions(String[] args) {
      Map<String, String> options = new HashMap<>();

      for(int index = 0; index < args.length; ++index) {
         String arg = args[index].toLowerCase();
         if (arg.equals(strings[34]) || arg.equals(strings[73]) || arg.equals(strings[142]) || arg.equals(strings[162]) || arg.equals(strings[132])) {
            index = parseProjectArg(args, options, index);
         } else if (arg.equals(strings[148]) || arg.equals(strings[121])) {
            options.put(strings[115], strings[113]);
         } else if (arg.equals(strings[12])) {
            options.put(strings[104], strings[113]);
         } else if (arg.equals(strings[109]) || arg.equals(strings[25]) || arg.equals(strings[71]) || arg.equals(strings[108]) || arg.equals(strings[24])) {
            index = parseValueOption(args, options, index);
         } else if (arg.equals(strings[8])) {
            index = parseNamedValue(args, options, index);
         } else if (arg.equals(strings[49])) {
            remoteServer = true;
         } else if (arg.equals(strings[68])) {
            ExportFormat.POCFeatures.setEnabled(true);
         } else if (arg.equals(strings[41])) {
            ExportFormat.SafeMode.setEnabled(true);
         } else if (arg.equals(strings[47])) {
            StartupFlag.setEnabled(true);
         } else if (arg.equals(strings[87])) {
            index = parseTwoNumbers(args, options, index);
         } else if (arg.equals(strings[193])) {
            options.put(strings[180], strings[113]);
         } else if (arg.equals(strings[3])) {
            options.put(strings[194], strings[113]);
         } else if (arg.equals(strings[38])) {
            options.put(strings[85], strings[113]);
         } else if (arg.equals(strings[149])) {
            index = parseThreeNumbers(args, options, index);
         } else if (arg.equals(strings[118]) || arg.equals(strings[27])) {
            index = parseOutputArg(args, options, index);
         } else if (arg.equals(strings[181]) || arg.equals(strings[72])) {
            index = parseInputArg(args, options, index);
         } else if (arg.equals(strings[40]) || arg.equals(strings[167])) {
            options.put(strings[42], strings[113]);
         } else if (arg.equals(strings[158]) || arg.equals(strings[153]) || arg.equals(strings[79])) {
            options.put(strings[11], strings[113]);
         } else if (arg.equals(strings[39]) || arg.equals(strings[117])) {
            index = parseNextValue(args, options, index);
         } else if (arg.equals(strings[92])) {
            index = parseRemainingFiles(args, options, index);
         }
      }

      return options;
   }

   private static int parseNextValue(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         options.put(strings[36], args[++index]);
      } else {
         options.put(strings[36], "");
      }

      return index;
   }

   private static int parseInputArg(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         String value = args[++index];
         options.put(strings[54], value);
         return index;
      } else {
         System.out.println(Checks.format(strings[105], new Object[]{args[index]}));
         return index;
      }
   }

   private static int parseOutputArg(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         String value = args[++index];
         options.put(strings[76], "" + value);
         return index;
      } else {
         System.out.println(Checks.format(strings[151], new Object[]{args[index]}));
         return index;
      }
   }

   private static int parseThreeNumbers(String[] args, Map<String, String> options, int index) {
      try {
         if (index < args.length - 3) {
            double first = Checks.parseDouble(args[index + 1].replace("", ""));
            double second = Checks.parseDouble(args[index + 2].replace("", ""));
            double third = Checks.parseDouble(args[index + 3].replace("", ""));
            options.put(strings[124], String.format(strings[146], Checks.round(first, 5), Checks.round(second, 5), Checks.round(third, 5)));
         }
      } catch (Throwable e) {
         System.err.print(Log.stackTrace(e));
         System.err.println();
      }

      return index + 3;
   }

   private static int parseTwoNumbers(String[] args, Map<String, String> options, int index) {
      try {
         if (index < args.length - 2) {
            double first = Checks.parseDouble(args[index + 1].replace("", ""));
            double second = Checks.parseDouble(args[index + 2].replace("", ""));
            options.put(strings[13], String.format(strings[66], Checks.round(first, 5), Checks.round(second, 5)));
         }
      } catch (Throwable e) {
         System.err.print(Log.stackTrace(e));
         System.err.println();
      }

      return index + 2;
   }

   private static int parseNamedValue(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         options.put(strings[31], args[++index]);
         return index;
      } else {
         System.out.println(Checks.format(strings[182], new Object[]{args[index]}));
         return index;
      }
   }

   private static int parseValueOption(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         String value = args[++index];
         options.put(strings[82], value);
         return index;
      } else {
         System.out.println(Checks.format(strings[172], new Object[]{args[index]}));
         return index;
      }
   }

   private static int parseProjectArg(String[] args, Map<String, String> options, int index) {
      if (index < args.length - 1) {
         String value = args[++index];
         options.put(keyA, value);
         options.put(keyP, strings[113]);
         return index;
      } else {
         System.out.println(Checks.format(strings[170], new Object[]{args[index]}));
         return index;
      }
   }

   private static int parseRemainingFiles(String[] args, Map<String, String> options, int index) {
      options.put(strings[7], strings[191]);
      List files = new ArrayList<>();
      String currentOption = null;

      for(int position = 0; position < args.length; ++position) {
         String arg = args[position];
         if (arg.startsWith("") || arg.equals(strings[60])) {
            currentOption = arg;
            continue;
         }

         if (currentOption != null && currentOption.contains(strings[56])) {
            files.add(FileOps.resolveFile(arg, new String[0]));
         }
      }

      DefaultGroup.addFiles(files);
      return index;
   }

   public static void runController(AppContext context) {
      app.onStart(context);
   }

   protected void onStart(AppContext context) {
   }

   public static void shutdown() {
      getRemote().unregister();
      if (app != null) {
         app.logStartup();
      }

   }

   protected void logStartup() {
      Log.logger.info(strings[157]);
   }

   protected String getName() {
      return strings[144];
   }

   protected void prepareLogDirectory() {
      Path logDir = Paths.get(System.getenv(strings[152]), strings[37], strings[57]);
      File directory = logDir.toFile();
      if (directory.exists() || directory.mkdirs()) {
         Path logFile = Log.initLogFile(logDir, this.getName(), Level.DEBUG);
         SystemDiagnostics.logSystemInfo(null);
         if (logFile == null) {
            System.err.println(strings[100]);
         }

      } else {
         System.err.println(strings[127] + directory);
      }
   }

   // Decodes the string table used throughout this class.
   static {
      String[] decoded = new String[195];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = '\n';
      int offset = -1;
      int key = 30;
      boolean secondBlob = false;

      while(true) {
         offset++;
         String chunk = blob.substring(offset, offset + chunkLength);
         char[] chars = chunk.toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 58;
                  break;
               case 1:
                  mask = 32;
                  break;
               case 2:
                  mask = 79;
                  break;
               case 3:
                  mask = 127;
                  break;
               case 4:
                  mask = 93;
                  break;
               case 5:
                  mask = 83;
                  break;
               default:
                  mask = 35;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            pos++;
         } while(pos < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < blobLength) {
            chunkLength = blob.charAt(offset);
            continue;
         }

         if (secondBlob) {
            break;
         }

         blob = "";
         blobLength = blob.length();
         chunkLength = '\u0007';
         offset = -1;
         key = 77;
         secondBlob = true;
      }

      strings = decoded;
      keyF = strings[44];
      keyS = strings[133];
      keyT = strings[56];
      keyQ = strings[0];
      keyL = strings[145];
      keyO = strings[76];
      keyC = strings[75];
      keyU = strings[123];
      keyG = strings[16];
      keyD = strings[190];
      keyE = strings[10];
      keyP = strings[103];
      keyN = strings[143];
      keyA = strings[187];
      keyH = strings[180];
      keyM = strings[11];
      keyI = strings[80];
      keyR = strings[36];
      suffix = ResourceLocator.getBasePath();
      fileType = new ExtensionFilter(strings[116]);
   }
}
