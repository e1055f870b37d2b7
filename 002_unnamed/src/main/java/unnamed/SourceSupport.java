package unnamed;

/** What the known import sources support. */
public final class SourceSupport {
	private SourceSupport() {
	}

	/** Whether a registered source or one of the model formats reads files of the type. */
	public static boolean isSupportedGroup(FileNameResolver type) {
		// A registered group resolver is asked before the model formats are tried.
		if (Registry2.GROUP.resolve(type) != null) {
			return true;
		}
		for (FileFilter2 format : FileFilter2.values()) {
			if (format.accepts(type)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the source imports its parts as a group. */
	public static boolean isSupportedType(ImportSource source) {
		// A null source counts as not supported.
		return source != null && source.supportsGrouping();
	}
}
