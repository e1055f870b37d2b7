package unnamed;

/** Something that is stored as a scan file; {@link #FILE_NAMER} names those files. */
public interface ScanItem {

	@FunctionalInterface
	interface FileNamer {
		String getFileName(String baseName, boolean withExtension);
	}

	/**
	 * The DEFAULT model's extension is always used: "scan" becomes "scan.e57".
	 */
	FileNamer FILE_NAMER = (baseName, withExtension) -> withExtension ? baseName + ScanModel.DEFAULT.getExtension()
			: baseName;
}
