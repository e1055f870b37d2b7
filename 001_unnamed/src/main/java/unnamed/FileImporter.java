/*
 * Imports one file into the child element of a target through ProjectFileImporter, using the
 * shared OutputDirs and its group name. Each attempt, failed or not, is recorded in the report
 * under the file's absolute path. The method returns true only when the import status is FILEOK.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Imports a file into a structure of the board and writes the outcome into the report. */
public class FileImporter {
	private final AppState state;
	private final ComponentInfo report;

	public FileImporter(AppState state, ComponentInfo report) {
		this.state = state;
		this.report = report;
	}

	public boolean importFile(String path, Element3 target, ShareItem item) {
		Path file = Paths.get(path).toAbsolutePath();
		ChildElement element = target != null ? target.getChildElement() : null;
		// A missing target or child element records ERROR for the path and skips the import
		// entirely.
		if (element == null) {
			report.add(file.toString(), ItemStatus.ERROR.name());
			return false;
		}
		OutputDirs dirs = OutputDirs.getInstance();
		ImportResult result = ProjectFileImporter.runImport(state != null ? state.getMainFrame() : null, element, dirs,
				file.getFileName().toString(), file.getParent(), dirs.getGroupName(), "", "", item, false, "");
		report.add(file.toString(), String.valueOf(result));
		return result.getStatus() == ItemStatus.FILEOK;
	}
}
