/*
 * Holds the program's configuration in an instance made at class load and works out the folders
 * and files the program uses: data, cache, configuration, entry list, export, work and download
 * locations. Most getters and setters pass straight to the AppServices settings store under fixed
 * keys. An empty stored value counts as unset, so a folder derived from the base directory is used
 * instead. At class load a table of text constants is built first, because the name fields, the
 * instance and the two base path strings all read it. loadEntries rebuilds the control scheme
 * list, and release resets its first entry. The static section accessors read nine PropertyMap
 * fields and answer null or defaults while a section is unset.
 */
package unnamed;

import annotations.NotNull;

import geometry.Mode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppConfig extends BaseConfig {
	/**
	 * Both the static block and every constructor call assign this, so getInstance returns the
	 * AppConfig constructed most recently.
	 */
	@NotNull
	private static AppConfig instance;
	public static final String listFileName;
	private static final String lockFileName;
	private static final String markerName;
	/**
	 * Filled once in the static block. The file names, setting names and messages used in this
	 * class are read from it by index.
	 */
	private static final String[] stringTable;

	static {
		// Room for 23 entries. count grows by one for each entry built, across both parts of the
		// data.
		String[] table = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first entry of the first part. Later lengths are read from the data
		// itself.
		int number = 7;
		// Starts at -1 because each pass begins with index++, which also steps over the length
		// char read at the end of the previous pass. For example, the first pass reads chars 0 to
		// 6 (number is 7), index becomes 7, charAt(7) gives the next length, and the next pass
		// starts at 8.
		int index = -1;
		// Mixed into the mask of every char in the first part. The second part sets its own seed.
		int seed = 53;
		boolean lastPart = false;
		// each entry is followed by the length of the next one
		while (true) {
			index++;
			char[] chars = data.substring(index, index + number).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key cycles through seven values by position within the entry and restarts at
				// position 0 for each entry. Each char is XORed with seed XOR key, so applying the
				// same step twice gives back the input.
				switch (i % 7) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 63;
					break;
				case 4:
					key = 49;
					break;
				case 5:
					key = 121;
					break;
				default:
					key = 111;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
			}
			// Interned, so an entry equal to a string already in the pool is that same object.
			table[count++] = new String(chars).intern();
			index += number;
			// If data remains, the char at index is the length of the next entry. Otherwise the
			// current part is finished.
			if (index < dataLength) {
				number = data.charAt(index);
				continue;
			}
			// On the first arrival here the loop switches to the second part. On the second
			// arrival the loop ends.
			if (lastPart) {
				break;
			}
			// the second part has its own first length and key seed
			data = "";
			dataLength = data.length();
			number = 5;
			index = -1;
			seed = 36;
			lastPart = true;
		}
		// Assigned before the three name fields, which read from the table.
		stringTable = table;
		lockFileName = stringTable[14];
		listFileName = stringTable[20];
		markerName = stringTable[3];
		// The instance is made before basePath and baseDirPath are set, so the constructor must
		// not rely on them. Static fields declared after this block, such as currentTarget,
		// sectionKeys and config, are also still unset at this point, because static initializers
		// run in textual order.
		instance = new AppConfig();
		// Both base strings are a folder name from the table followed by ReportWriter2.formatterL.
		basePath = getDataDirName() + ReportWriter2.formatterL;
		baseDirPath = getCacheDirName() + ReportWriter2.formatterL;
	}
	
	@NotNull
	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Initialized after the static block, in textual order. Every caller of getCurrent shares this
	 * one object.
	 */
	private static final Target currentTarget = new Target();

	/** What the measure and shape tools of the program work on. */
	public static Target getCurrent() {
		return currentTarget;
	}
		
	/**
	 * Assigning instance here lets a subclass object replace the one made at class load. The
	 * scheme list stays empty until loadEntries fills it.
	 */
	protected AppConfig() {
		instance = this;
		entries = new ArrayList<ControlScheme>();
	}
	
	public static String getDataDirName() {
		return stringTable[1];
	}

	public static String getCacheDirName() {
		return stringTable[9];
	}
	
	/**
	 * Gives the string built from the data folder name in the static block.
	 */
	@Deprecated
	public static String getLegacyBasePath() {
		return basePath;
	}
	
	/**
	 * Gives the string built from the cache folder name in the static block.
	 */
	public static String getBasePath() {
		return baseDirPath;
	}
	
	public static FileNameResolver getSettingsHandle() {
		return ReportWriter2.formatterM;
	}
	
	@Deprecated
	private static String basePath;
	private static String baseDirPath;
	private AppUtils profile;
	private ProfileRegistry model = null;
	private List<ControlScheme> entries;
	
	public AppUtils getProfile() {
		return this.profile;
	}

	/**
	 * Throws a NullPointerException when no profile has been set.
	 */
	public String getProfileName() {
		return getProfile().getName();
	}
	
	public void setProfile(AppUtils profile) {
		this.profile = profile;
	}

	public static String sanitizeName(String name) {
		return FileOps.sanitizeName(name);
	}

	public String getRootName() {
		return getName();
	}

	/**
	 * In debug runs the folder is a sibling of the inherited base path: its parent folder plus a
	 * fixed name. Otherwise it is a fixed name under the inherited base directory string. Both
	 * forms end with a separator.
	 */
	public String getConfigDirPath() {
		String configDirPath;

		if (DebugFlags.isDebug()) {
			File baseFile = new File(getBasePathString());
			configDirPath = baseFile.getParent() + File.separator + stringTable[12] + File.separator;
		} else {
			configDirPath = getBaseDirString() + stringTable[7] + File.separator;
		}
		return configDirPath;
	}
	
	public Path getDataFilePath() {
		return getBaseDir().resolve(stringTable[0]);
	}

	public ProfileRegistry getModel() {
		return this.model;
	}

	public void setModel(ProfileRegistry model) {
		this.model = model;
	}
	
	/** The settings as an issue report shows them: the build information without the practice part. */
	public String getSummary() {
		return buildInfoText(false);
	}

	/**
	 * Joins a formatted message, the description of the current context location, the runtime
	 * information and an optional build part. In practice mode a safe-mode note is added at the
	 * end.
	 */
	public String buildInfoText(boolean practiceMode) {
		Location location = AppContext3.getContext().getLocation();
		String buildInfo = "";
		String text;
		// The build label is added only in practice mode and only when both the profile and its
		// build are present. Otherwise the build part stays empty.
		if (getProfile() != null && getProfile().getBuild() != null && practiceMode) {
			String buildLabel = getProfile().getBuild().getLabel();
			buildInfo = new StringBuilder().append(stringTable[16]).append(buildLabel).append(stringTable[2]).toString();
		}
		// The compact display option chooses which message template is formatted.
		if (AppContext.getOptions().isCompact())
			text = stringTable[13];
		else
			text = stringTable[17];
		String tempInfo = Messages.format(text);
		String locationDesc = describeLocation(location);
		String runtimeInfo = getRuntimeInfo();
		// Parts in order: message, separator, location description, separator, runtime
		// information, build part.
		String info = new StringBuilder().append(tempInfo).append(stringTable[19]).append(locationDesc).append(stringTable[21]).append(runtimeInfo).append(buildInfo).toString();

		// The safe-mode note is added only in practice mode, so getSummary, which passes false,
		// never includes it.
		if (practiceMode && DeviceType.SafeMode.isActive()) {
			String text2 = Messages.format(stringTable[4]);
			info += stringTable[5] + text2 + "";
		}			
		return info;
	}

	/**
	 * Only Windows runs the command check. Every other platform goes through the fallback.
	 */
	public static boolean isProcessRunning(String processName) {
		if (PlatformCheck.isWindows()) {
			return isProcessRunningByCommand(processName);
		} else {
			return isProcessRunningFallback(processName);
		}
	}

	private static boolean isProcessRunningByCommand(String processName) {
		Preferences[] modes = Mode.getModes();
		Process cmdOut = null;

		try {
			// Two arguments mean up to two command runs. The search stops at the first matching
			// line of either run.
			String[] commandArgs = new String[] { stringTable[18], stringTable[10] };
			int count = commandArgs.length;

			for (int i = 0; i < count; ++i) {
				String cmdArg = commandArgs[i];
				cmdOut = Runtime.getRuntime().exec(stringTable[6] + cmdArg + "");
				BufferedReader r = new BufferedReader(new InputStreamReader(cmdOut.getInputStream()));
				String line = "";

				while ((line = r.readLine()) != null) {
					line = line.trim();
					if (!line.equals("")) {
						// If a line contains the marker string, the process name must start
						// exactly where the marker starts. Otherwise the name may appear anywhere
						// in the line. Blank lines are skipped.
						int ix = line.indexOf(stringTable[11]);
						if (ix > -1) {
							String truncated = line.substring(ix);
							if (truncated.startsWith(processName)) {
								return true;
							}
						} else if (line.contains(processName)) {
							return true;
						}
					}
				}
			}
		} catch (Exception exc) {
			// Any failure while running or reading is logged at debug level, and the method
			// answers false.
			Log2.verbose.debug(Log2.toText(exc));
		}
		return false;
	}

	private static boolean isProcessRunningFallback(String processName) {
		return false;
	}
	
	/**
	 * Loads the rules file found under the data path. The answer is whatever loadRules reports.
	 */
	public boolean isFileValid() {
		RuleManager manager = RuleManager.getInstance();
		Path path = getDataPath().resolve(RuleManager.LOG_PREFIX);
		
		return manager.loadRules(path.toFile());
	}

	public void loadEntries() {
		// The result of the layout check is not used, so loading continues whether or not the
		// check passes.
		verifyLayout();
		Preferences[] modes = Mode.getModes();
		Path path = getEntriesPath();
		// The list is cleared and then starts with the two built-in schemes at indices 0 and 1.
		// release relies on index 0.
		this.entries.clear();
		this.entries.add(new DefaultScheme());
		this.entries.add(new FallbackScheme());
		List<ControlScheme> userEntries = ControlScheme.load(path);
		// An empty user list is logged as an error. The method returns early only when
		// Mode.getModes() gives null, and in that case only the built-in schemes remain.
		if (CollectionUtil.isEmpty(userEntries)) {
			Log2.error(stringTable[22]);
			if (modes == null) {
				return;
			}
		}
		this.entries.addAll(userEntries);
	}
	
	public Path getEntriesPath() {
		return getBaseDir().resolve(listFileName);
	}

	/**
	 * Answers true when the marker file under the data path matches the entries file according to
	 * PathUtils.isMatching. A mismatch is logged and answers false.
	 */
	public boolean verifyLayout() {
		Path baseDir = getDataPath();

		String marker = stringTable[15];
		if (!PathUtils.isMatching(baseDir.resolve(marker), getEntriesPath())) {
			Log2.info(stringTable[8]);
			return false;
		}
		return true;
	}

	public List<ControlScheme> getEntryList() {
		return this.entries;
	}
	
	private static AppServices settings() {
		return AppServices.getInstance();
	}

	private static String setting(String key, String fallback) {
		return settings().getString(key, fallback);
	}

	/**
	 * An empty stored value counts as unset. For example, when work.dir is unset, getLockPath
	 * falls back to the folder named work under the base directory.
	 */
	private static Path pathSetting(String key, Path fallback) {
		String value = setting(key, "");
		return value.isEmpty() ? fallback : Paths.get(value);
	}

	/**
	 * Reads a flag named after the setting with ".locked" added. For example, isFixed("dir.path")
	 * reads "dir.path.locked", which defaults to false.
	 */
	private static boolean isFixed(String key) {
		return settings().getFlag(key + ".locked", false);
	}

	/** The data folder of the location, or the base folder when it has none; made when asked. */
	public Path getDataPath(Location location, boolean create) {
		return created(getPath(location), create);
	}

	/**
	 * Returns the path unchanged. Folders are made only when create is true and the path is not
	 * null.
	 */
	private static Path created(Path path, boolean create) {
		if (create && path != null) {
			FileOps.createDirectories(path);
		}
		return path;
	}

	public static String getCurrentPath() {
		return getLanguageSetting();
	}

	public static void applyPath(String language) {
		setLanguageSetting(language);
	}

	public static String getLanguageCode() {
		String language = getLanguageSetting();
		// A null or empty stored language falls back to the default language from AppServices.
		return language == null || language.isEmpty() ? AppServices.getDefaultLanguage() : language;
	}

	public void setLanguage(String language) {
		setLanguageSetting(language);
	}

	public static void storeMode(int mode) {
		// The mode is stored as decimal text under display.mode.
		settings().putString("display.mode", Integer.toString(mode));
	}

	public void setValue(String key, Object value) {
		// A null value is stored as null. Any other value is stored as its toString text.
		settings().putString(key, value == null ? null : value.toString());
	}

	public void setValue(String key, String value) {
		settings().putString(key, value);
	}

	public void storePath(Path path, String key) {
		settings().setPathKey(path, key);
	}

	public boolean save() {
		return settings().save();
	}

	public void finalizeConfig() {
		settings().finishPrepare();
	}

	public void setLauncherClass(Class<?> launcherClass) {
		settings().setLauncherClass(launcherClass);
	}

	/**
	 * An explicit path in the options wins, and its parent folder is made when asked. Otherwise
	 * the base directory is made when asked and the data file inside it is returned.
	 */
	public Path getFilePath(ReportOptions options, boolean create) {
		if (options != null && options.path != null) {
			// toAbsolutePath makes sure a bare file name still has a parent folder that can be
			// created.
			created(options.path.toAbsolutePath().getParent(), create);
			return options.path;
		}
		created(getBaseDir(), create);
		return getDataFilePath();
	}

	public String getCategory(ReportOptions options) {
		return options == null ? "" : options.getProduct();
	}

	public Path getFolderPath(ReportOptions options) {
		return options == null ? getDataPath() : options.getFolderPath();
	}

	public boolean isEnabled(ReportOptions options) {
		return options != null && options.loaded;
	}

	public Path buildInfoPath(ReportOptions options, boolean create) {
		Path dataPath = options == null ? null : options.getDataPath();
		// The data path given by the options wins. Without options, or when they carry no data
		// path, the inherited data path is used.
		return created(dataPath != null ? dataPath : getDataPath(), create);
	}

	public Path getOutputDir(ReportOptions options, boolean create) {
		Path folder = options == null ? null : options.getFolderPath();
		// The folder given by the options wins. Otherwise the inherited base directory is used,
		// and it is made only when create is true.
		return created(folder != null ? folder : baseDirectory(), create);
	}

	public String getDestination(ReportOptions options) {
		String destination = setting("export.dir", "");
		// A non-empty export.dir setting overrides the output folder. The output folder is not
		// created here.
		return destination.isEmpty() ? getOutputDir(options, false).toString() : destination;
	}

	public boolean isExportEnabled() {
		return settings().getFlag("export.enabled", false);
	}

	public String getFileName() {
		return setting("export.file", getDataDirName());
	}

	public Path getLockPath() {
		// The work folder is created on every call, not only when asked.
		return created(pathSetting("work.dir", getBaseDir().resolve("work")), true);
	}

	public Path getCommittedPath() {
		return getLockPath();
	}

	public void setWorkDir(String dir) {
		settings().putString("work.dir", dir);
	}

	public void setOutputPath(String dir) {
		settings().setOutputDir(dir);
	}

	public Path getModelPath() {
		return settings().getProjectPath();
	}

	public String getEntriesName() {
		return listFileName;
	}

	public String getProjectName() {
		return setting("project.name", getName());
	}

	public String getProjectPath(boolean absolute) {
		Path path = settings().getProjectPath();
		// Answers an empty string when no project path is set. Without absolute, only the last
		// name element of the path is returned.
		if (path == null) {
			return "";
		}
		return absolute ? path.toAbsolutePath().toString() : path.getFileName().toString();
	}

	public void setProjectPath(Path path) {
		settings().setProjectPath(path);
	}

	public String getAccount() {
		return setting("account", getUserName());
	}

	public String getHostName() {
		// Asks the system for the local host name. If that fails, the host.name setting is used,
		// which defaults to localhost.
		try {
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException e) {
			return setting("host.name", "localhost");
		}
	}

	public String getThemeName() {
		return settings().getThemeSetting();
	}

	public boolean hasEmbedded() {
		return settings().isLanguageUnset();
	}

	public boolean isDefined() {
		// A location counts as defined once the context holds one.
		return AppContext3.getInstance().getLocation() != null;
	}

	public void addLocation(Location location) {
		AppContext3.getInstance().register(location);
	}

	public void setLocation(Location location) {
		AppContext3.getInstance().register(location);
	}

	public Path defaultPath(Location location) {
		// The location's own data folder wins. A null location, or one without a data folder,
		// falls back to the inherited data path.
		Path path = location == null ? null : location.getDataPath();
		return path != null ? path : getDataPath();
	}

	public Path resolvePath(Location location, boolean create) {
		// The location's project folder wins. Otherwise the inherited base directory is used, and
		// it is made only when create is true.
		Path path = location == null ? null : location.getProjectPath();
		return created(path != null ? path : baseDirectory(), create);
	}

	public String getInstallPath(Location location) {
		return setting("install.path", getInstallPath());
	}

	public void setInstallPath(String path) {
		settings().putString("install.path", path);
	}

	public boolean isEnabledFlag() {
		return settings().getFlag("enabled", true);
	}

	public void setEnabledFlag(String enabled) {
		settings().putString("enabled", enabled);
	}

	/** How chooser dialogs show their rows: the key of the view mode last chosen, empty before one is. */
	public String getViewMode() {
		return setting("view.mode", "");
	}

	public void setViewMode(String mode) {
		settings().putString("view.mode", mode);
	}

	/** The folder kept for the location: the one last saved, else the location's data folder. */
	public Path getDirectory(Location location) {
		return getDirPath(location);
	}

	/** Keeps the location's folder as the folder to show for it next time. */
	public void saveLocation(Location location) {
		setDirPath(defaultPath(location).toString());
	}

	public Path getDirPath(Location location) {
		// A non-empty dir.path setting wins over the location's default folder.
		return pathSetting("dir.path", defaultPath(location));
	}

	public void setDirPath(String path) {
		settings().putString("dir.path", path);
	}

	public boolean isDirPathFixed() {
		return isFixed("dir.path");
	}

	public Path getCachePath() {
		// Without a cache.path setting, the cache folder name under the base directory is used.
		return pathSetting("cache.path", getBaseDir().resolve(getCacheDirName()));
	}

	public void setCachePath(String path) {
		settings().putString("cache.path", path);
	}

	public boolean isCachePathFixed() {
		return isFixed("cache.path");
	}

	public boolean isShareFlag() {
		return settings().getFlag("share.enabled", false);
	}

	public void setShareFlag(String enabled) {
		settings().putString("share.enabled", enabled);
	}

	public String getSharingPath() {
		return setting("share.path", "");
	}

	public void setSharingPath(String path) {
		settings().putString("share.path", path);
	}

	public boolean isSharingPathFixed() {
		return isFixed("share.path");
	}

	public Path getDownloadPath() {
		return pathSetting("download.path", getBaseDir().resolve("downloads"));
	}

	public void setDownloadPath(String path) {
		settings().putString("download.path", path);
	}

	public boolean isDownloadPathFixed() {
		return isFixed("download.path");
	}

	public boolean isInterfaceShown() {
		return settings().getFlag("interface.shown", true);
	}

	public void setInterfaceShown(boolean shown) {
		settings().putString("interface.shown", Boolean.toString(shown));
	}

	@Override
	public boolean release() {
		ControlScheme scheme;
		if (!CollectionUtil.isEmpty(entries)) {
			scheme = entries.get(0);
			if (scheme instanceof DefaultScheme) {
				((DefaultScheme)scheme).reset();
			}
		}
		return super.release();
	}

	/** The licence, which names the product and its version. */
	public AppInfo getProduct() {
		return AppServices.getInstance().getProduct();
	}

	/** The folder the configuration of a location is kept in. */
	public Path getConfigPath(Location location, boolean create) {
		Path data = location == null ? null : location.getDataPath();
		// With a location data folder, the fixed configuration folder name is placed under it.
		// Otherwise the string from getConfigDirPath is used.
		return created(data != null ? data.resolve(stringTable[7]) : Paths.get(getConfigDirPath()), create);
	}

	/** The stitching tool set by the user, used where none comes with the installation. */
	public String getToolPath() {
		return setting("tool.path", "");
	}

	// the table sections of the main window, as the 001 configuration keeps them

	public static final int DEFAULT_SIZE = 18;

	/** The section keys: in the 001 copy they are hidden strings, so here they stay unset. */
	private static final String[] sectionKeys = new String[89];

	public static PropertyMap config = new PropertyMap();
	public static PropertyMap firstSection;
	public static PropertyMap secondSection;
	public static PropertyMap thirdSection;
	public static PropertyMap fourthSection;
	public static PropertyMap fifthSection;
	public static PropertyMap sixthSection;
	public static PropertyMap seventhSection;
	public static PropertyMap eighthSection;
	public static PropertyMap ninthSection;

	public static String[] getFirstChars() {
		if (firstSection == null)
			return null;
		return (String[]) firstSection.get(sectionKeys[60]);
	}

	/**
	 * An absent section or size key gives DEFAULT_SIZE. A stored value that is not a decimal
	 * number makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getFirstSize() {
		if (firstSection == null)
			return DEFAULT_SIZE;
		if (firstSection.has(sectionKeys[57]))
			return Integer.parseInt((String) firstSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	/**
	 * A section is disabled only when its flag key is present and equals the comparison value,
	 * ignoring case. A missing section counts as enabled.
	 */
	public static boolean isFirstEnabled() {
		if (firstSection == null)
			return true;
		if (firstSection.has(sectionKeys[71])
				&& ((String) firstSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getFirstName() {
		if (firstSection == null)
			return null;
		return (String) firstSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFirstList() {
		if (firstSection == null)
			return null;
		return (ArrayList<PropertyMap>) firstSection.get(sectionKeys[34]);
	}

	/**
	 * The cast throws ClassCastException if the stored value is not a PropertyMap. An absent
	 * section gives null.
	 */
	public static PropertyMap getFirstMap() {
		if (firstSection == null)
			return null;
		return (PropertyMap) firstSection.get(sectionKeys[64]);
	}

	public static String[] getSecondChars() {
		if (secondSection == null)
			return null;
		return (String[]) secondSection.get(sectionKeys[60]);
	}

	public static int getSecondSize() {
		if (secondSection == null)
			return DEFAULT_SIZE;
		if (secondSection.has(sectionKeys[57]))
			return Integer.parseInt((String) secondSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isSecondEnabled() {
		if (secondSection == null)
			return true;
		if (secondSection.has(sectionKeys[71])
				&& ((String) secondSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getSecondName() {
		if (secondSection == null)
			return null;
		return (String) secondSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSecondList() {
		if (secondSection == null)
			return null;
		return (ArrayList<PropertyMap>) secondSection
				.get(sectionKeys[80]);
	}

	public static String[] getThirdChars() {
		if (thirdSection == null)
			return null;
		return (String[]) thirdSection.get(sectionKeys[60]);
	}

	/**
	 * Follows the same rule as the other size getters: the stored text is parsed, and DEFAULT_SIZE
	 * is used when the section or key is missing.
	 */
	public static int getThirdSize() {
		if (thirdSection == null)
			return DEFAULT_SIZE;
		if (thirdSection.has(sectionKeys[57]))
			return Integer.parseInt((String) thirdSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isThirdEnabled() {
		if (thirdSection == null)
			return true;
		if (thirdSection.has(sectionKeys[71])
				&& ((String) thirdSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getThirdName() {
		if (thirdSection == null)
			return null;
		return (String) thirdSection.get(sectionKeys[56]);
	}

	public static String[] getFourthChars() {
		if (fourthSection == null)
			return null;
		return (String[]) fourthSection.get(sectionKeys[66]);
	}

	public static int getFourthSize() {
		if (fourthSection == null)
			return DEFAULT_SIZE;
		if (fourthSection.has(sectionKeys[57]))
			return Integer.parseInt((String) fourthSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isFourthEnabled() {
		if (fourthSection == null)
			return true;
		if (fourthSection.has(sectionKeys[84])
				&& ((String) fourthSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[49]))
			return false;
		return true;
	}

	public static String getFourthName() {
		if (fourthSection == null)
			return null;
		return (String) fourthSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFourthList() {
		if (fourthSection == null)
			return null;
		return (ArrayList<PropertyMap>) fourthSection.get(sectionKeys[34]);
	}

	public static String[] getFifthChars() {
		if (fifthSection == null)
			return null;
		return (String[]) fifthSection.get(sectionKeys[60]);
	}

	public static int getFifthSize() {
		if (fifthSection == null)
			return DEFAULT_SIZE;
		if (fifthSection.has(sectionKeys[57]))
			return Integer.parseInt((String) fifthSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isFifthEnabled() {
		if (fifthSection == null)
			return true;
		if (fifthSection.has(sectionKeys[71])
				&& ((String) fifthSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getFifthName() {
		if (fifthSection == null)
			return null;
		return (String) fifthSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFifthList() {
		if (fifthSection == null)
			return null;
		return (ArrayList<PropertyMap>) fifthSection.get(sectionKeys[34]);
	}

	public static String[] getSixthChars() {
		if (sixthSection == null)
			return null;
		return (String[]) sixthSection.get(sectionKeys[60]);
	}

	public static int getSixthSize() {
		if (sixthSection == null)
			return DEFAULT_SIZE;
		if (sixthSection.has(sectionKeys[57]))
			return Integer.parseInt((String) sixthSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isSixthEnabled() {
		if (sixthSection == null)
			return true;
		if (sixthSection.has(sectionKeys[71])
				&& ((String) sixthSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getSixthName() {
		if (sixthSection == null)
			return null;
		return (String) sixthSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSixthList() {
		if (sixthSection == null)
			return null;
		return (ArrayList<PropertyMap>) sixthSection.get(sectionKeys[34]);
	}

	public static String[] getSeventhChars() {
		if (seventhSection == null)
			return null;
		return (String[]) seventhSection
				.get(sectionKeys[60]);
	}

	public static int getSeventhSize() {
		if (seventhSection == null)
			return DEFAULT_SIZE;
		if (seventhSection.has(sectionKeys[57]))
			return Integer.parseInt((String) seventhSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isSeventhEnabled() {
		if (seventhSection == null)
			return true;
		if (seventhSection.has(sectionKeys[71])
				&& ((String) seventhSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getSeventhName() {
		if (seventhSection == null)
			return null;
		return (String) seventhSection.get(sectionKeys[55]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSeventhList() {
		if (seventhSection == null)
			return null;
		return (ArrayList<PropertyMap>) seventhSection
				.get(sectionKeys[34]);
	}

	/**
	 * Answers null both when the section is unset and when it has no value under the key.
	 */
	public static PropertyMap getSeventhMap() {
		if (seventhSection == null)
			return null;
		return (PropertyMap) seventhSection.get(sectionKeys[64]);
	}

	public static String[] getEighthChars() {
		if (eighthSection == null)
			return null;
		return (String[]) eighthSection.get(sectionKeys[60]);
	}

	public static int getEighthSize() {
		if (eighthSection == null)
			return DEFAULT_SIZE;
		if (eighthSection.has(sectionKeys[85]))
			return Integer.parseInt((String) eighthSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isEighthEnabled() {
		if (eighthSection == null)
			return true;
		if (eighthSection.has(sectionKeys[71])
				&& ((String) eighthSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getEighthName() {
		if (eighthSection == null)
			return null;
		return (String) eighthSection.get(sectionKeys[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getEighthList() {
		if (eighthSection == null)
			return null;
		return (ArrayList<PropertyMap>) eighthSection.get(sectionKeys[34]);
	}

	public static PropertyMap getEighthMap() {
		if (eighthSection == null)
			return null;
		return (PropertyMap) eighthSection.get(sectionKeys[64]);
	}

	public static String[] getNinthChars() {
		if (ninthSection == null)
			return null;
		return (String[]) ninthSection.get(sectionKeys[60]);
	}

	/**
	 * Parsing happens on every call. Nothing is cached between calls.
	 */
	public static int getNinthSize() {
		if (ninthSection == null)
			return DEFAULT_SIZE;
		if (ninthSection.has(sectionKeys[57]))
			return Integer.parseInt((String) ninthSection
					.get(sectionKeys[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isNinthEnabled() {
		if (ninthSection == null)
			return true;
		if (ninthSection.has(sectionKeys[71])
				&& ((String) ninthSection.get(sectionKeys[71]))
						.equalsIgnoreCase(sectionKeys[13]))
			return false;
		return true;
	}

	public static String getNinthName() {
		if (ninthSection == null)
			return null;
		return (String) ninthSection.get(sectionKeys[56]);
	}

	/**
	 * The result is the map stored in the section itself, so changes made to it show up in the
	 * section.
	 */
	public static PropertyMap getNinthMap() {
		if (ninthSection == null)
			return null;
		return (PropertyMap) ninthSection.get(sectionKeys[64]);
	}

}
