package unnamed;

public enum ExportMode {
	DEFAULT, DEFAULT_LOG, STANDARD, SECONDARY
}
