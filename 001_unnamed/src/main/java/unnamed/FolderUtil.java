package unnamed;

/** The folder the desktop session works in, as a key. */
public final class FolderUtil {
	private FolderUtil() {
	}

	/** The path of the session's folder; null while it works in none. */
	public static String getCurrentKey() {
		java.nio.file.Path folder = AppContext5.getInstance().getCurrentFolder();
		// The default path counts as no folder, so it also gives null.
		return folder == null || folder.equals(PathConstants.DEFAULT_PATH) ? null : folder.toString();
	}
}
