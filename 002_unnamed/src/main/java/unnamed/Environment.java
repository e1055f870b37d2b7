package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Settings of the running program taken from its environment: debug mode, automatic selection, chosen folders. */
public class Environment {
	public static final FolderSettings folderSettings = new FolderSettings();

	public static boolean isDebugMode() {
		return Boolean.getBoolean("debug");
	}

	public static boolean isAutoSelect() {
		return Boolean.getBoolean("autoselect");
	}

	/** The folders the user chose. */
	public static class FolderSettings {
		public List<String> selectedFolders = new ArrayList<>();
	}
}
