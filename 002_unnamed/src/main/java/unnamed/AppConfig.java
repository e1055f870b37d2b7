package unnamed;

import annotations.NotNull;

import geometry.Mode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppConfig extends BaseConfig {
	@NotNull
	private static AppConfig instance;
	public static final String listFileName;
	private static final String lockFileName;
	private static final String markerName;
	private static final String[] stringTable;

	static {
		String[] table = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int number = 7;
		int index = -1;
		int seed = 53;
		boolean lastPart = false;
		// each entry is followed by the length of the next one
		while (true) {
			index++;
			char[] chars = data.substring(index, index + number).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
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
			table[count++] = new String(chars).intern();
			index += number;
			if (index < dataLength) {
				number = data.charAt(index);
				continue;
			}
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
		stringTable = table;
		lockFileName = stringTable[14];
		listFileName = stringTable[20];
		markerName = stringTable[3];
		instance = new AppConfig();
		basePath = getDataDirName() + ReportWriter2.formatterL;
		baseDirPath = getCacheDirName() + ReportWriter2.formatterL;
	}
	
	@NotNull
	public static AppConfig getInstance() {
		return instance;
	}
		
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
	
	@Deprecated
	public static String getLegacyBasePath() {
		return basePath;
	}
	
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

	public String getConfigDirPath() {
		String configDirPath;

		if (DebugFlags.isEnabled()) {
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
	
	public String buildInfoText(boolean practiceMode) {
		Location location = AppContext3.getContext().getLocation();
		String buildInfo = "";
		String text;
		if (getProfile() != null && getProfile().getBuild() != null && practiceMode) {
			String buildLabel = getProfile().getBuild().getLabel();
			buildInfo = new StringBuilder().append(stringTable[16]).append(buildLabel).append(stringTable[2]).toString();
		}
		if (AppContext.getOptions().isCompact())
			text = stringTable[13];
		else
			text = stringTable[17];
		String tempInfo = Messages.format(text);
		String locationDesc = describeLocation(location);
		String runtimeInfo = getRuntimeInfo();
		String info = new StringBuilder().append(tempInfo).append(stringTable[19]).append(locationDesc).append(stringTable[21]).append(runtimeInfo).append(buildInfo).toString();

		if (practiceMode && DeviceType.SafeMode.isActive()) {
			String text2 = Messages.format(stringTable[4]);
			info += stringTable[5] + text2 + "";
		}			
		return info;
	}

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
			Log2.verbose.debug(Log2.toText(exc));
		}
		return false;
	}

	private static boolean isProcessRunningFallback(String processName) {
		return false;
	}
	
	public boolean isFileValid() {
		RuleManager manager = RuleManager.getInstance();
		Path path = getDataPath().resolve(RuleManager.LOG_PREFIX);
		
		return manager.loadRules(path.toFile());
	}

	public void loadEntries() {
		verifyLayout();
		Preferences[] modes = Mode.getModes();
		Path path = getEntriesPath();
		this.entries.clear();
		this.entries.add(new DefaultScheme());
		this.entries.add(new FallbackScheme());
		List<ControlScheme> userEntries = ControlScheme.load(path);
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
}
